/*
 * Buttons of the update dialog. Confirming starts the download for url. Dismissing either
 * continues the app or ends it, depending on the update type.
 */
package com.jalvinor.version

import android.support.v7.app.AppCompatActivity
import com.jalvinor.base.dialog.DialogCallBack

class VersionDialogCallBack(private val type: Int, private val callback: VersionHelper.VersionCallback, context: AppCompatActivity, private val url: String?) : DialogCallBack {
    override fun sure() {
        VersionHelper.doDownload(url, type)
    }

    override fun cancle() {
        // Types 0 and 3 let the app go on through cancleUpdata; any other type, such as 1, calls
        // exitApp.
        if (type == 0 || type == 3) {
            callback.cancleUpdata()
        } else {
            callback.exitApp()
        }
    }
}
