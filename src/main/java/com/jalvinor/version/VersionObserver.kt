/*
 * Handles the answer to the version check and hands the outcome to VersionHelper and the callback.
 */
package com.jalvinor.version

import android.support.v7.app.AppCompatActivity
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.utils.net.RetrofitHelper

class VersionObserver(private val context: AppCompatActivity, private val callback: VersionHelper.VersionCallback) : BaseObserver<VersionModle>() {
    override fun onSuccess(o: VersionModle) {
        // Setting hasData on both paths stops VersionTimeoutConsumer from cancelling once an
        // answer has arrived.
        VersionHelper.hasData = true
        // Only a strictly higher number offers the update. For example, 2 against an app version
        // of 1 shows the dialog; equal numbers call noUpdata.
        if (o.versions > RetrofitHelper.instance.app_versions) {
            VersionHelper.showUpdataVersionDialog(context, o.type, o.describe, o.url, callback)
        } else {
            callback.noUpdata()
        }
    }

    override fun onError(errorType: Int, msg: String?) {
        VersionHelper.hasData = true
        // A failed check lets the app continue, the same as when the update is declined.
        callback.cancleUpdata()
    }
}
