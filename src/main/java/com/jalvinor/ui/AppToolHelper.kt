/*
 * Opens an ad entry's link with ACTION_VIEW, letting the system choose an app that handles that
 * URI.
 */
package com.jalvinor.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.jalvinor.presenter.modle.AdConfigModle

object AppToolHelper {
    fun openToolPosition(activity: Activity, bean: AdConfigModle.ListBean) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(bean.link)))
    }
}
