// Stand-in for RxDownload3: downloads with OkHttp into filesDir/download.
package zlc.season.rxdownload3

import android.content.Context
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import zlc.season.rxdownload3.core.Mission
import zlc.season.rxdownload3.core.Status
import zlc.season.rxdownload3.core.Succeed
import zlc.season.rxdownload3.extension.Extension

object RxDownload {
    private lateinit var context: Context
    private val client = OkHttpClient()

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    private fun fileOf(url: String) = File(File(context.filesDir, "download"), HttpUrl.get(url).pathSegments().last())

    // Emits on the main thread: progress after each chunk, then a Succeed.
    fun create(mission: Mission): Observable<Status> = Observable.create<Status> { emitter ->
        val file = fileOf(mission.url)
        file.parentFile!!.mkdirs()
        client.newCall(Request.Builder().url(mission.url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code()}")
            val body = response.body()!!
            var downloadSize = 0L
            file.outputStream().use { output ->
                val input = body.byteStream()
                val buffer = ByteArray(8192)
                var read = input.read(buffer)
                while (read != -1) {
                    output.write(buffer, 0, read)
                    downloadSize += read
                    // Progress is a plain Status; RxDownload3 emits its Downloading subclass, so
                    // checks for that type never match here.
                    emitter.onNext(Status(downloadSize, body.contentLength()))
                    read = input.read(buffer)
                }
            }
            emitter.onNext(Succeed(downloadSize, downloadSize))
            emitter.onComplete()
        }
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun file(url: String): Maybe<File> = Maybe.just(fileOf(url))

    // Runs at once (not on subscribe), so the installer's exceptions reach the caller.
    fun extension(url: String, type: Class<out Extension>): Maybe<Any> {
        type.getDeclaredConstructor().newInstance().action(context, fileOf(url))
        return Maybe.just(url)
    }

    // Nothing is kept per mission; the file stays.
    fun delete(url: String): Maybe<Any> = Maybe.just(url)
}
