/*
 * Base class and tests that run the app under Robolectric against ApiServer; tests edit its JSON
 * tree, ApiServer.data, to shape the answers. Each test starts the server, builds activities with
 * Robolectric, and follows started intents with next and open. waitFor waits for background
 * answers by advancing the main looper until a condition holds. HomeTest covers the article lists,
 * search and ranking; PersionTest the personal page, invite screen and posters; VersionTest the
 * update check. settle drains answers still in flight after each test.
 */
package com.jalvinor

import android.Manifest
import android.app.Activity
import android.content.*
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.support.v4.content.FileProvider
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.*
import android.webkit.WebView
import android.widget.*
import com.google.zxing.*
import com.google.zxing.common.HybridBinarizer
import com.jalvinor.base.tablayout.TabLayout
import com.jalvinor.login.presenter.modle.bean.LoginStatusBean
import com.jalvinor.login.ui.*
import com.jalvinor.server.ApiServer
import com.jalvinor.ui.MainActivity
import com.jalvinor.ui.R
import com.jalvinor.ui.ui.*
import com.jalvinor.ui.ui.adapter.ArticleAdapter
import com.jalvinor.ui.ui.fragment.ArticleFragment
import com.jalvinor.utils.rx.RxBus
import com.jalvinor.version.VersionHelper
import com.youth.banner.Banner
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.*

// Base of the tests: the API stand-in runs, the app is driven through its screens.
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun startServer() {
        // Runs before every test, so each test talks to a running server.
        ApiServer.start()
        // FileProvider keeps the data folder of the first test's app
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    @After
    fun settle() { // late answers land in this test
        // Gives answers still travelling on background threads time to arrive. The idle call then
        // runs their main-thread callbacks.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    // Polls for up to 10 s of real time. Each round advances the main looper clock by 50 ms so
    // posted and delayed tasks run, then checks the condition. It then sleeps 20 ms so network
    // threads can make progress.
    fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (what()) return
            // The condition is checked before the deadline, so a condition that holds after the
            // last idle round still passes.
            if (System.currentTimeMillis() > end) fail("timed out")
            Thread.sleep(20)
        }
    }

    // Defaults to the first user's token. tk1002 is the user shown as ID 1002, who has no
    // withdrawal records.
    fun login(token: String = "tk1001") = LoginHelper.instances.login(token)

    // setup runs create, start and resume and makes the activity visible, so its first requests go
    // out at once.
    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    fun <T : Activity> open(intent: Intent): T =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    // Each call takes one intent off the queue of started activities. If none is queued, the
    // non-null return type throws.
    fun next(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    // Shares go through a chooser whose EXTRA_INTENT carries the actual send intent.
    fun sharedText(): String = next().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!

    fun <T : View> Activity.v(id: Int): T = findViewById(id)

    fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    // Ids in the first list under the view, once some arrived.
    fun articles(view: View): List<Int> {
        var adapter: ArticleAdapter? = null
        // The adapter is read again each round because the pages can be rebuilt. findViewById
        // returns the first RecyclerView found depth first.
        waitFor { adapter = view.findViewById<RecyclerView>(R.id.recyclerView)?.adapter as ArticleAdapter?; adapter?.data?.isNotEmpty() == true }
        return adapter!!.data.map { it.article_id }
    }
}

/**
 * Home tab tests: paging, categories, row badges, and opening, sharing, deleting and searching
 * articles.
 */
class HomeTest : AppTest() {
    // waits out the second category answer, which rebuilds the pages
    private fun MainActivity.list(): RecyclerView { articles(window.decorView); return v(R.id.recyclerView) }

    /**
     * The home fragment is the activity's first fragment; its child fragments are the category
     * pages in tab order.
     */
    private fun MainActivity.page(index: Int) =
            supportFragmentManager.fragments[0].childFragmentManager.fragments[index] as ArticleFragment

    private fun homeList(): RecyclerView {
        val list = launch().list()
        // Six items are the header plus the five articles of page 1. More than two children means
        // rows are laid out, so row can find their holders.
        waitFor { list.adapter!!.itemCount == 6 && list.childCount > 2 }
        return list
    }

