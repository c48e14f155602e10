/*
 * Runs an in-app update: it checks for a new version, shows the update dialog, downloads the APK
 * once storage permission is granted, shows progress and installs the file. Its state lives in
 * this singleton object. mContext is set by checkUpdateVersion and then used with !! by doDownload
 * and setProgress, so that call must come first. downloadUrl carries the link from doDownload to
 * install. Results go to VersionObserver, VersionTimeoutConsumer, VersionDialogCallBack and
 * VersionDownloadConsumer, which report back through VersionCallback.
 */
package com.jalvinor.version

import android.Manifest
import android.annotation.SuppressLint
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.jalvinor.base.BaseApplication
import com.jalvinor.base.dialog.CustomerDialogHelper
import com.jalvinor.base.dialog.DialogHelper
import com.jalvinor.utils.log.LogUtlis
import com.jalvinor.utils.net.NetworkUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import zlc.season.rxdownload3.RxDownload
import zlc.season.rxdownload3.core.Mission
import zlc.season.rxdownload3.core.Status
import zlc.season.rxdownload3.extension.ApkInstallExtension

@SuppressLint("StaticFieldLeak")
object VersionHelper {
    var mContext: AppCompatActivity? = null
    /**
     * Null until the first setProgress call, which inflates it and opens the dialog once; later
     * calls only update the views.
     */
    internal var progressLayout: View? = null
    private var progressView: ProgressBar? = null
    private var downloadMsgView: TextView? = null

    internal var hasData: Boolean = false
    /**
     * Set by doDownload and read by install. While it is empty, install does nothing.
     */
    internal var downloadUrl = ""
    internal var mission: Mission? = null               //当前下载的任务
    internal var disposable: Disposable? = null

    /**
     * 监听检测版本更新的回掉
     */
    interface VersionCallback {
        //退出应用
        fun exitApp()

        //检测没有更新
        fun noUpdata()

        //取消更新 继续使用当前版本
        fun cancleUpdata()
    }

    /**
     * 检查更新版本
     */
    @SuppressLint("CheckResult")
    fun checkUpdateVersion(context: AppCompatActivity, mCallBack: VersionCallback) {
        mContext = context
        // Reset to false at the start of every check.
        hasData = false
        try {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                mCallBack.cancleUpdata()
                // Returning here still runs the finally block, so the timeout timer starts even
                // without network.
                return
            }
            VersionManager.versions()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(VersionObserver(context, mCallBack))
        } catch (e: Exception) {
            mCallBack.cancleUpdata()
        } finally {
            // Runs on every path, including after an exception, so VersionTimeoutConsumer always
            // gets a tick on the main thread 8 seconds later.
            Observable.timer(8, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(VersionTimeoutConsumer(mCallBack))
        }
    }

    /**
     * 显示版本更新对话框
     */
    internal fun showUpdataVersionDialog(context: AppCompatActivity, type: Int, describe: String?, url: String?, mCallBack: VersionCallback) {
        // Types 0 and 3 get a "取消" button. Any other type, e.g. 1, offers "退出应用" in its place.
        val doOnLaterStr = if (type == 0 || type == 3) {
            "取消"
        } else {
            "退出应用"
        }
        DialogHelper.showDialog(context, "", describe, "立即更新", doOnLaterStr, false, VersionDialogCallBack(type, mCallBack, context, url))

    }

    /**
     * 开始下载
     */
    @SuppressLint("CheckResult")
    fun doDownload(url: String?, type: Int) {
        // TextUtils.isEmpty is also true for null, so the !! on the next line holds.
        if (TextUtils.isEmpty(url)) {
            return
        }
        downloadUrl = url!!
        // Needs mContext from an earlier checkUpdateVersion. VersionDownloadConsumer receives the
        // permission result along with type and url.
        RxPermissions(mContext!!)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(VersionDownloadConsumer(type, url))
    }
    //进度条的设置
    @SuppressLint("SetTextI18n")
    internal fun setProgress(status: Status) {
        if (progressLayout == null) {
            progressLayout = View.inflate(BaseApplication.context, R.layout.dialog_progress_layout, null)
            progressView = progressLayout?.findViewById(R.id.progressView)
            downloadMsgView = progressLayout?.findViewById(R.id.downloadMsgView)
            CustomerDialogHelper.showDialog(mContext!!, progressLayout, true)
        }
        downloadMsgView?.text = "已更新 ${status.percent()}"
        // Max and progress are byte counts cast to Int, e.g. totalSize 20,000,000 and downloadSize
        // 5,000,000 fill a quarter of the bar.
        progressView?.max = status.totalSize.toInt()
        progressView?.progress = status.downloadSize.toInt()
    }

    /**
     *安装apk并删除下载任务
     */
    internal fun install(type: Int) {
        LogUtlis.e("downloadUrl$downloadUrl")
        if (TextUtils.isEmpty(downloadUrl)) {
            return
        }
        // blockingGet makes the calling thread wait until RxDownload returns the file for this
        // URL.
        val file = RxDownload.file(downloadUrl).blockingGet()
        LogUtlis.e("downloadUrl1111")
        // Only an existing, non-empty file is installed. A missing or zero-length file starts the
        // download again with the same type.
        if (file != null && file.exists() && file.length() > 0L) {
            LogUtlis.e("downloadUrl2222")
            try {
                RxDownload.extension(downloadUrl, ApkInstallExtension::class.java).subscribe()
            } catch (e: Exception) {
                LogUtlis.e("downloadUrl3333")
                // If starting the install extension throws, installation falls back to
                // InstallApkUtils, and any failure there is dropped.
                try {
                    InstallApkUtils.installApk(mContext, file)
                } catch (e: Exception) {
                }
            } finally {
                // Runs after either install path: the download mission is deleted and the activity
                // is finished.
                RxDownload.delete(downloadUrl)
                mContext?.finish()
            }
        } else {
            doDownload(downloadUrl, type)
        }
    }
}
