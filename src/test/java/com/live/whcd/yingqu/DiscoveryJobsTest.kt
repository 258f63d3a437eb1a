/*
 * Drives the app's discovery, ranking, message and follow screens in Robolectric against
 * TestServer, and checks what the views show, which intents they start and what the server holds
 * afterwards. ScreenJobsBase gives both test classes their shared steps. Accounts are made and
 * signed in through the app's own API client, and home screens are built with Robolectric. After
 * each action the main looper is idled so posted work can run. Views are walked recursively for
 * their texts and laid out on a 1080 by 60000 canvas, so lists and pagers create their rows and
 * pages. Each test starts from newUser, follower or a seeded phone, moves from screen to screen
 * with followStarted, and checks each intent it expects with started.
 */
package com.live.whcd.yingqu

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.live.whcd.yingqu.bean.UserInfo
import com.live.whcd.yingqu.bean.respone.Dynamic
import com.live.whcd.yingqu.ext.ViewClickDelay
import com.live.whcd.yingqu.net.ApiSevice
import com.live.whcd.yingqu.net.RetrofitHelper
import com.live.whcd.yingqu.ui.activity.*
import com.live.whcd.yingqu.ui.fragment.*
import com.live.whcd.yingqu.utils.Constants
import com.live.whcd.yingqu.web.BrowserActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.tencent.imsdk.TIMConversationType.C2C
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMService
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.umeng.socialize.sina.helper.MD5
import com.youth.banner.Banner
import java.time.Duration
import kotlin.random.Random
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Helpers of DiscoveryJobsTest and TrendsJobsTest (members, so they never clash with other test files). */
abstract class ScreenJobsBase {
    /**
     * The Robolectric application; its shadow records the activities the screens asked to start,
     * which started() reads.
     */
    val app get() = RuntimeEnvironment.getApplication()
    /**
     * Builds a new service on every call from the app's own RetrofitHelper, so requests use the
     * same setup as the screens.
     */
    fun api(): ApiSevice = RetrofitHelper().getRetrofit()!!.create(ApiSevice::class.java)
    /**
     * Runs main-looper tasks due within ms of virtual time. With the default 0 it runs only what
     * is already due, which is what each tap and tab switch needs before an assert.
     */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Text of the newest toast, or null if none has been shown in this test.
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Registers a fresh account on the stand-in server (approved as anchor if asked) and signs it in. */
    fun newUser(anchor: Boolean = false): UserInfo {
        // A random 11-digit number starting with 137: nextInt gives 0..99999999, zero-padded to
        // eight digits, so 42 becomes 13700000042.
        val phone = "137%08d".format(Random.nextInt(100_000_000))
        // The password is sent as an MD5 hex digest, the same value for the password and its
        // confirmation.
        val pwd = MD5.hexdigest("123456")
        // blockingFirst waits for the reply, so the server has stored the code before lastCode
        // reads it on the next line.
        api().getVerify(phone, Constants.VERIFY.REGISETER).blockingFirst()
        // Status 0 is the success code. lastCode must return the code just sent to this phone, or
        // the !! fails the test.
        assertEquals(0, api().register(phone, TestServer.server.lastCode(phone)!!, pwd, pwd).blockingFirst().status)
        // Anchor approval is done directly on the server, with no screen involved.
        if (anchor) TestServer.server.approveAnchor(phone)
        return loginAs(phone)
    }

