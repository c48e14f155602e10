/*
 * Declares the server's GET endpoints and the single ApiManager object through which the app calls
 * them. ApiManager delegates every method to the implementation Retrofit creates from ApiService,
 * built from BaseApplication.context and the base_url string resource. Endpoints that need a login
 * take a token parameter whose default is loginToken.
 */
package com.jalvinor.presenter.api

import com.jalvinor.base.BaseApplication
import com.jalvinor.base.modle.BaseModle
import com.jalvinor.login.ui.LoginHelper
import com.jalvinor.presenter.modle.*
import com.jalvinor.presenter.modle.bean.ArticleBean
import com.jalvinor.share.modle.ShareBean
import com.jalvinor.ui.R
import com.jalvinor.utils.net.RetrofitHelper
import com.jalvinor.version.VersionModle
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

// The kept login, sent with the requests that need it.
val loginToken: String? get() = LoginHelper.instances.token

/**
 * Response type shared by every article-list endpoint: a BaseModle whose data is a list of
 * ArticleBean.
 */
typealias ArticleList = Observable<BaseModle<ArrayList<ArticleBean>>>

interface ApiService {
    @GET("login") fun login(@Query("phone") phone: String): Observable<BaseModle<String>>
    @GET("category") fun category(): Observable<ArticleTypeModle>
    @GET("articles") fun articles(@Query("category_id") category_id: Int, @Query("page") page: Int, @Query("artice_type") artice_type: Int): ArticleList
    @GET("search") fun search(@Query("key") key: String, @Query("page") page: Int): ArticleList
    // A default argument is evaluated on each call, so the token is read afresh and follows login
    // and logout. When logged out it is null, and Retrofit then leaves the query parameter out.
    @GET("my_search") fun my_search(@Query("key") key: String, @Query("page") page: Int, @Query("token") token: String? = loginToken): ArticleList
    @GET("seniority") fun seniority(@Query("type") type: String, @Query("page") page: Int): ArticleList
    @GET("collect") fun collect(@Query("page") page: Int, @Query("token") token: String? = loginToken): ArticleList
    @GET("contribute") fun contribute(@Query("page") page: Int, @Query("token") token: String? = loginToken): ArticleList
    @GET("today_article") fun today_article(): Observable<CountBeanModle>
    @GET("delete") fun delete(@Query("article_id") article_id: Int, @Query("token") token: String? = loginToken): Observable<BaseModle<Any>>
    @GET("share") fun share(@Query("article_id") article_id: Int): Observable<BaseModle<ShareBean>>
    @GET("invite") fun invite(@Query("token") token: String? = loginToken): Observable<InviteModle>
    @GET("user") fun user(@Query("token") token: String? = loginToken): Observable<UserJsonModle>
    @GET("ad") fun ad(@Query("token") token: String? = loginToken): Observable<AdConfigModle>
    @GET("notice") fun notice(): Observable<BaseModle<String>>
    @GET("sign") fun sign(@Query("token") token: String? = loginToken): Observable<BaseModle<Any>>
    @GET("version") fun versions(): Observable<VersionModle>
}

/**
 * This object is created on first access, so its first use must come after
 * BaseApplication.onCreate has set context.
 */
object ApiManager : ApiService by RetrofitHelper.instance.initRetrofit(BaseApplication.context,
        BaseApplication.context.getString(R.string.base_url)).create(ApiService::class.java)
