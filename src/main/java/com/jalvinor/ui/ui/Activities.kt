/*
 * Simple screens built on TitleActivity, which supplies the toolbar layout with a back arrow and
 * no presenter; each newInstance starts its screen through start. ArticleListActivity and
 * Seniority2Activity host ArticleFragment instances chosen by a type string. SettingActivity adds
 * a logout button. ArticleDetailActivity and ProblemActivity load server pages into a WebView,
 * building the URL from the base_url resource.
 */
package com.jalvinor.ui.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.jalvinor.base.BaseActivity
import com.jalvinor.base.tablayout.TabLayout
import com.jalvinor.login.presenter.modle.bean.LoginStatusBean
import com.jalvinor.login.ui.LoginHelper
import com.jalvinor.ui.R
import com.jalvinor.ui.helper.ArticleShareHelper
import com.jalvinor.ui.ui.fragment.ArticleFragment
import com.jalvinor.utils.rx.RxBus

// Opens the screen T.
inline fun <reified T : Activity> Activity.start() = startActivity(Intent(this, T::class.java))

// A screen with the toolbar, titled by its manifest label.
abstract class TitleActivity : BaseActivity<Void>() {
    // Subclasses that keep this layout get it by default. The list and web screens replace it, but
    // their layouts still need a view with the id toolbar, since initViews looks it up.
    override fun initContentView(): Int = R.layout.activity_title
    override fun initPresenter(): Void? = null
    override fun initViews() {
        initToolBar(findViewById(R.id.toolbar))
    }
    override fun initData() = Unit
}

/**
 * These six screens add nothing beyond the title layout; newInstance only starts them from the
 * given activity.
 */
class WalletActivity : TitleActivity() { companion object { fun newInstance(activity: Activity) = activity.start<WalletActivity>() } }
class Wallet2Activity : TitleActivity() { companion object { fun newInstance(activity: Activity) = activity.start<Wallet2Activity>() } }
class WithDrawActivity : TitleActivity() { companion object { fun newInstance(activity: Activity) = activity.start<WithDrawActivity>() } }
class ApprenticeListActivity : TitleActivity() { companion object { fun newInstance(activity: Activity) = activity.start<ApprenticeListActivity>() } }
class UserInfoActivity : TitleActivity() { companion object { fun newInstance(activity: Activity) = activity.start<UserInfoActivity>() } }
class CustomerActivity : TitleActivity() { companion object { fun newInstance(activity: Activity) = activity.start<CustomerActivity>() } }

class SettingActivity : TitleActivity() {
    companion object { fun newInstance(activity: Activity) = activity.start<SettingActivity>() }

    override fun initData() {
        // The button is built in code and appended to the layout's container, after whatever the
        // layout already holds.
        val logoutButton = Button(this)
        logoutButton.text = "退出登录"
        logoutButton.setOnClickListener {
            // The token is removed before the code 101 LoginStatusBean is posted, so listeners
            // that check LoginHelper.isLogin already see the logged-out state.
            LoginHelper.instances.logout()
            RxBus.post(LoginStatusBean(101))
            finish()
        }
        findViewById<LinearLayout>(R.id.container).addView(logoutButton)
    }
}

// Hosts one ArticleFragment of the given list type; search screens also show the search row.
abstract class ArticleListActivity(private val type: String, private val search: Boolean = false) : TitleActivity() {
    override fun initContentView(): Int = R.layout.activity_list

    override fun initViews() {
        super.initViews()
        // type is passed unchanged to ArticleFragment.newInstance. For example,
        // ArticleSearchActivity passes "SEARCH" and shows the search row, while ContributeActivity
        // passes "CONTRIBUTE" without it.
        val fragment = ArticleFragment.newInstance(type)
        // commit runs asynchronously on the main thread, so the fragment is attached after
        // initViews returns.
        supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
        if (search) {
            findViewById<View>(R.id.searchLayout).visibility = View.VISIBLE
            findViewById<View>(R.id.searchButton).setOnClickListener {
                // Sends the raw text of searchEdit, untrimmed and possibly empty, to the fragment
                // on every press.
                fragment.searchData(findViewById<EditText>(R.id.searchEdit).text.toString())
            }
        }
    }
}

