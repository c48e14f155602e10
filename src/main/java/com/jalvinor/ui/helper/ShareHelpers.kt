/*
 * Shares text through the system chooser. InviteShareHelper shares a ShareBean that has already
 * been fetched. ArticleShareHelper first requests the article's share data and shares only on
 * success, otherwise it toasts the server message. Both are single shared instances reached
 * through getInstance.
 */
package com.jalvinor.ui.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.jalvinor.presenter.api.ApiManager
import com.jalvinor.presenter.constract.request
import com.jalvinor.share.modle.ShareBean

// Opens the system share sheet with a text.
fun shareText(context: Context, subject: String?, text: String) {
    val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text)
    context.startActivity(Intent.createChooser(intent, "分享"))
}

class InviteShareHelper {
    companion object {
        private val instance = InviteShareHelper()
        fun getInstance() = instance
    }

    fun exoDialog(activity: Activity, shareBean: ShareBean) {
        // The text is the description, a space and then the link; the title becomes the subject.
        shareText(activity, shareBean.shareTitle, "${shareBean.shareDescribe} ${shareBean.shareLink}")
    }
}

class ArticleShareHelper {
    companion object {
        private val instance = ArticleShareHelper()
        fun getInstance() = instance
    }

    fun shareArticle(articleId: Int, context: Context) {
        ApiManager.share(articleId).request({ _, msg -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }) {
            // Here the title is both the subject and the start of the text, followed by the link.
            shareText(context, it.data!!.shareTitle, "${it.data!!.shareTitle} ${it.data!!.shareLink}")
        }
    }
}
