/*
 * Shows the user's account page: animated balance and earnings figures, avatar, shortcut entries,
 * an ad list or banner, a notice line and an auto-scrolling withdrawal record. initView wires
 * every view and click handler once. visiable, onRefresh and the login callback then ask the
 * presenter for user info and index URL data, and the presenter answers through showUser,
 * callBackUrl, callBackWithDrawRecord, callBackInform and callBackSign. All view lookups go
 * through mView, so initView must run before any callback or resetUser. Most entries open their
 * screen only after a LoginHelper check passes.
 */
package com.jalvinor.ui.ui.fragment

import android.annotation.SuppressLint
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.youth.banner.Banner
import com.jalvinor.base.BaseFragment
import com.jalvinor.base.config.GlobalConfig
import com.jalvinor.base.dialog.DialogCallBack
import com.jalvinor.base.dialog.DialogHelper
import com.jalvinor.base.utils.GlideUtils
import com.jalvinor.base.view.AutoPollRecyclerView
import com.jalvinor.base.view.RunningTextView
import com.jalvinor.base.view.RunningTextView2
import com.jalvinor.login.ui.LoginHelper
import com.jalvinor.login.ui.callback.LoginCallBack
import com.jalvinor.presenter.constract.PersionContract
import com.jalvinor.presenter.modle.AdConfigModle
import com.jalvinor.presenter.modle.UserJsonModle
import com.jalvinor.ui.AppToolHelper
import com.jalvinor.ui.MainActivity
import com.jalvinor.ui.R
import com.jalvinor.ui.helper.UserHelper
import com.jalvinor.ui.ui.ApprenticeListActivity
import com.jalvinor.ui.ui.ArticleSearchActivity
import com.jalvinor.ui.ui.ColloctListActivity
import com.jalvinor.ui.ui.ContributeActivity
import com.jalvinor.ui.ui.CustomerActivity
import com.jalvinor.ui.ui.InviteActivity
import com.jalvinor.ui.ui.ProblemActivity
import com.jalvinor.ui.ui.SettingActivity
import com.jalvinor.ui.ui.UserInfoActivity
import com.jalvinor.ui.ui.Wallet2Activity
import com.jalvinor.ui.ui.WalletActivity
import com.jalvinor.ui.ui.WithDrawActivity
import com.jalvinor.ui.ui.adapter.IndexUrlAdapter
import com.jalvinor.ui.ui.adapter.WithDrawRecordAdapter
import com.jalvinor.ui.view.GlideImageLoader
import com.jalvinor.utils.app.StatusBarUtils

/**
 * Serves as the presenter's view and as its own pull-to-refresh listener; the presenter built in
 * initPresenter is reached through mPresenter.
 */