    /**
     * Holders exist only for laid-out rows, so an off-screen position fails on the !!.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun visibility(row: View, id: Int) = row.findViewById<View>(id).visibility

    @Test
    fun categoriesAndPagedListWithRefresh() {
        val activity = launch()
        // Drains the start-up answers before the list is read.
        settle()
        val list = activity.list()
        waitFor { list.adapter!!.itemCount == 6 } // the header and page 1
        assertEquals(4, activity.v<TabLayout>(R.id.tabLayout).tabCount)
        for (count in listOf(11, 13, 6, 11)) { // pages 2 and 3 are appended, the empty page 4 wraps to page 1
            // Scrolling far past the end triggers loading of the next page.
            list.scrollBy(0, 100000)
            waitFor { list.adapter!!.itemCount == count }
        }
        // A pull to refresh starts again from page 1.
        activity.page(0).onRefresh()
        waitFor { list.adapter!!.itemCount == 6 }
        val first = activity.page(0)
        // recreate builds new fragments, while first still refers to the old page.
        activity.recreate()
        RxBus.post(LoginStatusBean(99)) // only the new page listens
        settle()
        // mPage still being 1 shows that the old page did not reload on the event.
        assertEquals(1, first.mPage)
    }

    @Test
    fun categoryPanelOpensTheChosenCategory() {
        val activity = launch()
        articles(activity.list())
        // The menu opens the category panel. Tapping the fourth name selects page 3 and closes the
        // panel.
        activity.click(R.id.menuImageView)
        assertEquals(View.VISIBLE, activity.v<View>(R.id.selectLayout).visibility)
        val names = activity.v<RecyclerView>(R.id.titlerecyclerview)
        waitFor { names.childCount == 4 }
        names.getChildAt(3).performClick()
        assertEquals(3, activity.v<ViewPager>(R.id.viewPager).currentItem)
        assertEquals(View.GONE, activity.v<View>(R.id.selectLayout).visibility)
    }

    /**
     * The 1000 dp tall screen lays out rows 0 to 4, so each of them can be inspected.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    fun articleRowsBindTheirType() {
        val list = homeList()
        assertEquals("阅读:400", text(list.row(1), R.id.readTextView))
        assertEquals(View.GONE, visibility(list.row(1), R.id.highPiceView))
        assertEquals(View.GONE, visibility(list.row(1), R.id.activeTextView)) // g_type counts in the high-price category only
        assertEquals(View.VISIBLE, visibility(list.row(2), R.id.activeTextView)) // a_type
        assertEquals(View.VISIBLE, visibility(list.row(3), R.id.highPiceView))
        assertEquals(View.VISIBLE, visibility(list.row(3), R.id.activeTextView)) // g_type
        // Row 4 uses view type 2, whose layout has no activity badge.
        assertEquals(2, list.findViewHolderForAdapterPosition(4)!!.itemViewType)
        assertNull(list.row(4).findViewById(R.id.activeTextView))
    }

    @Test
    fun articleOpensAndShares() {
        // Tapping row 1 opens the detail screen for article 1. Its share button sends the title
        // and the link as text.
        homeList().row(1).performClick()
        val detail = open<ArticleDetailActivity>(next())
        assertEquals("http://127.0.0.1:18321/article/1", shadowOf(detail.v<WebView>(R.id.webView)).lastLoadedUrl)
        detail.click(R.id.shareView)
        // The chooser is started in a later main-thread step, so the test waits for it.
        waitFor { shadowOf(detail.application).peekNextStartedActivity() != null }
        assertEquals("夏日穿搭 http://127.0.0.1:18321/article/1", sharedText())
    }

    @Test
    fun longPressDeletesADeletableArticle() {
        // Deleting needs a logged-in user.
        login()
        val list = homeList()
        list.row(1).performLongClick()
        assertEquals(0, ShadowDialog.getShownDialogs().size) // artice_type_del below 100
        // A deletable row consumes the long press and shows the bottom sheet.
        assertTrue(list.row(2).performLongClick())
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.cancleView).performClick()
        assertEquals(false, sheet.isShowing)
        list.row(2).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.deleteView).performClick()
        // Confirming removes the row once the server answers, and the next article moves up to
        // position 2.
        waitFor { list.adapter!!.itemCount == 5 }
        assertEquals("理财入门", text(list.row(2), R.id.titleView))
    }

    @Test
    fun headerCountsTodayAndTheGuideOpensTheSecondArticle() {
        val list = homeList()
        // The header count fills in only after its own answer arrives.
        waitFor { text(list.row(0), R.id.contentView) == "3" }
        list.row(0).findViewById<View>(R.id.guideImageView).performClick()
        val content = list.rootView.findViewById<ViewGroup>(android.R.id.content)
        // The guide adds its overlay as a second child of the content frame. Tapping the overlay
        // removes it and opens article 2.
        waitFor { content.childCount == 2 }
        (content.getChildAt(1) as ViewGroup).getChildAt(0).performClick()
        assertEquals(1, content.childCount)
        val detail = open<ArticleDetailActivity>(next())
        assertEquals(2, detail.intent.getIntExtra("ARTICLEID", 0))
        assertEquals("分享这篇文章可得 0.10", text(detail.window.decorView, R.id.hintView))
    }

    @Test
    fun countersShowTheUserAndTheInviteCountFollowsCode211() {
        login()
        val activity = launch()
        val screen = activity.window.decorView
        // Waits until the user's counters have arrived before reading the others.
        waitFor { text(screen, R.id.number4View) == "15.00" }
        assertEquals("25.50", text(screen, R.id.number1View))
        assertEquals("2", text(screen, R.id.number3View))
        // A change to the server data only shows after a reload.
        ApiServer.data.getAsJsonArray("users")[0].asJsonObject.addProperty("count_invite", 5)
        activity.page(0).onRefresh() // posts LoginStatusBean(211)
        waitFor { text(screen, R.id.number2View) == "5" }
    }

    /**
     * Opens a search screen from the home tab and checks that an empty search is refused. It then
     * searches for key and returns the ids found.
     */
    private fun search(entry: Int, key: String): List<Int> {
        val activity = launch()
        articles(activity.window.decorView)
        activity.click(entry)
        val screen = open<Activity>(next())
        waitFor { ShadowToast.getTextOfLatestToast() == "请输入搜索内容" } // nothing typed yet
        screen.v<EditText>(R.id.searchEdit).setText(key)
        screen.click(R.id.searchButton)
        // The results are shown in the screen's container view.
        return articles(screen.v(R.id.container))
    }