    /**
     * Each call builds a new HomeActivity through create, start and resume, then runs the tasks
     * already due.
     */
    fun home(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { idle() }
    /**
     * Setting selectedItemId goes through the same selection path as a user tap, and the idle lets
     * the fragment switch commit.
     */
    fun HomeActivity.tab(id: Int) { findViewById<BottomNavigationView>(R.id.navView).selectedItemId = id; idle() }
    /** Shows page [i] of this fragment's pager (laid out, so the page's fragment is made) and returns its fragment. */
    @Suppress("UNCHECKED_CAST")
    fun <F : Fragment> ViewPager.page(i: Int): F { currentItem = i; lay(); idle(); return (adapter as FragmentPagerAdapter).getItem(i) as F }
    /**
     * Finds the pager by R.id.viewPager in this fragment's view, so it only works for fragments
     * whose pager uses that id.
     */
    fun <F : Fragment> Fragment.page(i: Int): F = requireView().findViewById<ViewPager>(R.id.viewPager).page(i)
    /**
     * Non-null lookup: a missing id fails right here instead of as a null later.
     */
    fun <T : View> Fragment.v(id: Int): T = requireView().findViewById(id)!!

    /** A tap as the user makes it (the app ignores a second tap on one view within a second). */
    fun View.tap() { ViewClickDelay.hash = 0; performClick(); idle() }
    /**
     * Depth-first search for the first TextView whose whole text equals text, whether visible or
     * not; returns null if none matches. Conversation rows hold name and message split by a
     * newline, so callers pass both, as in "阿杰\n在吗".
     */
    fun View.find(text: String): View? = if (this is TextView && this.text.toString() == text) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(text) } }
    /**
     * Taps the match in the most recently shown dialog; fails if there is no dialog or no match.
     */
    fun tapDialog(text: String) = ShadowDialog.getLatestDialog().window!!.decorView.find(text)!!.tap()
    /**
     * Collects texts depth-first in child order and skips any subtree whose root is not VISIBLE. A
     * TextView counts as one text and stops the descent.
     */
    fun View.texts(): List<String> = if (visibility != View.VISIBLE) emptyList() else if (this is TextView) listOf(text.toString())
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).texts() } } ?: emptyList()

    /** Measures and lays out this view as on a tall screen, so lists and pagers make their rows and pages. */
    fun View.lay() { measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(60000, EXACTLY)); layout(0, 0, 1080, 60000) }
    /**
     * Lays the list out first so the holder exists. On the 60000-pixel height every row of these
     * short lists is bound; a position that is not bound fails on the !!.
     */
    fun RecyclerView.row(pos: Int): View { lay(); return findViewHolderForAdapterPosition(pos)!!.itemView }
    /**
     * Uses each adapter item's toString, so the expected strings follow the item class's own
     * format, such as "10003: 在吗" below.
     */
    fun ListView.items() = (0 until adapter.count).map { adapter.getItem(it).toString() }
    /**
     * Texts of all rows in adapter order; each row() call lays the list out again.
     */
    fun RecyclerView.rows() = (0 until adapter!!.itemCount).flatMap { row(it).texts() }
    /**
     * Pops the next started intent, so each one is checked only once. Fails if none is left, then
     * asserts its target class by name.
     */
    fun started(cls: Class<*>): Intent = shadowOf(app).nextStartedActivity!!.also { assertEquals(cls.name, it.component!!.className) }
    /**
     * autoRefresh starts a pull-to-refresh; waiting for RefreshState.None waits until the layout
     * has finished that refresh.
     */
    fun SmartRefreshLayout.refresh() { autoRefresh(); idleUntil { state == RefreshState.None } }
    /**
     * This view and every descendant in pre-order, whatever their visibility.
     */
    fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())
}

/** Discovery, follow lists and messages, through the real screens. */
@RunWith(RobolectricTestRunner::class)
class DiscoveryJobsTest : ScreenJobsBase() {
    /**
     * Reading TestServer.server makes sure the server exists before any test of this class runs.
     */
    companion object { @BeforeClass @JvmStatic fun startServer() { TestServer.server } }

    /**
     * A new signed-in user who follows 10002, 10003 and 10004 through the API. The follow tests'
     * expected names and counts rest on these three.
     */
    private fun follower() = newUser().also { for (id in listOf("10002", "10003", "10004")) api().follow(id).blockingFirst() }

