/*
 * Builds five invite posters, each a background image with a QR code of the passed URL drawn on
 * it, and shows them in a gallery ViewPager. initData must set mUrl before initImage reads it. The
 * QR codes and merges run on an io thread and fill the five bitmap fields. Once that work
 * completes, setImage runs on the main thread, hides the loading indicator and attaches the
 * adapter, which reads those fields through getBitmap. The two share buttons are wired straight
 * away, so they are live before the posters exist.
 */
package com.jalvinor.ui.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.jalvinor.base.BaseActivity
import com.jalvinor.ui.R
import com.jalvinor.ui.view.GalleryTransformer
import com.jalvinor.utils.image.QRCodeUtil
import com.jalvinor.utils.image.SizeUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class InviteFaceActivity : BaseActivity<Void>(){

    /**
     * Lateinit: set in initData from the intent, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mUrl:String
    var mBitmap: Bitmap? = null

    /**
     * These five fields are written on the io thread and read on the main thread by getBitmap once
     * the adapter is attached; each stays null if mergeBitmap returns null.
     */
    private var bitmap_1:Bitmap? = null
    private var bitmap_2:Bitmap? = null
    private var bitmap_3:Bitmap? = null
    private var bitmap_4:Bitmap? = null
    private var bitmap_5:Bitmap? = null
    companion object {

        fun newInstance(activity: Activity, url: String, inviteExplain: String?){
            val intent = Intent(activity, InviteFaceActivity::class.java)
            intent.putExtra("URL",url)
            intent.putExtra("INVITEEXPLAIN",inviteExplain)
            activity.startActivity(intent)
        }
    }

    override fun initContentView(): Int = R.layout.activity_invite_face

    override fun initViews() {
        initToolBar(findViewById<Toolbar>(R.id.toolbar))

    }

    override fun initPresenter(): Void? = null

    @SuppressLint("SetTextI18n", "CheckResult")
    override fun initData() {

        // Reads the URL put in by newInstance under the "URL" key.
        mUrl = intent.getStringExtra("URL")
        initImage()
    }

    @SuppressLint("CheckResult")
    private fun initImage(){

        // The loading indicator stays up until setImage hides it after all five merges finish.
        showLoading("初始化")
        // Builds the five posters off the main thread, each with the invite QR code drawn on it
        Observable.just("")
                .map {
                    // QR sizes are 100dp and 80dp converted to pixels, e.g. 200 and 160 px at
                    // density 2.
                    val largeQrCode = QRCodeUtil.createQRCodeBitmap(mUrl, SizeUtils.dip2px(this, 100f).toInt(), SizeUtils.dip2px(this, 100f).toInt())
                    val qrCode = QRCodeUtil.createQRCodeBitmap(mUrl, SizeUtils.dip2px(this, 80f).toInt(), SizeUtils.dip2px(this, 80f).toInt())

                    val bm = (resources.getDrawable(R.mipmap.p3) as BitmapDrawable).bitmap
                    // The offsets are dp converted to pixels and measured from the background's
                    // top-left corner, so here the code sits 40dp across and 205dp down.
                    bitmap_1 = mergeBitmap(bm,qrCode, SizeUtils.dip2px(this,40f),SizeUtils.dip2px(this,205f))

                    val bm1 = (resources.getDrawable(R.mipmap.p4) as BitmapDrawable).bitmap
                    bitmap_2 = mergeBitmap(bm1,qrCode, SizeUtils.dip2px(this,85f),SizeUtils.dip2px(this,265f))

                    val bm2 = (resources.getDrawable(R.mipmap.p5) as BitmapDrawable).bitmap
                    // Only the p5 poster gets the larger 100dp code.
                    bitmap_3 = mergeBitmap(bm2,largeQrCode, SizeUtils.dip2px(this,70f),SizeUtils.dip2px(this,250f))

                    // bitmap_5 is built before bitmap_4, which does no harm because each merge
                    // writes only its own field.
                    val bm5 =(resources.getDrawable(R.mipmap.p7) as BitmapDrawable).bitmap
                    bitmap_5 = mergeBitmap(bm5,qrCode, SizeUtils.dip2px(this,80f),SizeUtils.dip2px(this,320f))

                    val bm4 = (resources.getDrawable(R.mipmap.p6) as BitmapDrawable).bitmap
                    bitmap_4 = mergeBitmap(bm4,qrCode, SizeUtils.dip2px(this,40f),SizeUtils.dip2px(this,205f))
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Runs only after the map step has filled every field, so the adapter never
                    // sees a half-built set.
                    setImage()
                }
        // Set immediately rather than in setImage, so a tap can happen while the posters are still
        // loading.
        findViewById<LinearLayout>(R.id.share1Button).setOnClickListener(InviteFaceShare1Listener(this))
        findViewById<LinearLayout>(R.id.share2Button).setOnClickListener(InviteFaceShare2Listener(this))
    }

    private fun setImage(){

        hideLoading()

        // From the start page 1, a limit of 3 reaches pages 0 to 4, so all five pages end up
        // instantiated and kept.
        findViewById<ViewPager>(R.id.mainViewPager).offscreenPageLimit = 3
        findViewById<ViewPager>(R.id.mainViewPager).pageMargin = 10
        findViewById<ViewPager>(R.id.mainViewPager).adapter = MainPagerAdapter()
        findViewById<ViewPager>(R.id.mainViewPager).setPageTransformer(true, GalleryTransformer())
        // Starting on page 1 (the p4 poster) puts a neighbour on each side for the gallery look.
        findViewById<ViewPager>(R.id.mainViewPager).currentItem = 1
    }

    inner class MainPagerAdapter:PagerAdapter(){
        override fun isViewFromObject(view: View, ob: Any): Boolean {
            // Each page's key object is its ImageView itself, as returned by instantiateItem.
            return view == ob

        }

        /**
         * Fixed at 5 to match the five bitmap fields that getBitmap maps.
         */
        override fun getCount(): Int = 5

        @SuppressLint("CheckResult")
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(this@InviteFaceActivity)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            // Maps the page position to its poster through getBitmap.
            imageView.setImageBitmap(getBitmap(position))
            // Here this is the adapter, not the activity.
            imageView.setOnClickListener(PageImageClickListener(this))
            container.addView(imageView)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            container.removeView(view as View)
        }
    }

    // Draws secondBitmap on a copy of firstBitmap at the offset (width, height)
    fun mergeBitmap(firstBitmap: Bitmap?, secondBitmap: Bitmap?,width:Float,height:Float): Bitmap? {
        // A missing input yields null, and that page then shows no image.
        if (firstBitmap == null || secondBitmap == null) {
            return null
        }
        // The result has the background's size, so any part of the QR code drawn past the edges is
        // clipped.
        val bitmap = Bitmap.createBitmap(firstBitmap.width, firstBitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(firstBitmap, 0f, 0f, null)
        canvas.save()
        canvas.drawBitmap(secondBitmap, width, height, null)
        canvas.restore()
        return bitmap
    }

    /**
     * Positions 3 and 4 map to the p6 and p7 posters, and any position outside 0–4 falls back to
     * bitmap_1.
     */
    fun getBitmap(position: Int):Bitmap?{
        return when(position){
            0 -> bitmap_1
            1 -> bitmap_2
            2 -> bitmap_3
            3 -> bitmap_4
            4 -> bitmap_5
            else -> bitmap_1
        }
    }
}