    /**
     * Opens screen directly with a plain intent and returns the ids of its first list.
     */
    private fun list(screen: Class<out Activity>) =
            articles(open<Activity>(Intent(RuntimeEnvironment.getApplication(), screen)).window.decorView)

    @Test
    fun searchFindsTitlesWithTheKey() {
        assertEquals(listOf(2, 5, 8), search(R.id.searchView, "手机"))
    }

    @Test
    fun mySearchFindsOnlyTheUsersArticles() {
        login()
        // When logged in, the same key finds only the user's own articles.
        assertEquals(listOf(2, 5), search(R.id.exportArticleView, "手机"))
    }

    @Test
    fun rankingByDayWeekAndMonth() {
        launch().click(R.id.seniorityLayout)
        val screen = open<FragmentActivity>(next())
        // The ranking opens on the day list; each pager step then shows the week list, then the
        // month list.
        assertEquals(listOf(2, 1, 3), articles(screen.window.decorView))
        for ((type, expected) in mapOf("week" to listOf(4, 2, 5, 1, 3),
                "month" to listOf(9, 4, 2, 5, 7))) {
            screen.v<ViewPager>(R.id.viewPager).currentItem++
            var list: View? = null
            // The page is found by its TYPE argument once its fragment has a view.
            waitFor { list = screen.supportFragmentManager.fragments.firstOrNull { it.arguments?.getString("TYPE") == type }?.view; list != null }
            assertEquals(expected, articles(list!!))
        }
    }

    @Test
    fun collectedAndContributedListsNeedALogin() {
        // Without a login, the list screen only shows a toast.
        open<Activity>(Intent(RuntimeEnvironment.getApplication(), ColloctListActivity::class.java))
        waitFor { ShadowToast.getTextOfLatestToast() == "请先登录" }
        login()
        assertEquals(listOf(3, 5, 10), list(ColloctListActivity::class.java))
        assertEquals(listOf(1, 2, 5, 12), list(ContributeActivity::class.java))
    }

