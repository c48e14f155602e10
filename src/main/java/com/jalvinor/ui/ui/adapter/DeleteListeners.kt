/*
 * Listeners for the bottom sheet used to delete an article. Cancel only closes the sheet. Confirm
 * sends the delete request and closes the sheet at once, without waiting for the answer.
 */
package com.jalvinor.ui.ui.adapter

import android.support.design.widget.BottomSheetDialog
import android.view.View
import android.widget.Toast
import com.jalvinor.presenter.api.ApiManager
import com.jalvinor.presenter.constract.request

class DeleteCancelListener(private val sheet: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        sheet.dismiss()
    }
}

// Deletes the article on the server; its item leaves the list, a failure is shown.
class DeleteConfirmListener(private val adapter: ArticleAdapter, type: Int, private val articleId: Int, private val sheet: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        val context = sheet.context
        // request takes the error handler first and the success block last. On error, the message
        // is shown in a toast.
        ApiManager.delete(articleId).request({ _, msg -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }) {
            // The row is found by article_id when the answer arrives, because positions may have
            // shifted since the tap. An index of -1 means the row is already gone, and nothing is
            // removed.
            val index = adapter.data.indexOfFirst { it.article_id == articleId }
            if (index >= 0) adapter.remove(index)
        }
        sheet.dismiss()
    }
}