    @Test
    fun homeBannersAndPopularGrid() {
        val f = home().homeFragment
        // The popular grid fills asynchronously; four entries are enough for the names asserted
        // below.
        idleUntil { f.mDatas.size >= 4 }
        val grid = f.v<RecyclerView>(R.id.recyclerView)
        assertTrue(grid.rows().containsAll(listOf("晚间唱歌", "糖糖", "户外聊天", "跳舞", "莉莉")))
        // The grid opens LiveActivity for a live anchor and LiveVideoActiviity for any other, so
        // both paths are checked, each with the first matching index.
        val live = f.mDatas.indexOfFirst { it.isLive == 1 }
        grid.row(live).findViewById<View>(R.id.item).tap()
        assertEquals(f.mDatas[live].anchorId, started(LiveActivity::class.java).getStringExtra("anchorId"))
        val off = f.mDatas.indexOfFirst { it.isLive != 1 }
        grid.row(off).findViewById<View>(R.id.item).tap()
        assertEquals(f.mDatas[off].anchorId, started(LiveVideoActiviity::class.java).getStringExtra("anchorId"))

        // The Banner's first child is used as its ViewPager. Its pages exist only once it is laid
        // out, which is why lay() runs inside the wait.
        val pager = f.v<Banner>(R.id.banner).getChildAt(0) as ViewPager
        idleUntil { pager.lay(); pager.childCount == 2 }
        // Taps both pages and keys the started intents by target class, so the checks do not
        // depend on banner order. A page that started nothing would give a null here and fail.
        val opened = (0..1).map { pager.getChildAt(it).tap(); shadowOf(app).nextStartedActivity }.associateBy { it.component!!.className }
        assertEquals("20002", opened[LiveActivity::class.java.name]!!.getStringExtra("anchorId"))
        // The browser intent is launched so the URL its single WebView loads can be checked.
        val web = start(opened[BrowserActivity::class.java.name]!!).window.decorView
        // The banner's relative path joined to the server host is the absolute URL the page must
        // load.
        val url = TestServer.server.host + "img/banner2.png"
        assertEquals(url, shadowOf(web.all().filterIsInstance<WebView>().single()).lastLoadedUrl)

        // A refresh must replace the grid data, not append to it, so the size stays the same.
        val n = f.mDatas.size
        f.v<SmartRefreshLayout>(R.id.refreshLayout).refresh()
        assertEquals(n, f.mDatas.size)
    }

    @Test
    fun searchThenRecommendWhenNothingMatches() {
        // Two new accounts, so the search below has at least two users to match.
        newUser(); newUser()
        home().homeFragment.v<View>(R.id.tvSearch).tap()
        val s = followStarted() as SearchActivity
        val q = s.findViewById<EditText>(R.id.etSearch)
        s.findViewById<View>(R.id.btnSearch).tap()
        // An empty query is refused, and the field's hint is shown as the toast.
        assertEquals(q.hint.toString(), toast())

        q.setText("映趣用户")
        s.findViewById<View>(R.id.btnSearch).tap()
        // The result fragment is looked up again after each search by its tag, rather than reused.
        var f = s.supportFragmentManager.findFragmentByTag("FragmentSearch") as FragmentSearch
        idleUntil { f.mDatas.size >= 2 }
        // An offline result opens the person's home page, which gets their userId.
        val off = f.mDatas.indexOfFirst { it.isLive != 1 }
        f.v<RecyclerView>(R.id.recyclerView).row(off).tap()
        assertEquals(f.mDatas[off].userId, started(PersionalHomeActivity::class.java).getStringExtra("userId"))

        // A query with no match shows llEmpty, and the recommended list rvPop is shown alongside
        // it.
        q.setText("没有这个人")
        s.findViewById<View>(R.id.btnSearch).tap()
        f = s.supportFragmentManager.findFragmentByTag("FragmentSearch") as FragmentSearch
        val pop = f.v<RecyclerView>(R.id.rvPop)
        idleUntil { pop.adapter!!.itemCount >= 3 }
        assertEquals(View.VISIBLE, f.v<View>(R.id.llEmpty).visibility)
        assertTrue(pop.rows().containsAll(listOf("晚间唱歌", "跳舞", "脱口秀")))
        // Row 0 of the recommendations is a live anchor and opens LiveActivity with 20002; row 2
        // opens the video page instead.
        pop.row(0).findViewById<View>(R.id.item).tap()
        assertEquals("20002", started(LiveActivity::class.java).getStringExtra("anchorId"))
        pop.row(2).findViewById<View>(R.id.item).tap()
        started(LiveVideoActiviity::class.java)
    }