    @Test
    fun toLeadHidesTheContributeEntry() {
        // to_lead set to 0 in the server data hides the contribute entry; INVISIBLE keeps the
        // space it takes.
        ApiServer.data.addProperty("to_lead", 0)
        val activity = launch()
        articles(activity.window.decorView)
        activity.click(R.id.persionTab)
        assertEquals(View.INVISIBLE, activity.v<View>(R.id.setting_opera_7).visibility)
    }
}

/**
 * Personal tab tests: login gating, user data, banner and ad entries, sign-in, entries, and the
 * invite and poster screens.
 */
class PersionTest : AppTest() {
    /**
     * Launches, waits for the home list, then switches to the personal tab.
     */
    private fun persion(): MainActivity {
        val activity = launch()
        articles(activity.window.decorView)
        activity.click(R.id.persionTab)
        return activity
    }

    private fun MainActivity.reshow() { // the user goes to the home tab and back
        click(R.id.homeTab)
        click(R.id.persionTab)
    }

    /**
     * The simple class name of the next started activity.
     */
    private fun opened() = next().component!!.className.substringAfterLast('.')

    private fun dialogMessage() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    @Test
    fun gatedEntriesAskForLoginAndLogoutResetsThePage() {
        val activity = persion()
        // When logged out, a gated entry opens LoginActivity instead.
        activity.click(R.id.m1Layout) // the wallet entry of the home page
        assertEquals("LoginActivity", opened())
        activity.click(R.id.alertImageView)
        val login = open<LoginActivity>(next())
        login.click(R.id.loginButton)
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        login.v<EditText>(R.id.phoneView).setText("13800000001")
        // Removing the first article makes the home reload visible, because the first id becomes
        // 2.
        ApiServer.data.getAsJsonArray("articles").remove(0)
        login.click(R.id.loginButton)
        // A successful login finishes the login screen.
        waitFor { login.isFinishing }
        waitFor { text(activity.window.decorView, R.id.idTextView) == "ID: 1001" } // the login callback reloads the page
        waitFor { articles(activity.window.decorView)[0] == 2 } // and LoginStatusBean(100) the home list
        activity.click(R.id.setImageView)
        // The second settings row logs out.
        open<SettingActivity>(next()).v<LinearLayout>(R.id.container).getChildAt(1).performClick()
        assertEquals(false, LoginHelper.instances.isLogin())
        activity.reshow()
        // After logout and reshow, the page shows a zero balance and hides loginLayout.
        assertEquals("0.0", text(activity.window.decorView, R.id.balanceView))
        assertEquals(View.GONE, activity.v<View>(R.id.loginLayout).visibility)
    }

    @Test
    fun pageShowsTheUserRecordsAndNotice() {
        login()
        val activity = persion()
        val screen = activity.window.decorView
        waitFor { text(screen, R.id.balanceView) == "3.20" }
        assertEquals("15.00", text(screen, R.id.hasWithDrawView))
        assertEquals(2, activity.v<RecyclerView>(R.id.withdrawRecyclerView).adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.v<View>(R.id.withdrawLayout).visibility)
        assertEquals("欢迎使用，每天签到领奖励！", text(screen, R.id.alertView))
        // Switching users while the page is marked as refreshing checks two things: the reload
        // replaces the data, and it ends the refresh.
        login("tk1002") // no withdrawal records
        activity.v<SwipeRefreshLayout>(R.id.swiperefreshlayout).isRefreshing = true
        activity.reshow()
        waitFor { text(screen, R.id.idTextView) == "ID: 1002" }
        assertEquals(View.GONE, activity.v<View>(R.id.withdrawLayout).visibility)
        assertEquals(false, activity.v<SwipeRefreshLayout>(R.id.swiperefreshlayout).isRefreshing)
    }