class ArticleSearchActivity : ArticleListActivity("SEARCH", true) {
    companion object { fun newInstance(activity: Activity) = activity.start<ArticleSearchActivity>() }
}

class PublishActivity : ArticleListActivity("MY_SEARCH", true) {
    companion object { fun newInstance(activity: Activity) = activity.start<PublishActivity>() }
}

class ColloctListActivity : ArticleListActivity("COLLOCT") {
    companion object { fun newInstance(activity: Activity) = activity.start<ColloctListActivity>() }
}

class ContributeActivity : ArticleListActivity("CONTRIBUTE") {
    companion object { fun newInstance(activity: Activity) = activity.start<ContributeActivity>() }
}

class Seniority2Activity : TitleActivity() {
    companion object { fun newInstance(activity: Activity) = activity.start<Seniority2Activity>() }

    override fun initContentView(): Int = R.layout.activity_list

    override fun initViews() {
        super.initViews()
        val types = arrayOf("day", "week", "month")
        val titles = arrayOf("日榜", "周榜", "月榜")
        // Reuses activity_list but swaps the single-fragment container for the pager and tab row.
        findViewById<View>(R.id.container).visibility = View.GONE
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.visibility = View.VISIBLE
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // The adapter creates a page's fragment only when the FragmentManager has none for
            // that position. So "day", "week" and "month" each get one ArticleFragment, titled by
            // the same index in titles.
            override fun getItem(position: Int): Fragment = ArticleFragment.newInstance(types[position])
            override fun getCount(): Int = types.size
            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        tabLayout.visibility = View.VISIBLE
        // setupWithViewPager builds one tab per page from getPageTitle and keeps tab and page
        // selection in step.
        tabLayout.setupWithViewPager(viewPager)
    }
}

// The article page from the server, with a share button; flag 1 (the guide) names the reward.
class ArticleDetailActivity : TitleActivity() {
    companion object {
        /**
         * The id, MONEY and FLAG travel as extras. flag defaults to 0, which keeps the reward hint
         * hidden.
         */
        fun newInstance(context: Context, articleId: Int, money: String?, cover: String?, flag: Int = 0) {
            context.startActivity(Intent(context, ArticleDetailActivity::class.java)
                    .putExtra("ARTICLEID", articleId).putExtra("MONEY", money).putExtra("FLAG", flag))
        }
    }

    override fun initContentView(): Int = R.layout.activity_web

    override fun initData() {
        val articleId = intent.getIntExtra("ARTICLEID", 0)
        // A missing ARTICLEID reads as 0. For example, id 42 loads base_url followed by
        // article/42.
        findViewById<WebView>(R.id.webView).loadUrl(getString(R.string.base_url) + "article/" + articleId)
        val shareView = findViewById<TextView>(R.id.shareView)
        shareView.visibility = View.VISIBLE
        // Shares by id through ArticleShareHelper, which fetches the share data and opens the
        // chooser only when that request succeeds.
        shareView.setOnClickListener { ArticleShareHelper.getInstance().shareArticle(articleId, this) }
        if (intent.getIntExtra("FLAG", 0) == 1) {
            val hintView = findViewById<TextView>(R.id.hintView)
            hintView.visibility = View.VISIBLE
            // The hint ends with the MONEY extra exactly as passed to newInstance.
            hintView.text = "分享这篇文章可得 ${intent.getStringExtra("MONEY")}"
        }
    }
}

class ProblemActivity : TitleActivity() {
    companion object {
        fun newInstance(context: Context, type: Int) {
            context.startActivity(Intent(context, ProblemActivity::class.java).putExtra("TYPE", type))
        }
    }

    override fun initContentView(): Int = R.layout.activity_web

    override fun initData() {
        // Same scheme as the article page: TYPE 3 loads base_url followed by help/3, and a missing
        // TYPE gives help/0.
        findViewById<WebView>(R.id.webView).loadUrl(getString(R.string.base_url) + "help/" + intent.getIntExtra("TYPE", 0))
    }
}