    @Test
    fun rankingsAndFollowFromAnchorList() {
        newUser()
        home().homeFragment.v<View>(R.id.btnRank).tap()
        val r = followStarted() as RankActivity
        // Top entry of the server's rank list for a state, read from the raw map Gson produced.
        // The rich page uses 1 and the anchor page 2. Numbers arrive as Double, hence toLong for
        // the diamond text.
        fun top(state: Int) = ((api().rankList(state, 1).blockingFirst().data as Map<*, *>)["list"] as List<Map<*, *>>)[0]
        val rich = r.howeFragment.page<RankItemFragment>(0)
        // The ll1 block turns visible once the first page of the list has loaded.
        idleUntil { rich.v<View>(R.id.ll1).visibility == View.VISIBLE }
        assertEquals("${(top(1)["diamondNum"] as Double).toLong()}钻石", rich.v<TextView>(R.id.tvDiam).text)
        // The rich list shows no follow button; only the anchor list offers one.
        assertEquals(View.GONE, rich.v<View>(R.id.btnFollow).visibility)

        // Checking the radio button switches RankActivity to its anchor fragment.
        r.findViewById<RadioButton>(R.id.rbAnchor).isChecked = true
        idle()
        val anchors = r.anchorFragment.page<RankItemFragment>(0)
        idleUntil { anchors.v<View>(R.id.ll1).visibility == View.VISIBLE }
        val first = top(2)
        assertEquals(first["nickName"], anchors.v<TextView>(R.id.tvName).text)
        anchors.v<View>(R.id.btnFollow).tap()
        idleUntil { toast() == "关注成功" }
        assertEquals(View.GONE, anchors.v<View>(R.id.btnFollow).visibility)
        // Once the follow is stored, the server's homepage data reports isFans as 1.0, a Gson
        // number.
        assertEquals(1.0, (api().homepage(first["userId"] as String, 1).blockingFirst().data as Map<*, *>)["isFans"])
        anchors.v<View>(R.id.ivHead).tap()
        assertEquals(first["userId"], started(PersionalHomeActivity::class.java).getStringExtra("userId"))

        // Page 2 is loaded first, so the recreate below also restores a pager that has been paged.
        val month = r.anchorFragment.page<RankItemFragment>(2)
        idleUntil { month.v<View>(R.id.ll1).visibility == View.VISIBLE }
        val again = recreate(r) as RankActivity
        // After the recreate there must be exactly two RankFragments, with states 1 and 2, and no
        // copies left over from before.
        assertEquals(listOf(1, 2), again.supportFragmentManager.fragments.filterIsInstance<RankFragment>().map { it.state })
    }

    @Test
    fun systemMessagesPageWithoutDuplicates() {
        // Approved as anchor, so the approval notice is among the system messages.
        newUser(anchor = true)
        home().homeFragment.v<View>(R.id.btnMessage).tap()
        followStarted()!!.findViewById<View>(R.id.btnSystem).tap()
        val a = followStarted()!!
        val f = (a as SystemMessageActivity).supportFragmentManager.findFragmentByTag("SystemMessageFragment") as SystemMessageFragment
        idleUntil { f.mDatas.size >= 4 }
        val n = f.mDatas.size
        assertTrue(f.v<RecyclerView>(R.id.recyclerView).rows().containsAll(listOf("恭喜您，主播申请已通过审核", "欢迎来到映趣直播，文明观看，理性消费")))
        // Refreshing reloads page one; the unchanged count shows that nothing was appended twice.
        f.v<SmartRefreshLayout>(R.id.refreshLayout).refresh()
        assertEquals(n, f.mDatas.size)
    }

