/*
 * Glide one-liners that load a URL into an ImageView: unchanged, with corners rounded by radius
 * pixels, or cropped to a circle. Each call needs a non-null context, since context!! throws
 * otherwise.
 */
package com.jalvinor.base.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

object GlideUtils {
    fun loadImage(context: Context?, url: String?, view: ImageView) {
        Glide.with(context!!).load(url).into(view)
    }

    fun loadRoundImage(context: Context?, url: String?, view: ImageView, radius: Int) {
        Glide.with(context!!).load(url).transform(RoundedCorners(radius)).into(view)
    }

    fun loadCircleImage(context: Context?, url: String?, view: ImageView) {
        Glide.with(context!!).load(url).circleCrop().into(view)
    }
}
