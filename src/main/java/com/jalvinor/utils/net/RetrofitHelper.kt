/*
 * Builds a Retrofit client on a new OkHttp client each time initRetrofit is called, and callers
 * reach it through the lazily created singleton instance. initOkHttp sets up that client in order:
 * first an interceptor that rewrites User-Agent, then a body-level logging interceptor when
 * LogUtlis.debug is true, then 30-second connect, read and write timeouts and retry on connection
 * failure. The logging interceptor is added after the header one, so the logged request already
 * carries the rewritten User-Agent.
 */
package com.jalvinor.utils.net

import android.content.Context
import com.jalvinor.utils.app.UserAgentUtils
import com.jalvinor.utils.log.LogUtlis
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class RetrofitHelper private constructor() {
    /**
     * Read inside the header interceptor on each request, not when the client is built, so a value
     * set after initRetrofit still changes the version sent on later requests.
     */
    var app_versions = 0                              //app当前版本 用于请求头
    var CACHE_NAME = "CACHE_APP"          //缓存名称
    private val DEFAULT_READ_TIMEOUT = 30L         //读取超时时间
    private val DEFAULT_WRITE_TIMEOUT = 30L     //写入超时时间
    private val CONNECT_TIME_OUT = 30L

    /**
     * Scalars is registered before Gson because Retrofit uses the first converter that accepts a
     * type, so String and primitive bodies pass through raw and all other types are parsed as
     * JSON. Each call builds a separate OkHttpClient, so clients from different calls do not share
     * a connection pool.
     */
    fun initRetrofit(context: Context, baseUrl: String): Retrofit {
        return Retrofit.Builder()
                .client(initOkHttp(context).build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build()
    }

    /**
     * 初始化OKHTTP的链接
     */
    private fun initOkHttp(context: Context): OkHttpClient.Builder {
        val okHttpBuilder = OkHttpClient.Builder()
        //设置请求头
        initHeader(context, okHttpBuilder)
        //设置日志拦截器
        initLog(okHttpBuilder)
        //设置超时
        okHttpBuilder.connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
        okHttpBuilder.readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
        okHttpBuilder.writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)
        // OkHttp may retry certain connection failures by itself before the error reaches the
        // caller.
        okHttpBuilder.retryOnConnectionFailure(true)
        return okHttpBuilder
    }

    /**
     * 设置缓存数据
     */
    private fun initCache(context: Context, okHttpBuilder: OkHttpClient.Builder): OkHttpClient.Builder {
        try {
            val cacheFile = File(context.externalCacheDir, CACHE_NAME)
            val cache = Cache(cacheFile, 1024 * 1024 * 50L)
            val cacheInterceptor = Interceptor { chain ->
                var request = chain.request()
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    //从缓存中获取
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build()
                }
                val response = chain.proceed(request)
                if (NetworkUtils.isNetworkAvailable(context)) {
                    val maxAge = 0
                    // 有网络时 设置缓存超时时间0个小时
                    response.newBuilder()
                            .header("Cache-Control", "public, max-age=$maxAge")
                            .removeHeader(CACHE_NAME)
                            .build()
                } else {
                    // 无网络时，设置超时为4周
                    val maxStale = 60 * 60 * 24 * 28
                    response.newBuilder()
                            .header("Cache-Control", "public, only-if-cached, max-stale=$maxStale")
                            .removeHeader(CACHE_NAME)
                            .build()
                }
            }

            okHttpBuilder.cache(cache).addInterceptor(cacheInterceptor)
        } catch (e: Exception) {
            LogUtlis.e("初始化缓存失败：$e")
        }

        return okHttpBuilder
    }

    /**
     * 设置请求头
     */
    private fun initHeader(context: Context, okHttpBuilder: OkHttpClient.Builder): OkHttpClient.Builder {
        try {
            // The try only covers registering the interceptor. The lambda runs once per request,
            // so anything it throws reaches that request and not the catch below.
            okHttpBuilder.addInterceptor { chain ->
                val request = chain.request().newBuilder()
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", UserAgentUtils.getUserAgent(context) + " " + "appversions/" + app_versions)
                        .build()
                chain.proceed(request)
            }
        } catch (e: Exception) {
            LogUtlis.e("设置请求头异常：$e")
        }

        return okHttpBuilder
    }

    /**
     * 初始化日志
     */
    private fun initLog(okHttpBuilder: OkHttpClient.Builder): OkHttpClient.Builder {
        // Every log line goes to LogUtlis.e, including headers and full bodies at the BODY level
        // set below.
        val loggingInterceptor = HttpLoggingInterceptor { message -> LogUtlis.e(message) }
        //日志显示级别
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        try {
            // The interceptor is always built but is only attached when LogUtlis.debug is true, so
            // with it false no traffic is logged.
            if (LogUtlis.debug) {
                //为okHttp添加日志拦截器
                okHttpBuilder.addInterceptor(loggingInterceptor)
            }
        } catch (e: Exception) {
            LogUtlis.e("初始化网络请求log异常 " + e)
        }

        return okHttpBuilder
    }

    companion object {

        /**
         * SYNCHRONIZED makes concurrent first accesses share one RetrofitHelper, so app_versions
         * set on it applies to every client it builds.
         */
        val instance: RetrofitHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RetrofitHelper()
        }
    }
}