    @Test
    fun privateChatReachesThePeer() {
        // A seeded account. The home screen logs it into IM, and that login must finish before a
        // message can be delivered to it.
        val me = loginAs("13800000001").userId
        val h = home()
        idleUntil { TIMManager.getInstance().loginUser == me }
        // Injects a C2C text from 10003 as if it had been received.
        TIMService.deliverFrom("10003", C2C, me, MessageInfoUtil.buildTextMessage("在吗").timMessage)
        idle()
        h.homeFragment.v<View>(R.id.btnMessage).tap()
        followStarted()!!.findViewById<View>(R.id.btnIM).tap()
        val list = followStarted()!!.findViewById<ConversationListLayout>(R.id.conversation_list)
        // The conversation row shows the peer's name and last message joined by a newline in one
        // text.
        list.find("阿杰\n在吗")!!.tap()
        val chat = followStarted() as ChatActivity
        idle()
        assertEquals("阿杰", chat.findViewById<TextView>(R.id.tvTitle2).text)
        val msgs = chat.findViewById<ListView>(R.id.chat_message_list)
        // Message items are matched through toString as sender id, colon, text.
        assertTrue(msgs.items().contains("10003: 在吗"))
        chat.findViewById<EditText>(R.id.chat_message_input).setText("你好")
        chat.findViewById<View>(R.id.chat_send_btn).tap()
        assertTrue(msgs.items().contains("$me: 你好"))
        // btnHome in the chat opens the peer's personal page.
        chat.findViewById<View>(R.id.btnHome).tap()
        assertEquals("10003", started(PersionalHomeActivity::class.java).getStringExtra("userId"))
    }

    @Test
    fun chatNeedsA30000Recharge() {
        val me = newUser().userId
        val h = home()
        idleUntil { TIMManager.getInstance().loginUser == me }
        TIMService.deliverFrom("10002", C2C, me, MessageInfoUtil.buildTextMessage("hi").timMessage)
        // The chat list is opened directly instead of through the message screen.
        h.startActivity(Intent(h, ChatListActivity::class.java))
        followStarted()!!.findViewById<ConversationListLayout>(R.id.conversation_list).find("糖糖\nhi")!!.tap()
        // A new account has recharged nothing, so opening a chat with this anchor is refused with
        // a toast.
        assertEquals("与主播聊天需充值满3万元", toast())
        // followStarted already popped the chat list intent, so null here means no chat screen was
        // started.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun followedAnchorsLiveAndOffline() {
        follower()
        val h = home().apply { tab(R.id.navigation_follow) }
        val f = h.followFragment.page<FollowLiveFragment>(0)
        // With the three follows, two anchors are live and one is not; the wait is on those exact
        // sizes.
        idleUntil { f.mLiveDatas.size == 2 && f.mNotLiveDatas.size == 1 }
        assertTrue(f.v<RecyclerView>(R.id.rvLive).rows().containsAll(listOf("晚间唱歌", "糖糖", "户外聊天", "阿杰")))
        assertTrue(f.v<RecyclerView>(R.id.rvNotLive).rows().containsAll(listOf("莉莉", "舞蹈区主播")))
    }

    @Test
    fun followTabAsksLoginThenShowsEmpty() {
        // While signed out, the follow tab shows its login prompt llLogin.
        home().apply { tab(R.id.navigation_follow) }.followFragment.let { assertEquals(View.VISIBLE, it.v<View>(R.id.llLogin).visibility) }
        newUser()
        // A new user follows nobody, so the live page shows llEmpty and hides llData.
        val f = home().apply { tab(R.id.navigation_follow) }.followFragment.page<FollowLiveFragment>(0)
        idleUntil { f.v<View>(R.id.llEmpty).visibility == View.VISIBLE }
        assertEquals(View.GONE, f.v<View>(R.id.llData).visibility)
    }

