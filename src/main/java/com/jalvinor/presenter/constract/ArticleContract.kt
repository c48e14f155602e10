/*
 * Holds the request helper used by every presenter, plus the article-list presenter. request wraps
 * the call in a BaseObserver, so success receives only code 200 responses, while fail gets the
 * server code or -1. ArticlePresenter maps each list endpoint onto load, which hands the list, or
 * an empty one, to ArticleView.
 */
package com.jalvinor.presenter.constract

import com.jalvinor.base.modle.BaseModle
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.presenter.api.ApiManager
import com.jalvinor.presenter.api.ArticleList
import com.jalvinor.presenter.modle.bean.ArticleBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

// Runs on io, answers on the main thread; fail is ignored by default.
internal fun <T : BaseModle<*>> Observable<T>.request(fail: (Int, String?) -> Unit = { _, _ -> }, success: (T) -> Unit) {
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<T>() {
        override fun onSuccess(o: T) = success(o)

        override fun onError(errorType: Int, msg: String?) = fail(errorType, msg)
    })
}

interface ArticleContract {
    interface ArticleView {
        fun callBackArticleList(list: ArrayList<ArticleBean>)
        fun showErr(code: Int, message: String?)
    }

    class ArticlePresenter(val view: ArticleView) {
        fun requestArticleList(categoryId: Int, page: Int, artice_type: Int) = load(ApiManager.articles(categoryId, page, artice_type))

        fun contribute_list(page: Int) = load(ApiManager.contribute(page))

        fun collect_list(page: Int) = load(ApiManager.collect(page))

        fun searchArticleList(key: String, page: Int) = load(ApiManager.search(key, page))

        fun mySearchArticleList(key: String, page: Int) = load(ApiManager.my_search(key, page))

        fun seniorityArticle(type: String, page: Int) = load(ApiManager.seniority(type, page))

        private fun load(observable: ArticleList) =
                observable.request(view::showErr) { view.callBackArticleList(it.data ?: ArrayList()) }
    }
}
