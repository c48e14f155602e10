/*
 * Starts the system package installer on a downloaded APK file.
 */
package com.jalvinor.version

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import java.io.File

object InstallApkUtils {
    fun installApk(activity: Activity?, file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            FileProvider.getUriForFile(activity!!, "com.jalvinor.ui.fileprovider", file)
        } else {
            Uri.fromFile(file)
        }
        // The package-archive MIME type is what makes the installer handle the intent.
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        activity?.startActivity(intent)
    }
}