    @Test
    fun bannerAndAdListOpenTheTappedEntry() {
        login()
        val activity = persion()
        // The banner's first child is its ViewPager. It needs two pages and at least one laid-out
        // child before it can be tapped.
        val pager = activity.v<Banner>(R.id.banner).getChildAt(0) as ViewPager
        waitFor { pager.adapter?.count == 2 && pager.childCount > 0 }
        pager.getChildAt(0).performClick()
        // A tapped banner page starts a view intent with its link as data.
        assertEquals("http://127.0.0.1:18321/help/1", next().dataString)
        // Ad type 2 shows the entries as a list instead of the banner.
        ApiServer.data.getAsJsonObject("ad").addProperty("type", 2)
        activity.reshow()
        val list = activity.v<RecyclerView>(R.id.recyclerview)
        waitFor { list.childCount == 2 }
        list.getChildAt(1).performClick()
        assertEquals("http://127.0.0.1:18321/article/3", next().dataString)
    }

    @Test
    fun signInOnceADay() {
        login()
        val activity = persion()
        activity.click(R.id.alertImageView)
        // The first tap signs in and shows the reward. A second tap on the same day shows the
        // refusal.
        waitFor { ShadowDialog.getLatestDialog() != null }
        assertEquals("签到成功，获得0.10元", dialogMessage())
        activity.click(R.id.alertImageView)
        waitFor { dialogMessage() == "今天已经签到过了" }
    }

    @Test
    fun entriesOpenTheirScreens() {
        login()
        val activity = persion()
        // Each entry maps to the simple name, without the Activity suffix, of the activity it
        // starts.
        for ((id, screen) in mapOf(R.id.m1Layout to "Wallet", R.id.m2Layout to "ApprenticeList",
                R.id.m3Layout to "ApprenticeList", R.id.m4Layout to "Wallet", R.id.setting_opera_1 to "WithDraw",
                R.id.setting_opera_2 to "Wallet2", R.id.setting_opera_3 to "Wallet", R.id.setting_opera_4 to "ApprenticeList",
                R.id.setting_opera_5 to "Problem", R.id.setting_opera_6 to "Customer", R.id.setting_opera_7 to "Contribute",
                R.id.setting_opera_8 to "ColloctList", R.id.setImageView to "Setting", R.id.masterTextView to "UserInfo",
                R.id.userLayout to "UserInfo", R.id.moneyLayout to "WithDraw", R.id.countInvietView to "ApprenticeList",
                R.id.h2ImageView to "Invite", R.id.dayEarningLayout to "Wallet", R.id.mLayout to "Wallet",
                R.id.searchImageView to "ArticleSearch")) {
            activity.click(id)
            assertEquals(screen + "Activity", opened())
        }
        activity.click(R.id.hiImageView)
        // hiImageView returns to the home fragment, the first one, which is then no longer hidden.
        assertEquals(false, activity.supportFragmentManager.fragments[0].isHidden)
    }

    private val url = "http://127.0.0.1:18321/help/2"

