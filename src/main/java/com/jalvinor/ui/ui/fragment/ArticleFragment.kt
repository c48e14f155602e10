/*
 * Shows a paged article list whose source is chosen by the fragment arguments: a category id with
 * an optional article type, or a mode string such as search, contribute, collect or a
 * day/week/month ranking. `initData` reads the arguments and may start the first request and add a
 * header. It also subscribes to login-status events that either load the next page or reload page
 * one. `requestData` routes the current mode and page to the presenter, and `callBackArticleList`
 * receives the result. An empty later page wraps the list back to page one. `onRefresh` also
 * fetches today's article count into the header text.
 */
package com.jalvinor.ui.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.model.HighlightOptions
import com.jalvinor.base.BaseRecyclerViewFragment
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.login.presenter.modle.bean.LoginStatusBean
import com.jalvinor.presenter.api.ApiManager
import com.jalvinor.presenter.constract.ArticleContract
import com.jalvinor.presenter.modle.CountBeanModle
import com.jalvinor.presenter.modle.bean.ArticleBean
import com.jalvinor.ui.R
import com.jalvinor.ui.ui.ArticleDetailActivity
import com.jalvinor.ui.ui.adapter.ArticleAdapter
import com.jalvinor.utils.log.LogUtlis
import com.jalvinor.utils.rx.RxBus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 文章列表
 */
class ArticleFragment : BaseRecyclerViewFragment<ArticleContract.ArticlePresenter, ArticleBean, ArticleAdapter>(), ArticleContract.ArticleView {

    /**
     * This is -1 for instances built from a mode string, 0 for the list that gets a header, and a
     * positive value for a regular category.
     */
    private var categoryId: Int = 0
    private var headerView: View? = null
    /**
     * `initData` overwrites this with the argument lookup, so it becomes null when no TYPE was
     * stored.
     */
    private var mType: String? = ""
    private var mwordKey: String? = null
    private var artice_type: Int = 0
    private lateinit var mAdapter: ArticleAdapter
    private var contentView :TextView?=null
    /**
     * Becomes true after the first list response. From then on, each request hides the guide icon
     * in the header.
     */
    var hasRequest: Boolean = false

