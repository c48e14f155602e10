// Stand-in for the Banner library: a ViewPager of images.
package com.youth.banner

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

class Banner(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val viewPager = ViewPager(context)
    private var imageLoader: ImageLoader? = null
    private var images: List<*> = emptyList<Any>()
    private var listener: OnBannerListener? = null

    init {
        addView(viewPager)
    }

    fun setImageLoader(loader: ImageLoader) = apply { imageLoader = loader }

    fun setImages(list: List<*>) = apply { images = list }

    fun setOnBannerListener(bannerListener: OnBannerListener) = apply { listener = bannerListener }

    /**
     * Pages never turn on their own or wrap around; the Banner library auto-plays and loops by
     * default.
     */
    fun start() = apply {
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount() = images.size

            override fun isViewFromObject(view: View, item: Any) = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(context)
                imageLoader?.displayImage(context, images[position], imageView)
                imageView.setOnClickListener { listener?.OnBannerClick(position) }
                container.addView(imageView)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
        }
    }
}