class PersionFragment : BaseFragment<PersionContract.PersionPresenter>(), PersionContract.PersionView
        , SwipeRefreshLayout.OnRefreshListener {
    // Layout the base fragment inflates and then hands to initView.
    override fun initContentView(): Int {
        return R.layout.fragment_persion
    }

    // Root view saved by initView; being lateinit, any use before initView has run throws.
    private lateinit var mView: View
    // Filled by callBackUrl when the ad model's type is not 1; the safe call there skips the
    // update while this is still null.
    private var adapter: IndexUrlAdapter? = null
    // Replaced with a fresh adapter on every non-empty withdrawal record callback.
    private var recordAdapter:WithDrawRecordAdapter?=null

    override fun initView(view: View) {
        mView = view
        // The pull gesture calls onRefresh; when logged in, the spinner is cleared later by
        // showUser rather than here.
        mView.findViewById<SwipeRefreshLayout>(R.id.swiperefreshlayout).setOnRefreshListener(this)
        mView.findViewById<SwipeRefreshLayout>(R.id.swiperefreshlayout).setColorSchemeResources(R.color.colorAccent)


        mView.findViewById<Banner>(R.id.banner).setImageLoader(GlideImageLoader())
        adapter = IndexUrlAdapter()
        // Vertical scrolling is refused so the drag goes to the surrounding page instead of this
        // list.
        view.findViewById<RecyclerView>(R.id.recyclerview).layoutManager = object : LinearLayoutManager(context) {
            //可手动解决滑动冲突
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        view.findViewById<RecyclerView>(R.id.recyclerview).setHasFixedSize(true)
        view.findViewById<RecyclerView>(R.id.recyclerview).isNestedScrollingEnabled = false
        view.findViewById<RecyclerView>(R.id.recyclerview).isFocusable = false
        view.findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter



        // Each gated entry below uses the one-argument isLogin(activity) and opens its screen only
        // when it returns true.
        mView.findViewById<LinearLayout>(R.id.setting_opera_1).setOnClickListener {
            if (LoginHelper.instances.isLogin(activity!!)) {
                WithDrawActivity.newInstance(activity!!)
            }
        }
        mView.findViewById<LinearLayout>(R.id.setting_opera_2).setOnClickListener {
            if (LoginHelper.instances.isLogin(activity!!)) {
                Wallet2Activity.newInstance(activity!!)
            }
        }
        mView.findViewById<LinearLayout>(R.id.setting_opera_3).setOnClickListener {
            if (LoginHelper.instances.isLogin(activity!!)) {
                WalletActivity.newInstance(activity!!)
            }
        }
        mView.findViewById<LinearLayout>(R.id.setting_opera_4).setOnClickListener {
            if (LoginHelper.instances.isLogin(activity!!)) {
                ApprenticeListActivity.newInstance(activity!!)
            }
        }
        mView.findViewById<LinearLayout>(R.id.setting_opera_5).setOnClickListener {
            if (LoginHelper.instances.isLogin(activity!!)) {
                // The second argument 1 is passed unchanged to ProblemActivity.
                ProblemActivity.newInstance(activity!!, 1)
            }
        }
        mView.findViewById<LinearLayout>(R.id.setting_opera_6).setOnClickListener {
            if (LoginHelper.instances.isLogin(activity!!)) {
                CustomerActivity.newInstance(activity!!)
            }
        }
        mView.findViewById<LinearLayout>(R.id.setting_opera_8).setOnClickListener {
            if (LoginHelper.instances.isLogin(activity!!)) {
                ColloctListActivity.newInstance(activity!!)
            }
        }
        mView.findViewById<ImageView>(R.id.setImageView).setOnClickListener {
            if (LoginHelper.instances.isLogin(activity!!)) {
                SettingActivity.newInstance(activity!!)
            }
        }

        mView.findViewById<TextView>(R.id.masterTextView).setOnClickListener {
            if (LoginHelper.instances.isLogin(activity!!)) {
                UserInfoActivity.newInstance(activity!!)
            }
        }
        mView.findViewById<LinearLayout>(R.id.userLayout).setOnClickListener {
            if (LoginHelper.instances.isLogin(activity!!)) {
                UserInfoActivity.newInstance(activity!!)
            }
        }
        mView.findViewById<LinearLayout>(R.id.moneyLayout).setOnClickListener {
            if (LoginHelper.instances.isLogin(activity!!)) {
                WithDrawActivity.newInstance(activity!!)
            }
        }
        mView.findViewById<LinearLayout>(R.id.countInvietView).setOnClickListener {
            if (LoginHelper.instances.isLogin(activity!!)) {
                ApprenticeListActivity.newInstance(activity!!)
            }
        }
        // No login check here; the cast throws ClassCastException if the host activity is not
        // MainActivity.
        mView.findViewById<ImageView>(R.id.hiImageView).setOnClickListener {
             (activity as MainActivity).setStatus(0)
        }
        // The invite screen opens whether or not the user is logged in.
        mView.findViewById<ImageView>(R.id.h2ImageView).setOnClickListener {
             InviteActivity.newInstance(activity!!)
        }

        mView.findViewById<LinearLayout>(R.id.dayEarningLayout).setOnClickListener {
            if (LoginHelper.instances.isLogin(activity!!)) {
                WalletActivity.newInstance(activity!!)
            }
        }
        mView.findViewById<LinearLayout>(R.id.mLayout).setOnClickListener {
            if (LoginHelper.instances.isLogin(activity!!)) {
                WalletActivity.newInstance(activity!!)
            }
        }
        // A view keeps only one click listener, so this registration replaces the earlier one on
        // countInvietView.
        mView.findViewById<LinearLayout>(R.id.countInvietView).setOnClickListener {
            if (LoginHelper.instances.isLogin(activity!!)) {
                ApprenticeListActivity.newInstance(activity!!)
            }
        }

        mView.findViewById<ImageView>(R.id.alertImageView).setOnClickListener {
            // Passing mLoginCallBack means a login started from this check reloads user and URL
            // data on success; the dialog itself opens only when the user was already logged in at
            // the click.
            if (LoginHelper.instances.isLogin(activity!!, mLoginCallBack)) {
                (activity as MainActivity).showDialog()
            }

        }


        // Search opens regardless of login state.
        mView.findViewById<ImageView>(R.id.searchImageView).setOnClickListener {

            ArticleSearchActivity.newInstance(activity!!)
        }

        // Only these two counters get the shared GlobalConfig.fontFace; the other counters keep
        // the layout's font.
        mView.findViewById<RunningTextView>(R.id.balanceView).typeface = GlobalConfig.fontFace
        mView.findViewById<RunningTextView>(R.id.hasWithDrawView).typeface = GlobalConfig.fontFace


        // setting_opera_7 gets a listener only when GlobalConfig.to_lead is 1; otherwise it is
        // INVISIBLE, which keeps its space in the layout, unlike GONE.
        if (GlobalConfig.to_lead == 1) {
            mView.findViewById<LinearLayout>(R.id.setting_opera_7).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.setting_opera_7).setOnClickListener {
                if (LoginHelper.instances.isLogin(activity!!)) {
                    ContributeActivity.newInstance(activity!!)
                }
            }
        } else {
            mView.findViewById<LinearLayout>(R.id.setting_opera_7).visibility = View.INVISIBLE

        }



    }

    // A null or empty list hides the whole card; otherwise a new adapter is built and polling
    // starts, e.g. three deposits give a visible card with three rows.
    override fun callBackWithDrawRecord(list: MutableList<UserJsonModle.DepositBean>?) {
        if(list==null||list.isEmpty()){
            mView.findViewById<CardView>(R.id.withdrawLayout).visibility=View.GONE
        }else{
            mView.findViewById<CardView>(R.id.withdrawLayout).visibility=View.VISIBLE

            recordAdapter = WithDrawRecordAdapter(list)
            mView.findViewById<AutoPollRecyclerView>(R.id.withdrawRecyclerView).adapter=recordAdapter
            mView.findViewById<AutoPollRecyclerView>(R.id.withdrawRecyclerView).start()
        }
    }

    // Stops the polling started in callBackWithDrawRecord once the fragment is destroyed.
    override fun onDestroy() {
        super.onDestroy()
        if (mView.findViewById<AutoPollRecyclerView>(R.id.withdrawRecyclerView) != null) {
            mView.findViewById<AutoPollRecyclerView>(R.id.withdrawRecyclerView).stop()
        }
    }

    // A null model hides both the list and the banner. Type 1 feeds only the banner, any other
    // type feeds only the list, and the other widget keeps its previous state. Example: type 2
    // with zero items hides the list and still passes the empty list to the adapter, clearing old
    // rows.
    override fun callBackUrl(modle: AdConfigModle?) {
        if (modle == null) {
            mView.findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
            mView.findViewById<Banner>(R.id.banner).visibility = View.GONE
            return
        }
        val dataList = modle.list
        if (modle.type != 1) {

            if (dataList == null || dataList.isEmpty()) {
                mView.findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
            } else {
                mView.findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
            }
            // The list is handed over even when null or empty, so stale rows are replaced whatever
            // arrives.
            adapter?.setNewData(modle.list)
        } else {
            if (dataList == null || dataList.isEmpty()) {
                mView.findViewById<Banner>(R.id.banner).visibility = View.GONE
            } else {
                mView.findViewById<Banner>(R.id.banner).visibility = View.VISIBLE
                // Banner images come from each bean's title, in list order, so banner position i
                // matches dataList[i].
                val imgUrl = ArrayList<String>()
                for (bean in dataList) {
                    imgUrl.add(bean.title!!)
                }
                mView.findViewById<Banner>(R.id.banner).setImages(imgUrl)
                mView.findViewById<Banner>(R.id.banner).start()
                // The listener maps the clicked banner position back to dataList and opens that
                // entry through AppToolHelper.
                mView.findViewById<Banner>(R.id.banner).setOnBannerListener {
                    val bean = dataList[it]
                    AppToolHelper.openToolPosition(activity!!, bean)
                }
            }
        }


    }


    // The presenter receives this view, so its results arrive in the callback methods of this
    // class.
    override fun initPresenter(): PersionContract.PersionPresenter? {
        return PersionContract.PersionPresenter(this)
    }

    // Only the notice text is requested here; user and ad data are loaded by visiable, onRefresh
    // and the login callback.
    override fun initData() {
        // Requests the notice text, which arrives in callBackInform.
        mPresenter?.inform()

    }

    // Sets a dark status bar, hides MainActivity's imageView, then reloads data or clears the user
    // display depending on login state.
    override fun visiable() {

        StatusBarUtils.setDarkMode(activity!!)
        // Any exception is swallowed, including a failed cast when the host is not MainActivity.
        try {
            (activity as MainActivity).imageView?.visibility = View.GONE
        } catch (e: Exception) {
        }

        // Uses the no-argument isLogin, which only reads the state. When logged out, the list is
        // hidden and the user fields reset, but the banner keeps its last state.
        if (LoginHelper.instances.isLogin()) {
            mPresenter?.getUserInfo()
            mPresenter?.getIndexUrl()
        } else {
            mView.findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
            resetUser()
        }

    }

    // Reloads the same data as onRefresh after a login started from the alert icon succeeds;
    // cancelling does nothing.
    private val mLoginCallBack = object : LoginCallBack {
        override fun loginSuccess() {
            mPresenter?.getUserInfo()
            mPresenter?.getIndexUrl()
        }

        override fun loginCancle() {

        }
    }


    // When logged out nothing is fetched, so the spinner must be stopped here or it would keep
    // spinning.
    override fun onRefresh() {
        if (LoginHelper.instances.isLogin()) {
            mPresenter?.getUserInfo()
            mPresenter?.getIndexUrl()
        } else {
            mView.findViewById<SwipeRefreshLayout>(R.id.swiperefreshlayout).isRefreshing = false
        }

    }

    // A TextView must be selected for a marquee ellipsize to scroll, if the layout sets one.
    override fun callBackInform(key: String?) {
        mView.findViewById<TextView>(R.id.alertView).isSelected = true
        mView.findViewById<TextView>(R.id.alertView).text = key
    }

    override fun callBackSign(key: String?) {
        // Shows the sign result with an empty title and only a positive button; both dialog
        // callbacks do nothing.
        DialogHelper.showDialog(activity, "", key,  getString(R.string.dialog_positive), "", false, object : DialogCallBack {
            override fun sure() {
            }

            override fun cancle() {
            }
        })

    }


    @SuppressLint("SetTextI18n")
    override fun showUser(phone: String?, userNick: String?, userId: String, master: String, header: String?, balance: String, totalEarning: String, dayEarning: String, count_invite: String, pt_money:String,msg1: String?, msg2: String?, msg3: String?, describe_fc: String?) {
        mView.findViewById<SwipeRefreshLayout>(R.id.swiperefreshlayout).isRefreshing = false
        mView.findViewById<LinearLayout>(R.id.loginLayout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.moneyLayout).visibility = View.VISIBLE
        mView.findViewById<ImageView>(R.id.headerImageView).visibility = View.VISIBLE
        UserHelper.instances.mUserID = userId
        UserHelper.instances.mUserName = userNick
        UserHelper.instances.mUserHeader = header
        mView.findViewById<TextView>(R.id.idTextView).text = "ID: $userId"
        mView.findViewById<TextView>(R.id.masterTextView).text = master
        GlideUtils.loadCircleImage(context, header, mView.findViewById<ImageView>(R.id.headerImageView))
        mView.findViewById<RunningTextView>(R.id.balanceView).playNumber(balance.toDouble())
        mView.findViewById<RunningTextView>(R.id.totalEarningView).playNumber(totalEarning.toDouble())
        mView.findViewById<RunningTextView>(R.id.dayEarningView).playNumber(dayEarning.toDouble())
        mView.findViewById<RunningTextView2>(R.id.masterAllView).playNumber(count_invite.toDouble())
        mView.findViewById<TextView>(R.id.phoneView).text = userNick

        mView.findViewById<RunningTextView>(R.id.hasWithDrawView).playNumber(pt_money.toDouble())
    }


    // Sets the counters as plain text without animation and hides the login, money and header
    // views.
    fun resetUser() {
        mView.findViewById<RunningTextView>(R.id.balanceView).text = "0.0"
        mView.findViewById<RunningTextView>(R.id.totalEarningView).text = "0.0"
        mView.findViewById<RunningTextView>(R.id.dayEarningView).text = "0.0"
        mView.findViewById<RunningTextView2>(R.id.masterAllView).text = "0"
        mView.findViewById<LinearLayout>(R.id.loginLayout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.moneyLayout).visibility = View.GONE
        mView.findViewById<ImageView>(R.id.headerImageView).visibility = View.GONE
    }


    // Builds the fragment with no arguments; all data arrives later through the presenter.
    companion object {
        fun newInstance(): PersionFragment {
            return PersionFragment()
        }
    }
}
