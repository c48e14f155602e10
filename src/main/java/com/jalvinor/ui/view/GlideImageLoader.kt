/*
 * The banner passes each image path to displayImage, and Glide loads it asynchronously into the
 * ImageView, with the request tied to the given context.
 */
package com.jalvinor.ui.view

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoader

// The banner's image loader: the path is an image URL.
class GlideImageLoader : ImageLoader() {

    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }
}
