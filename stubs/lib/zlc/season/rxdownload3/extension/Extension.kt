// Stand-in for RxDownload3: actions on a downloaded file.
package zlc.season.rxdownload3.extension

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

interface Extension {
    fun action(context: Context, file: File)
}

class ApkInstallExtension : Extension {
    override fun action(context: Context, file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
