/*
 * Receives the answer to the storage permission request. When permission is granted, it downloads
 * the update with RxDownload and stores the mission and its subscription in VersionHelper.
 */
package com.jalvinor.version

import android.widget.Toast
import io.reactivex.functions.Consumer
import zlc.season.rxdownload3.RxDownload
import zlc.season.rxdownload3.core.Mission
import zlc.season.rxdownload3.core.Succeed

class VersionDownloadConsumer(private val type: Int, private val url: String) : Consumer<Boolean> {
    override fun accept(granted: Boolean) {
        // Without the permission only a toast is shown, and nothing is downloaded.
        if (!granted) {
            Toast.makeText(VersionHelper.mContext, "没有存储权限，无法下载更新", Toast.LENGTH_SHORT).show()
            return
        }
        val mission = Mission(url)
        VersionHelper.mission = mission
        // Every status goes to VersionHelper.setProgress. The Succeed status also starts the
        // install for this update type.
        VersionHelper.disposable = RxDownload.create(mission)
                .subscribe({
                    VersionHelper.setProgress(it)
                    if (it is Succeed) {
                        VersionHelper.install(type)
                    }
                }, {
                    // A failed download only shows a toast with the error message.
                    Toast.makeText(VersionHelper.mContext, "下载失败 ${it.message}", Toast.LENGTH_SHORT).show()
                })
    }
}