    companion object {
        fun newInstance(categoryId: Int):ArticleFragment{
            val fragment = ArticleFragment()
            val bundle = Bundle()
            bundle.putInt("CATEGORYID",categoryId)
            fragment.arguments = bundle
            return fragment
        }
        fun newInstance(categoryId: Int,artice_type:Int):ArticleFragment{
            val fragment = ArticleFragment()
            val bundle = Bundle()
            bundle.putInt("CATEGORYID",categoryId)
            bundle.putInt("ARTICE_TYPE",artice_type)
            fragment.arguments = bundle
            return fragment
        }
        /**
         * CATEGORYID is set to -1 so the category branch of `requestData`, which needs an id of 0
         * or more, never fires for mode-based lists.
         */
        fun newInstance(type:String):ArticleFragment{
            val fragment = ArticleFragment()
            val bundle = Bundle()
            bundle.putString("TYPE",type)
            bundle.putInt("CATEGORYID",-1)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initAdapter(): ArticleAdapter {
        mAdapter = ArticleAdapter()
        return mAdapter
    }

    override fun initPresenter(): ArticleContract.ArticlePresenter? = ArticleContract.ArticlePresenter(this)

    @SuppressLint("CheckResult")
    override fun initData() {
        categoryId = arguments!!.getInt("CATEGORYID")
        // A missing key yields 0, so instances built with the single-argument category factory
        // request with article type 0.
        artice_type = arguments!!.getInt("ARTICE_TYPE")
        LogUtlis.d("categoryId $categoryId")
        mType = arguments?.getString("TYPE")
        // An initial request happens here only for category 0 or for the listed modes. Positive
        // categories and day/week/month rankings load only through `visiable` or a refresh.
        if (categoryId <= 0){
            if (mType =="CONTRIBUTE" || mType == "COLLOCT" || mType == "SEARCH" || categoryId == 0 || "MY_SEARCH" == mType){
                setMPage(1)
                requestData()
            }
            if (categoryId == 0) {
                setHeaderView()
            }
        }
        //登录信息变化通知
        disposable = RxBus.toFlowable(LoginStatusBean::class.java).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<LoginStatusBean> {
            override fun accept(bean: LoginStatusBean) {
                when(bean.mCode){
                    99 -> loadNextPage()
                    100 ->  reloadFirstPage()
                    101 -> reloadFirstPage()
                }
            }

        })
    }

    private fun setHeaderView() {
        headerView = addHeader(R.layout.layout_article_header)
        val guideImageView = headerView?.findViewById<ImageView>(R.id.guideImageView)
        guideImageView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showGuide()
            }
        })
        contentView = headerView?.findViewById<TextView>(R.id.contentView)
    }

    /**
     * Resets to page 1 and sets both refreshing flags before requesting, so the base class treats
     * the response as a fresh first page.
     */
    fun reloadFirstPage() {
        setMPage(1)
        setMRefreshing(true)
        setMRefreshing2(true)
        requestData()
    }

    /**
     * Advances the page by one. The 211 event is posted only for category lists, because
     * mode-based instances carry -1.
     */
    private fun loadNextPage() {
        mSwipeLayout.setRefreshing(true)
        setMPage(getMPage() + 1)
        setMRefreshing(true)
        setMRefreshing2(true)
        requestData()
        //刷新信息
        if (categoryId >= 0) RxBus.post(LoginStatusBean(211))
    }

    override fun visiable() {
        onRefresh()
    }

    fun searchData(key:String?){
        mwordKey = key
        requestData()
    }

    override fun callBackPage(page: Int) {
       setMPage(page)
    }

    /**
     * Contribute and collect lists reload page one here with refreshing set to false; every other
     * mode goes to the base refresh.
     */
    override fun onRefresh() {
        if (mType == "CONTRIBUTE" || mType == "COLLOCT"){
            setMPage(1)
            setMRefreshing(false)
            requestData()
        }else{
            super.onRefresh()
        }
        // The count is always requested, but it is written only when the header text view exists,
        // which is only for category 0. Errors are ignored.
        ApiManager.today_article()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<CountBeanModle>() {

                    override fun onSuccess(o: CountBeanModle) {
                        if (contentView != null){
                            contentView!!.text = o.count
                        }
                    }

                    override fun onError(errorType: Int, msg: String?) = Unit

                })
        //刷新信息
        if (categoryId >= 0) RxBus.post(LoginStatusBean(211))
    }
    /**
     * Search modes with a null or empty key show error 1005 instead of calling the presenter.
     * Category lists call it only when the id is 0 or more.
     */
    override fun requestData() {
        if (hasRequest && headerView!=null){
            val guideImageView = headerView!!.findViewById<ImageView>(R.id.guideImageView)
            guideImageView.visibility = View.GONE
        }
        when(mType){
            "CONTRIBUTE" -> mPresenter?.contribute_list(getMPage())
            "MY_SEARCH" -> if (mwordKey!=null && !TextUtils.isEmpty(mwordKey)) mPresenter?.mySearchArticleList(mwordKey!!,getMPage()) else showErr(1005, getString(R.string.search_nothing))
            "SEARCH" -> if (mwordKey!=null && !TextUtils.isEmpty(mwordKey)) mPresenter?.searchArticleList(mwordKey!!,getMPage()) else showErr(1005, getString(R.string.search_nothing))
            "day","week","month" -> mPresenter?.seniorityArticle(mType!!,getMPage())
            "COLLOCT" -> mPresenter?.collect_list(getMPage())
            else -> {if (categoryId >=0)mPresenter?.requestArticleList(categoryId,getMPage(),artice_type)}
        }
    }

    /**
     * An empty page past the first wraps back to the start. For example, if page 3 comes back
     * empty, loading finishes and page 1 is requested again. An empty page 1 is passed to
     * `setData` unchanged.
     */
    override fun callBackArticleList(list: ArrayList<ArticleBean>) {
        if (getMPage() > 1 && list.isEmpty()){
            finishLoading()
            setMPage(1)
            requestData()
        }else{
            setData(list)
        }
        hasRequest = true
    }


    /**
     * The highlight click does anything only while this is non-null; it then removes the guide.
     */
    var mController: Controller?=null
    private fun showGuide() {
        val highlightOptions = HighlightOptions.Builder()
                .setOnClickListener(View.OnClickListener {
                    if (mController != null) {
                        // Opens the adapter item at data index 1 with an extra argument of 1, but
                        // only if that item exists.
                        val articleBean = mAdapter.getItem(1)
                        if (articleBean != null) {
                            ArticleDetailActivity.newInstance(activity!!,articleBean.article_id,articleBean.money_view_user,articleBean.cover_picture,1)
                        }
                        mController?.remove()
                    }
                })
                .build()
        // The guide is posted only when the list has a second child view. Posting it defers the
        // work until the RecyclerView has run its pending layout.
        val highlightView = mRecyclerView.getChildAt(1)
        if (highlightView != null) {
            mRecyclerView.post(GuideRunnable(this@ArticleFragment, highlightView, highlightOptions))
        }
    }
}
