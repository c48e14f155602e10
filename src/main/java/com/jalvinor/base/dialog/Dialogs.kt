/*
 * Two small AlertDialog helpers. DialogHelper shows a message whose positive button calls sure; it
 * adds a negative button calling cancle only when the negative label is non-empty, and leaves out
 * an empty title. CustomerDialogHelper shows a view supplied by the caller.
 */
package com.jalvinor.base.dialog

import android.app.Activity
import android.content.Context
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View

interface DialogCallBack {
    fun sure()
    fun cancle()
}

object DialogHelper {
    fun showDialog(context: Context?, title: String?, message: String?, positive: String?, negative: String?, cancelable: Boolean, callBack: DialogCallBack) {
        // context!! throws when context is null.
        val builder = AlertDialog.Builder(context!!).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(positive) { _, _ -> callBack.sure() }
        if (!TextUtils.isEmpty(title)) builder.setTitle(title)
        if (!TextUtils.isEmpty(negative)) builder.setNegativeButton(negative) { _, _ -> callBack.cancle() }
        builder.show()
    }
}

object CustomerDialogHelper {
    fun showDialog(activity: Activity, view: View?, cancelable: Boolean) {
        AlertDialog.Builder(activity).setView(view).setCancelable(cancelable).show()
    }
}
