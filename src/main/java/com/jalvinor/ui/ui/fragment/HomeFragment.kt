/*
 * Shows a home screen with article categories as tabs over a ViewPager, a drop-down grid of the
 * same categories for jumping to a tab, and four animated number counters. The presenter sends
 * categories to showData, which attaches a new pager adapter and fills the grid. showUserData and
 * showInvite fill the counters. Those callbacks use lateinit views, so initView must have run
 * first. visiable asks for categories again only while the list is still empty, and a bus
 * subscription loads invite data after a login status event.
 */
package com.jalvinor.ui.ui.fragment

import android.annotation.SuppressLint
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalvinor.base.BaseFragment
import com.jalvinor.base.config.GlobalConfig
import com.jalvinor.base.tablayout.TabLayout
import com.jalvinor.base.view.RunningTextView
import com.jalvinor.base.view.RunningTextView2
import com.jalvinor.login.presenter.modle.bean.LoginStatusBean
import com.jalvinor.login.ui.LoginHelper
import com.jalvinor.presenter.constract.HomeContract.HomePresenter
import com.jalvinor.presenter.constract.HomeContract.HomeView
import com.jalvinor.presenter.modle.ArticleTypeModle
import com.jalvinor.presenter.modle.InviteModle
import com.jalvinor.presenter.modle.UserJsonModle
import com.jalvinor.ui.MainActivity
import com.jalvinor.ui.R
import com.jalvinor.ui.helper.UserHelper
import com.jalvinor.ui.ui.ApprenticeListActivity
import com.jalvinor.ui.ui.ArticleSearchActivity
import com.jalvinor.ui.ui.PublishActivity
import com.jalvinor.ui.ui.Seniority2Activity
import com.jalvinor.ui.ui.WalletActivity
import com.jalvinor.ui.ui.adapter.ArticleTitleAdapter
import com.jalvinor.utils.app.MatchUtils
import com.jalvinor.utils.app.StatusBarUtils
import com.jalvinor.utils.rx.RxBus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class HomeFragment : BaseFragment<HomePresenter>(),HomeView {
    override fun showData(lists: MutableList<ArticleTypeModle.DataBean>?) {
        // mList is replaced even by a null or empty result, so visiable later sees no categories
        // and asks for them again.
        this.mList=lists
        if(mList!=null){
            if(mList!!.size>0){
                // A new adapter is made for each non-empty result, so the pager builds its pages
                // from the current mList, and setupWithViewPager takes tab titles from
                // getPageTitle.
                val adapter=HomePagerAdapter(childFragmentManager)
                mViewPager.adapter=adapter
                mTabLayout.setupWithViewPager(mViewPager)
                // The grid and the pager read the same list, so grid position n matches tab n,
                // which onItemClick relies on.
                selectAdapter?.setNewData(mList)
            }
        }
    }

    private lateinit var mView: View
    /**
     * Holds only the page most recently built by getItem, which need not be the visible one.
     */
    lateinit var fragment:ArticleFragment
    private lateinit var mTabLayout:TabLayout
    private lateinit var mViewPager:ViewPager
    private lateinit var selectLayout:View
    private var selectAdapter:ArticleTitleAdapter?=null
    /**
     * Starts as an empty list rather than null, so the first visiable call finds size 0 and
     * requests categories.
     */
    private var mList:MutableList<ArticleTypeModle.DataBean>?=ArrayList()
    override fun initContentView(): Int {
        return R.layout.fragment_home
    }

    override fun initView(view: View) {
        mView=view
        mViewPager=view.findViewById(R.id.viewPager)

        mTabLayout=view.findViewById(R.id.tabLayout)
        selectLayout=view.findViewById<LinearLayout>(R.id.selectLayout)
        val menuImageView=view.findViewById<ImageView>(R.id.menuImageView)
        menuImageView.setOnClickListener {
            // The menu button toggles the category overlay between visible and gone.
            selectLayout.visibility=if(selectLayout.visibility==View.VISIBLE) View.GONE  else View.VISIBLE
        }
        // Tapping the blank area below the grid closes the overlay.
        view.findViewById<View>(R.id.emptyViewLayout).setOnClickListener {
            selectLayout.visibility=View.GONE
        }
        selectAdapter=ArticleTitleAdapter()
        // The grid shows four categories per row.
        view.findViewById<RecyclerView>(R.id.titlerecyclerview).layoutManager = GridLayoutManager(activity,4)
        view.findViewById<RecyclerView>(R.id.titlerecyclerview).adapter = selectAdapter
        selectAdapter?.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, itemView: View, position: Int) {
                // The tapped grid position is used directly as the pager index, then the overlay
                // closes.
                mViewPager.currentItem=position
                selectLayout.visibility=View.GONE
            }
        })
        view.findViewById<TextView>(R.id.exportArticleView).setOnClickListener {
            if(LoginHelper.getInstances().isLogin(activity!!)){
                PublishActivity.newInstance(activity!!)
            }
        }
        view.findViewById<TextView>(R.id.seniorityLayout).setOnClickListener {
            Seniority2Activity.newInstance(activity!!)

        }
        view.findViewById<TextView>(R.id.searchView).setOnClickListener {
            ArticleSearchActivity.newInstance(activity!!)
        }
          mView.findViewById<LinearLayout>(R.id.m1Layout).setOnClickListener {
              if(LoginHelper.getInstances().isLogin(activity!!)){
                  WalletActivity.newInstance(activity!!)
              }
          }
        mView.findViewById<LinearLayout>(R.id.m2Layout).setOnClickListener {
            if(LoginHelper.getInstances().isLogin(activity!!)){
                ApprenticeListActivity.newInstance(activity!!)
            }

        }
        // m2 and m3 both open ApprenticeListActivity, while m1 and m4 both open WalletActivity,
        // each only after the login check passes.
        mView.findViewById<LinearLayout>(R.id.m3Layout).setOnClickListener {
            if(LoginHelper.getInstances().isLogin(activity!!)){
                ApprenticeListActivity.newInstance(activity!!)
            }

        }
        mView.findViewById<LinearLayout>(R.id.m4Layout).setOnClickListener {
            if(LoginHelper.getInstances().isLogin(activity!!)){
                WalletActivity.newInstance(activity!!)
            }

        }
        // All four counters share the global font; number1 and number4 are RunningTextView,
        // number2 and number3 are RunningTextView2.
        mView.findViewById<RunningTextView>(R.id.number1View).setTypeface(GlobalConfig.fontFace)
        mView.findViewById<RunningTextView2>(R.id.number2View).setTypeface(GlobalConfig.fontFace)
        mView.findViewById<RunningTextView2>(R.id.number3View).setTypeface(GlobalConfig.fontFace)
        mView.findViewById<RunningTextView>(R.id.number4View).setTypeface(GlobalConfig.fontFace)

    }

    override fun initPresenter(): HomePresenter? {
        return HomePresenter(this)
    }

    @SuppressLint("CheckResult")
    override fun initData() {
        mPresenter?.requestData(1)
        // Bus events are read off the main thread and handled on it, so presenter calls and view
        // updates from them run on the UI thread; only events with mCode 211 while a user is
        // logged in trigger invite.
        disposable = RxBus.toFlowable(LoginStatusBean::class.java).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<LoginStatusBean> {
                override fun accept(it: LoginStatusBean) {
                    if (it.mCode == 211 && LoginHelper.getInstances().isLogin() ) {
                        mPresenter?.invite()
                    }

                }
            })
    }

    override fun showInvite(modle: InviteModle) {
        // The invite count animates number2View, while showUserData puts its own count_invite on
        // number3View.
        mView.findViewById<RunningTextView2>(R.id.number2View).playNumber(modle.count_invite.toDouble())
    }
    override fun showUserData(modle: UserJsonModle?) {
        if(modle!=null){
            // Stores deposit and first_user_id in the UserHelper singleton before the counters are
            // updated.
            UserHelper.getInstances().setWithDrawItem(modle.deposit)
            UserHelper.getInstances().setMasterid(modle.first_user_id)
            // An empty count_income becomes "0.0" for the text and is passed through formatDouble
            // for the animated value, so an empty string animates to 0.0.
            mView.findViewById<RunningTextView>(R.id.number1View).setText(if(TextUtils.isEmpty(modle.count_income)) "0.0"  else modle.count_income.toString())
            mView.findViewById<RunningTextView>(R.id.number1View).playNumber(MatchUtils.formatDouble(if(TextUtils.isEmpty(modle.count_income)) "0.0"  else modle.count_income.toString()).toDouble())
            mView.findViewById<RunningTextView2>(R.id.number3View).playNumber(modle.count_invite.toDouble())
            // modle.data must be non-null here, or the !! throws; an empty profit_total animates
            // to 0.0 like count_income.
            mView.findViewById<RunningTextView>(R.id.number4View).playNumber(MatchUtils.formatDouble(if(TextUtils.isEmpty(modle.data!!.profit_total)) "0.0"  else modle.data!!.profit_total.toString()).toDouble())

        }
    }
    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    /**
     * Inner, so it reads the fragment's current mList on each call; showData only attaches it when
     * that list is non-null and non-empty.
     */
    private inner  class HomePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // FragmentPagerAdapter calls this only for a position with no existing fragment,
            // building one ArticleFragment per category_id.
            fragment= ArticleFragment.newInstance(mList!![position].category_id)
            return fragment
        }

        override fun getCount(): Int {
            return mList!!.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mList!![position].name
        }
    }

    /**
     * Runs on each visit: dark status bar, an invite refresh when logged in, and the host's
     * imageView shown.
     */
    override fun visiable() {
        StatusBarUtils.setDarkMode(activity!!)
        if(LoginHelper.getInstances().isLogin()){
            mPresenter?.invite()
        }

        // A host that is not MainActivity throws on the cast, and that exception is swallowed so
        // the rest still runs.
        try {
            (activity as MainActivity).imageView?.visibility=View.VISIBLE
        } catch (e: Exception) {
        }
        // Categories already loaded end the method; otherwise, for example after an empty first
        // result, they are requested again.
        if(mList!=null){
            if (mList!!.size>0) {
                return
            }
        }
        mPresenter?.requestData(1)


    }

}