    @Test
    fun followedAnchorsVideos() {
        follower()
        // Page 1 of the follow pager is the video list of followed anchors.
        val f = home().apply { tab(R.id.navigation_follow) }.followFragment.page<FollowVideoFragment>(1)
        idleUntil { f.mDatas.size == 2 }
        val grid = f.v<RecyclerView>(R.id.recyclerView)
        assertTrue(grid.rows().containsAll(listOf("练歌片段", "糖糖", "户外vlog", "阿杰")))
        grid.row(1).findViewById<View>(R.id.item).tap()
        // The video screen receives the whole Dynamic as JSON in the data extra.
        val d = Gson().fromJson(started(TrendsVideoActiviity::class.java).getStringExtra("data"), Dynamic::class.java)
        assertEquals(f.mDatas[1].dynamicId, d.dynamicId)
        assertTrue(d.context.endsWith(".mp4"))
    }

    @Test
    fun followedTrendsLikeReportShare() {
        follower()
        val f = home().apply { tab(R.id.navigation_follow) }.followFragment.page<FollowTrendsFragment>(2)
        idleUntil { f.mDatas.size == 3 }
        val list = f.v<RecyclerView>(R.id.recyclerView)
        assertTrue(list.rows().containsAll(listOf("今天的新造型，好看吗？", "周末去海边啦", "山顶的日出")))
        // Found by its text, since the order of the trends is not asserted.
        val i = f.mDatas.indexOfFirst { it.context == "周末去海边啦" }
        val likes = f.mDatas[i].goodNum
        list.row(i).findViewById<View>(R.id.llLike).tap()
        idleUntil { toast() == "点赞成功" }
        // The row is fetched again after the like so the check reads the rebound view.
        assertEquals("${likes + 1}", list.row(i).findViewById<TextView>(R.id.tvLike).text)

        list.row(i).findViewById<View>(R.id.ivReport).tap()
        tapDialog("举报")
        // Runs tasks due within 300 ms, so the reason dialog is the latest one shown before
        // tapDialog looks in it.
        idle(300)
        tapDialog("色情")
        idleUntil { toast() == "举报成功，我们会尽快处理" }

        list.row(i).findViewById<View>(R.id.ivShare).tap()
        // Share opens a BottomDialog in the child fragment manager, which must contain a WeChat
        // button.
        assertNotNull(f.childFragmentManager.findFragmentByTag("BottomDialog")?.view?.findViewById<View>(R.id.btnWeChat))
    }

    @Test
    fun meFollowEntryAndUnreadDot() {
        val me = follower().userId
        val h = home()
        h.tab(R.id.navigation_me)
        // The follow count on the me tab switches the bottom navigation to the follow tab and
        // hides the me tab.
        h.meFragment.v<View>(R.id.tvFollowNum).tap()
        assertEquals(R.id.navigation_follow, h.findViewById<BottomNavigationView>(R.id.navView).selectedItemId)
        assertTrue(h.followFragment.isVisible && h.meFragment.isHidden)

        // The unread flag is cleared so the dot reflects only the message delivered below.
        App.hasUnRead = false
        h.tab(R.id.navigation_home)
        assertEquals(View.GONE, h.homeFragment.v<View>(R.id.viewDot).visibility)
        idleUntil { TIMManager.getInstance().loginUser == me }
        TIMService.deliverFrom("10002", C2C, me, MessageInfoUtil.buildTextMessage("新消息").timMessage)
        idle()
        // Leaving home and coming back makes the home tab show the dot again from the new unread
        // state.
        h.tab(R.id.navigation_me)
        h.tab(R.id.navigation_home)
        assertEquals(View.VISIBLE, h.homeFragment.v<View>(R.id.viewDot).visibility)
    }
}