    private fun decode(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // Feeds the bitmap's ARGB pixels into ZXing's luminance source and decodes it, trying
        // harder on the poster background.
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))), mapOf(DecodeHintType.TRY_HARDER to true)).text
    }

    @Test
    fun inviteScreenLoadsSharesAndOpensPostersAndRules() {
        login()
        val activity = launch()
        activity.click(R.id.persionTab)
        activity.click(R.id.h2ImageView)
        val invite = open<InviteActivity>(next())
        val refresh = invite.v<SwipeRefreshLayout>(R.id.swiperefreshlayout)
        // A refresh started by hand must end with the indicator off once the answers are in.
        refresh.isRefreshing = true
        invite.onRefresh()
        waitFor { !refresh.isRefreshing }
        invite.click(R.id.inviteButton)
        assertEquals("阅读赚零花钱 $url", sharedText())
        invite.click(R.id.shareButton)
        val posters = next()
        // The poster screen receives the invite link and explanation as extras.
        assertEquals(url, posters.getStringExtra("URL"))
        assertEquals("邀请好友\n好友阅读您得分成", posters.getStringExtra("INVITEEXPLAIN"))
        invite.click(R.id.inviteDesView)
        val rules = open<Activity>(next())
        assertEquals(url, shadowOf(rules.v<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun postersCarryTheQrCodeAndShare() {
        val intent = Intent(RuntimeEnvironment.getApplication(), InviteFaceActivity::class.java)
                .putExtra("URL", url).putExtra("INVITEEXPLAIN", "邀请好友")
        val posters = Robolectric.buildActivity(InviteFaceActivity::class.java, intent).setup().get()
        val pager = posters.v<ViewPager>(R.id.mainViewPager)
        waitFor { pager.adapter?.count == 5 }
        val bitmaps = (0..4).map { posters.getBitmap(it)!! }
        // Five different colours at pixel (5,5) show that the five posters differ.
        assertEquals(5, bitmaps.map { it.getPixel(5, 5) }.toSet().size)
        bitmaps.forEach { assertEquals(url, decode(it)) }
        posters.click(R.id.share2Button)
        assertEquals("邀请好友\n$url", sharedText())
        // Tapping the first page's image selects it for the image share.
        pager.getChildAt(0).performClick()
        posters.click(R.id.share1Button)
        val image = next().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/png", image.type)
        assertEquals(true, image.hasExtra(Intent.EXTRA_STREAM))
    }
}

class VersionTest : AppTest() {
    /**
     * Callback names in call order, showing which outcome each case reached.
     */
    private val calls = ArrayList<String>()
    private val callback = object : VersionHelper.VersionCallback {
        override fun exitApp() { calls.add("exit") }
        override fun noUpdata() { calls.add("none") }
        override fun cancleUpdata() { calls.add("cancel") }
    }

    @After
    fun resetRx() = RxJavaPlugins.reset()

    private fun offer(type: Int) {
        // Version 2 on the server is above the app's version, so every launch offers the update
        // with the given type.
        ApiServer.data.getAsJsonObject("version").addProperty("versions", 2)
        ApiServer.data.getAsJsonObject("version").addProperty("type", type)
    }

    private fun click(button: Int) {
        // The dialog appears only after the version answer, so the test waits for it.
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
    }

    @Test
    fun newerVersionDownloadsAndInstalls() {
        offer(0)
        launch()
        click(DialogInterface.BUTTON_POSITIVE)
        assertEquals("修复已知问题", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text)
        // The first launch has no storage permission, so the download stops at the toast.
        waitFor { ShadowToast.getTextOfLatestToast() == "没有存储权限，无法下载更新" }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = launch()
        click(DialogInterface.BUTTON_POSITIVE)
        // After the download the installer starts and the activity finishes.
        waitFor { activity.isFinishing }
        assertEquals("application/vnd.android.package-archive", next().type)
        assertEquals("已更新 100%", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.downloadMsgView).text)
    }

    @Test
    fun laterContinuesForTypes0And3AndExitsForOthers() {
        offer(1)
        val activity = launch()
        click(DialogInterface.BUTTON_NEGATIVE)
        // With type 1, the negative button exits the app.
        waitFor { activity.isFinishing }
        for (type in listOf(0, 3)) {
            offer(type)
            VersionHelper.checkUpdateVersion(activity, callback)
            click(DialogInterface.BUTTON_NEGATIVE)
            // remove returns true once the cancel has arrived, and it also clears the list for the
            // next type.
            waitFor { calls.remove("cancel") }
        }
    }

    @Test
    fun sameVersionNoAnswerAndNoNetwork() {
        val timer = TestScheduler()
        // Timers on the computation scheduler now move only when the test advances them.
        RxJavaPlugins.setComputationSchedulerHandler { timer }
        val activity = launch()
        calls.clear()
        VersionHelper.checkUpdateVersion(activity, callback)
        waitFor { calls == listOf("none") }
        timer.advanceTimeBy(8, TimeUnit.SECONDS) // an answer came in time: no cancel
        // Holding ApiServer's class lock keeps the request unanswered, so advancing past 8 s lets
        // the timeout add a cancel.
        synchronized(ApiServer::class.java) { // the server does not answer
            VersionHelper.checkUpdateVersion(activity, callback)
            waitFor { timer.advanceTimeBy(8, TimeUnit.SECONDS); calls.size == 2 }
        }
        // With no network, the check cancels at once without waiting, so the list can be checked
        // right away.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        VersionHelper.checkUpdateVersion(activity, callback)
        assertEquals(listOf("none", "cancel", "cancel"), calls)
    }

    @Test
    fun requestsCarryTheAppVersion() {
        launch()
        // The app version is carried at the end of the user agent of each request.
        waitFor { ApiServer.userAgent?.endsWith("appversions/1") == true }
    }
}
