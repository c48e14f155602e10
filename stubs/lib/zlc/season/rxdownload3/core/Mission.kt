// Stand-in for RxDownload3: a download, its progress and its end (Succeed).
package zlc.season.rxdownload3.core

class Mission(val url: String)

open class Status(var downloadSize: Long, var totalSize: Long) {
    fun percent() = "${if (totalSize > 0) downloadSize * 100 / totalSize else 0}%"
}

class Succeed(downloadSize: Long, totalSize: Long) : Status(downloadSize, totalSize)
