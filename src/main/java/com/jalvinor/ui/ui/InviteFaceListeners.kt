/*
 * Click listeners for the invite poster screen, all working through InviteFaceActivity.
 * PageImageClickListener stores the tapped page's bitmap in the activity's mBitmap.
 * InviteFaceShare1Listener later prefers that bitmap, writes it as a PNG to the cache folder and
 * offers it through a chooser. InviteFaceShare2Listener shares the explanation and URL that came
 * in the activity's intent as text.
 */
package com.jalvinor.ui.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.support.v4.content.FileProvider
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import com.jalvinor.ui.R
import com.jalvinor.ui.helper.shareText
import java.io.File
import java.io.FileOutputStream

// Shares the chosen poster (else the one on screen) as a PNG through the FileProvider.
class InviteFaceShare1Listener(private val activity: InviteFaceActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // If no image was tapped and the current page has no bitmap, the click does nothing.
        val bitmap = activity.mBitmap ?: activity.getBitmap(activity.findViewById<ViewPager>(R.id.mainViewPager).currentItem) ?: return
        val file = File(activity.cacheDir, "invite_poster.png")
        // The same file name is reused, so each share overwrites the previous poster. PNG is
        // lossless, so the quality value of 100 has no effect.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The authority must match the FileProvider declared for the app, and the read grant lets
        // the receiving app open the content URI.
        val intent = Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.jalvinor.ui.fileprovider", file))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, "分享"))
    }
}

class InviteFaceShare2Listener(private val activity: InviteFaceActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A newline joins the explanation and the URL. A missing extra is printed as the text
        // null.
        shareText(activity, null, "${activity.intent.getStringExtra("INVITEEXPLAIN")}\n${activity.intent.getStringExtra("URL")}")
    }
}

class PageImageClickListener(adapter: InviteFaceActivity.MainPagerAdapter) : View.OnClickListener {
    /**
     * A drawable that is not a BitmapDrawable sets mBitmap to null, so the image share falls back
     * to the current page.
     */
    override fun onClick(v: View?) {
        (v!!.context as InviteFaceActivity).mBitmap = ((v as ImageView).drawable as? BitmapDrawable)?.bitmap
    }
}
