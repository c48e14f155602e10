/*
 * Process-wide start-up. It stores the application as the static context, gives RetrofitHelper the
 * app's versionCode, loads the GlobalConfig fonts and initialises RxDownload. Code that reads
 * BaseApplication.context, such as ApiManager, must run after this onCreate.
 */
package com.jalvinor.base

import android.app.Application
import android.content.Context
import com.jalvinor.base.config.GlobalConfig
import com.jalvinor.utils.net.RetrofitHelper
import zlc.season.rxdownload3.RxDownload

class BaseApplication : Application() {
    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        RetrofitHelper.instance.app_versions = packageManager.getPackageInfo(packageName, 0).versionCode
        GlobalConfig.init(this)
        RxDownload.init(this)
    }
}
