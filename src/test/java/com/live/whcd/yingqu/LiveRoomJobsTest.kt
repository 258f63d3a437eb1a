/*
 * Tests watching a live room in Robolectric against TestServer and TIMService: entering a room
 * from home or by intent, chat, gifts, rankings, guards, follows, reports, sharing and PK. Every
 * activity is built through open(), which records its controller so close() tears the screens down
 * newest first after each test, and fresh() clears App.mGift before each. A room counts as ready
 * once its LiveLayerFragment, nested in the MainDialogFragment, has a view. Tests then tap views,
 * inject IM messages with chat() or deliverFrom, and read back visible and dialog texts, toasts,
 * the last IM message sent and the server's records. PK tests start a PK as 13800000003 and stop
 * it again in finally.
 */
package com.live.whcd.yingqu

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.live.whcd.yingqu.bean.LiveChatBean
import com.live.whcd.yingqu.bean.PKMessage
import com.live.whcd.yingqu.bean.UserInfo
import com.live.whcd.yingqu.bean.respone.LiveGift
import com.live.whcd.yingqu.ext.ViewClickDelay
import com.live.whcd.yingqu.net.ApiSevice
import com.live.whcd.yingqu.net.RetrofitHelper
import com.live.whcd.yingqu.server.StubServer
import com.live.whcd.yingqu.ui.activity.HomeActivity
import com.live.whcd.yingqu.ui.activity.LiveActivity
import com.live.whcd.yingqu.ui.activity.LiveVideoActiviity
import com.live.whcd.yingqu.ui.activity.OpenGuardActivity
import com.live.whcd.yingqu.ui.activity.RechargeActivity
import com.live.whcd.yingqu.ui.fragment.LiveGiftFragment
import com.live.whcd.yingqu.ui.fragment.LiveLayerFragment
import com.live.whcd.yingqu.ui.fragment.LiveViewFragment
import com.live.whcd.yingqu.utils.Constants
import com.live.whcd.yingqu.utils.SPUtils
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMService
import com.tencent.imsdk.TIMTextElem
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.umeng.socialize.sina.helper.MD5
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Watching a live room. Seed anchors 糖糖 (anchorId 20002) and 阿杰 (20003) are live. */
@RunWith(RobolectricTestRunner::class)
class LiveRoomJobsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() { TestServer.server }
        const val TANG = "20002"
        const val JIE = "20003"
    }

    private val server get() = TestServer.server
    /**
     * Controllers of every activity built through open, in build order; close() destroys them
     * newest first.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /** As in a fresh process: no gift chosen by an earlier test's screens. */
    @Before
    fun fresh() { App.mGift = null }

    /** Screens left open would keep their EventBus subscriptions into the next test. */
    @After
    fun close() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    /**
     * Builds the activity class named in the intent's component from that intent, fully set up,
     * and records it for close(). An intent without a component fails on the !!.
     */
    @Suppress("UNCHECKED_CAST")
    private fun open(i: Intent): Activity =
        Robolectric.buildActivity(Class.forName(i.component!!.className) as Class<Activity>, i).setup().also { opened.add(it) }.get()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A new service on every read, built the same way as the app's.
     */
    private val api get() = RetrofitHelper().getRetrofit()!!.create(ApiSevice::class.java)

    /** Signs in (as LoginActivity and HomeActivity do, IM included). */
    private fun viewer(phone: String): UserInfo = loginAs(phone).also {
        // Also logs into IM with the signature StubServer gives for this user; the idle lets the
        // login callback run.
        TIMManager.getInstance().login(it.userId, StubServer.userSig(it.userId), null)
        idle()
    }

    /** A freshly registered account (level 1, no diamonds). */
    private fun newUser(): String {
        // Eight digits from nanoTime, zero-padded, so 1234567 gives 13701234567.
        val phone = "137" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')
        api.getVerify(phone, Constants.VERIFY.REGISETER).blockingFirst()
        // The same MD5 digest for password and confirmation; the status of this call is not
        // checked.
        api.register(phone, server.lastCode(phone)!!, MD5.hexdigest("123456"), MD5.hexdigest("123456")).blockingFirst()
        return phone
    }

    /**
     * Runs only the tasks already due, without moving the clock forward, unlike the idle(ms) of
     * ScreenJobsBase.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Home (signed in to IM by it) and its popular grid: taps the card of [name] and returns the intent the app started. */
    private fun fromHome(phone: String, name: String): Intent {
        // Signs in through the API only; the home screen does the IM login, which the wait below
        // checks.
        val me = loginAs(phone)
        val grid = open(Intent(app, HomeActivity::class.java)).findViewById<RecyclerView>(R.id.recyclerView)
        // Waits until the named card is bound and IM login is done, so the room opened from it can
        // join its group.
        idleUntil { rows(grid).any { name in texts(it) } && TIMManager.getInstance().loginUser == me.userId }
        rows(grid).first { name in texts(it) }.v<View>(R.id.item).performClick()
        // The intent the tap asked for; it is not started yet, and the caller builds the activity
        // from it.
        return shadowOf(app).nextStartedActivity
    }

    /**
     * Clears ViewClickDelay.hash so a quick repeat tap on the same view is not ignored, then runs
     * due tasks.
     */
    private fun tap(v: View) { ViewClickDelay.hash = 0; v.performClick(); idle() }

    private fun clickText(t: String) {
        // Searches every showing dialog in the order shown and clicks the first displayed TextView
        // with exactly this text; first() fails if there is none.
        ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { all(it.window!!.decorView) }
            .first { it is TextView && it.text.toString() == t && it.isShown }.performClick()
        idle()
    }

    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    /**
     * Opens a room by anchorId and waits until its layer fragment has a view, so callers can use
     * layer(a)!!.view!!.
     */
    private fun enter(anchorId: String): LiveActivity =
        (open(Intent(app, LiveActivity::class.java).putExtra("anchorId", anchorId)) as LiveActivity).also { a -> idleUntil { layer(a)?.view != null } }

    /**
     * The layer sits in the child fragment manager of the MainDialogFragment; the result is null
     * until both are attached.
     */
    private fun layer(a: LiveActivity) = a.supportFragmentManager.findFragmentByTag("MainDialogFragment")
        ?.childFragmentManager?.findFragmentByTag("LiveLayerFragment") as LiveLayerFragment?

    private fun liveView(a: LiveActivity) = a.supportFragmentManager.findFragmentByTag("LiveViewFragment") as LiveViewFragment

    /**
     * Visible, non-blank texts in tree order. A null view or an invisible subtree gives none, and
     * blank texts are dropped.
     */
    private fun texts(v: View?): List<String> = when {
        v == null || v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOfNotNull(v.text.toString().takeIf { it.isNotBlank() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Texts of every dialog still showing, in the order they were shown.
     */
    private fun dialogTexts(): List<String> = ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { texts(it.window!!.decorView) }

    private fun <T : View> View.v(id: Int): T = findViewById<T>(id)!!
    private fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!

    private fun rows(rv: RecyclerView): List<View> {
        // measure(0, 0) is an unspecified measure. Laid out 4000 pixels tall, the list returns
        // only its attached child views, so rows are what is on screen, not the whole adapter.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * The room's chat lines, each given as its row's texts.
     */
    private fun lines(v: View) = rows(v.v(R.id.rvMessage)).map { texts(it) }

    /** The last room message this device sent through IM. */
    private fun sent(anchorId: String): LiveChatBean = Gson().fromJson((TIMManager.getInstance()
        .getConversation(TIMConversationType.Group, "@TGS#live$anchorId").lastMsg.getElement(0) as TIMTextElem).text, LiveChatBean::class.java)

    private fun chat(sender: String, group: String, bean: LiveChatBean) {
        // The sender must be a group member before the delivery; 0 is the success code the assert
        // expects.
        TIMService.joinGroup(sender, group)
        assertEquals(0, TIMService.deliverFrom(sender, TIMConversationType.Group, group, MessageInfoUtil.buildTextMessage(Gson().toJson(bean)).timMessage))
        idle()
    }

    private fun chatBean(type: Int, name: String, content: String, more: String = "") = LiveChatBean().apply {
        this.type = type; this.content = content
        // userId becomes x plus the name and userLv is 3. more is pasted inside the JSON object,
        // so it must begin with a comma, as in the noble-entry call below.
        userInfo = Gson().fromJson("""{"userName":"$name","userId":"x$name","userLv":3$more}""", UserInfo::class.java)
    }

    @Test
    fun watchRoomFromHome() {
        // Built from the intent the home card started; its controller is kept here, not in opened,
        // because the test destroys it itself.
        val room = Robolectric.buildActivity(LiveActivity::class.java, fromHome("13800000001", "糖糖")).setup()
        val me = SPUtils.getInstance().userInfo!!
        val a = room.get()
        // The room has loaded once the audience list rvUser shows rows.
        idleUntil { layer(a)?.view != null && rows(layer(a)!!.view!!.v(R.id.rvUser)).isNotEmpty() }
        val seen = dialogTexts()
        // The audience count, anchor name, room ID and guard count must all be shown, with
        // non-zero numbers.
        assertTrue(seen.toString(), seen.any { it.matches(Regex("[1-9]\\d* 人")) })
        assertTrue(seen.toString(), seen.containsAll(listOf("糖糖", "ID:610002")))
        assertTrue(seen.toString(), seen.any { it.matches(Regex("守护 [1-9]\\d*")) })
        // Entering makes this user a member of the room's IM group.
        assertTrue(TIMService.isMember(me.userId, "@TGS#live$TANG"))
        assertEquals(0, ShadowToast.shownToastCount())

        // A type 2 message with nobleLv 5 and car 5: it must show in the chat and in both entry
        // banners.
        chat("10006", "@TGS#live$TANG", chatBean(2, "路人甲", "进入直播间", ",\"nobleLv\":5,\"car\":5"))
        assertTrue(dialogTexts().toString(), dialogTexts().containsAll(listOf("路人甲", "进入直播间")))
        val view = liveView(a).view!!
        assertTrue(texts(view.v(R.id.rewardLayout)).contains("王者贵族进入了直播间"))
        assertTrue(texts(view.v(R.id.rewardLayoutLevel)).contains("路人甲至尊王者进入直播间"))
        // Close only finishes the activity; the user leaves the group once the lifecycle reaches
        // destroy.
        tap(layer(a)!!.view!!.v(R.id.btnClose))
        assertTrue(a.isFinishing)
        room.pause().stop().destroy()
        idle()
        assertFalse(TIMService.isMember(me.userId, "@TGS#live$TANG"))
    }

    @Test
    fun chatInRoom() {
        viewer("13800000001")
        val v = layer(enter(JIE))!!.view!!
        tap(v.v(R.id.btnInput))
        v.v<EditText>(R.id.etInput).setText("主播好")
        tap(v.v(R.id.sendInput))
        // Waits for the own line, then runs more tasks, so the count of 1 shows the line was not
        // added twice.
        idleUntil { lines(v).any { "主播好" in it } }
        idle()
        assertEquals(1, lines(v).count { "主播好" in it })
        // The same text went out as the room group's last IM message.
        assertEquals("主播好", sent(JIE).content)
        chat("10006", "@TGS#live$JIE", chatBean(0, "路人乙", "晚上好"))
        assertTrue(lines(v).any { "路人乙" in it && "晚上好" in it })
    }

    /** The level rule, and the guard badge that belongs to this room (UserInfo.isGuard from LiveData.guardTime). */
    @Test
    fun chatNeedsLevelTwoAndShowsThisRoomsGuardBadge() {
        // A new account is level 1, so sending is refused with the level toast and adds no line.
        viewer(newUser())
        var v = layer(enter(JIE))!!.view!!
        v.v<EditText>(R.id.etInput).setText("你好")
        tap(v.v(R.id.sendInput))
        assertEquals("等级达到2级才能发言", ShadowToast.getTextOfLatestToast())
        assertFalse(lines(v).any { "你好" in it })

        viewer("13800000001")
        v = layer(enter(JIE))!!.view!!
        // Re-entered as a seeded user, sending with an empty input adds no line.
        tap(v.v(R.id.sendInput))
        assertEquals(0, lines(v).size)
        // The guard badge belongs to a room: this user's message shows ivGrade in TANG's room but
        // not in JIE's.
        for ((anchor, badge) in listOf(TANG to true, JIE to false)) {
            v = layer(enter(anchor))!!.view!!
            v.v<EditText>(R.id.etInput).setText("守护在此$anchor")
            tap(v.v(R.id.sendInput))
            idleUntil { lines(v).any { "守护在此$anchor" in it } }
            val row = rows(v.v(R.id.rvMessage)).first { "守护在此$anchor" in texts(it) }
            assertEquals(badge, row.v<View>(R.id.ivGrade).isShown)
        }
    }

    @Test
    fun sendTenOfTheNinthGift() {
        // Balance before the gift, to compare with the balance the dialog shows afterwards.
        val before = viewer("13800000006").myMoney
        val lay = layer(enter(JIE))!!
        tap(lay.view!!.v(R.id.btnGift))
        val pages = lay.giftDialog.childFragmentManager.fragments.filterIsInstance<LiveGiftFragment>()
        // The gifts are split over two pages: 8 on the first, 2 on the second.
        assertEquals(listOf(8, 2), pages.map { it.mGift.size })
        val page2 = rows(pages[1].view!!.v(R.id.recyclerView))
        assertEquals(listOf("钻戒", "皇冠"), page2.map { it.v<TextView>(R.id.tvName).text.toString() })
        // Chooses the first gift of page 2, then menu4 in the count popup; the asserts below show
        // that count is 10.
        page2[0].v<View>(R.id.item).performClick()
        tap(lay.giftDialog.view!!.v(R.id.btnGiftNum))
        lay.giftDialog.contentView.v<View>(R.id.menu4).performClick()
        tap(lay.giftDialog.view!!.v(R.id.btnGive))
        // The dialog shows the balance less 19990, the same diamondNum as the purchase record
        // checked below.
        assertEquals("${before - 19990}", lay.giftDialog.mTvPrice!!.text.toString())
        val banner = texts(liveView(lay.requireActivity() as LiveActivity).view!!.v(R.id.rewardLayout))
        assertTrue(banner.toString(), banner.containsAll(listOf("x10", "送给主播钻戒")))
        assertEquals(10, sent(JIE).gift!!.giftNum)
        // Three seconds of virtual time let the combo end, after which the purchase appears in the
        // history.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        idleUntil {
            val gifts = (api.purchaseHistory(mapOf("type" to 1, "page" to 1, "pageSize" to 5)).blockingFirst().data as Map<*, *>)["gift"] as List<*>
            // The record must match field by field. time is copied from the record itself, so only
            // its presence matters. Gson returns the numbers as Double.
            gifts.any { it == mapOf("diamondNum" to 19990.0, "giftName" to "钻戒", "grade" to 0.0, "name" to "阿杰", "num" to 10.0, "time" to (it as Map<*, *>)["time"]) }
        }
        // The recreated room must hold one layer fragment and the same two gift pages, with
        // nothing duplicated.
        val again = opened.last().recreate().get() as LiveActivity
        idleUntil { again.mLive != null }
        assertEquals(1, allFragments(again.supportFragmentManager).filterIsInstance<LiveLayerFragment>().size)
        assertEquals(listOf(8, 2), allFragments(again.supportFragmentManager).filterIsInstance<LiveGiftFragment>().map { it.mGift.size })
    }

    /** Sending needs a chosen gift, and a balance below gold x count prompts a recharge. */
    @Test
    fun giftNeedsChoiceAndBalance() {
        viewer(newUser())
        val lay = layer(enter(TANG))!!
        tap(lay.view!!.v(R.id.btnGift))
        val d = lay.giftDialog.view!!
        tap(d.v(R.id.btnGive))
        // Sending with no gift chosen does not reach the balance check, so no recharge prompt is
        // shown.
        assertFalse(dialogTexts().contains("当前钻石不足，请充值"))
        rows(lay.giftDialog.childFragmentManager.fragments.filterIsInstance<LiveGiftFragment>()[0].view!!.v(R.id.recyclerView))[0]
            .v<View>(R.id.item).performClick()
        tap(d.v(R.id.btnGive))
        // With a gift chosen, the new account's balance is below gold times count, so the recharge
        // prompt appears.
        assertTrue(dialogTexts().contains("当前钻石不足，请充值"))
        clickText("确定")
        // Confirming starts RechargeActivity; no gift banner is shown, since nothing was sent.
        assertEquals(RechargeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(texts(liveView(lay.requireActivity() as LiveActivity).view!!.v(R.id.rewardLayout)).isEmpty())
    }

    @Test
    fun roomContributionRanking() {
        // Two seeded users each give gift 1 to TANG through the API, so the ranking has entries.
        for (ph in listOf("13800000003", "13800000004")) { loginAs(ph); assertEquals(0, api.giveGift("1", 1, TANG).blockingFirst().status) }
        viewer("13800000001")
        val lay = layer(enter(TANG))!!
        tap(lay.view!!.v(R.id.btnRank))
        val d = lay.rankDialog.view!!
        assertTrue(texts(d).toString(), "糖糖" in texts(d) && texts(d).any { it.startsWith("贡献值：") })
        val today = lay.rankDialog.todyFragment.view!!.v<RecyclerView>(R.id.recyclerView)
        idleUntil { rows(today).size >= 4 }
        val names = rows(today).map { it.v<TextView>(R.id.tvName).text.toString() }
        assertTrue(names.toString(), names.containsAll(listOf("王者", "小鱼", "阿杰", "莉莉")))
        // Rows after the first three show their rank as text, i + 1 for index i; the top three are
        // not checked this way.
        rows(today).forEachIndexed { i, r -> if (i > 2) assertEquals("${i + 1}", r.v<TextView>(R.id.tvNum).text.toString()) }
        tap(d.v(R.id.rbTotal))
        val total = lay.rankDialog.totalFragment.view!!.v<RecyclerView>(R.id.recyclerView)
        idleUntil { rows(total).size >= 4 }
        // The total list numbers its rows the same way: the fourth row shows 4.
        assertEquals("4", rows(total)[3].v<TextView>(R.id.tvNum).text.toString())
    }

    @Test
    fun guardsAndOpenGuard() {
        viewer("13800000006")
        val lay = layer(enter(TANG))!!
        tap(lay.view!!.v(R.id.btnGuard))
        val d = lay.guardDialog.view!!
        val list = lay.guardDialog.guardFragment.view!!.v<RecyclerView>(R.id.recyclerView)
        idleUntil { rows(list).isNotEmpty() }
        // The guard count must show a non-zero number, and the list must contain 小鱼.
        assertTrue(texts(d).toString(), texts(d).any { it.matches(Regex("[1-9]\\d*位守护")) } && texts(list).contains("小鱼"))
        tap(d.v(R.id.btnOpen))
        val open = open(shadowOf(app).nextStartedActivity) as OpenGuardActivity
        // Three guard durations are offered.
        idleUntil { rows(open.v(R.id.recyclerView)).size == 3 }
        assertTrue(visibleTexts(open).containsAll(listOf("糖糖", "1个月", "3个月", "12个月")))
        assertTrue(visibleTexts(open).any { it.matches(Regex("剩余时间:\\d+天")) })
        tap(open.v(R.id.btnGuard))
        // Opening a guard without choosing a duration is refused with a toast.
        assertEquals("请选择开通时间", ShadowToast.getTextOfLatestToast())
        rows(open.v(R.id.recyclerView))[0].performClick()
        // Choosing the first duration shows its price of 3000 diamonds.
        assertEquals("3000钻石", open.v<TextView>(R.id.tvGold).text.toString())
        tap(open.v(R.id.btnGuard))
        // A successful opening finishes the screen; the server's guard list for TANG then contains
        // 王者.
        idleUntil { open.isFinishing }
        assertEquals("开通守护成功", ShadowToast.getTextOfLatestToast())
        assertTrue(Gson().toJson(api.myGuard(TANG, mapOf("page" to 1, "pageSize" to 40)).blockingFirst().data).contains("王者"))
    }

    @Test
    fun anchorCardAndFollow() {
        viewer(newUser())
        val lay = layer(enter(JIE))!!
        // The anchor card is opened only after the anchor's name has loaded.
        idleUntil { lay.tvName.text.toString() == "阿杰" }
        tap(lay.view!!.v(R.id.ivAnchor))
        assertTrue(dialogTexts().toString(), dialogTexts().containsAll(listOf("阿杰", "户外旅行主播")) && dialogTexts().any { it.startsWith("粉丝:") })
        tap(lay.btnFollow1)
        idleUntil { ShadowToast.getTextOfLatestToast() == "关注成功" }
        // Following from the card hides both the card's button and the room's follow button.
        assertFalse(lay.btnFollow1.isShown || lay.view!!.v<View>(R.id.btnFollow).isShown)
        val again = layer(enter(JIE))!!
        // A new visit to the room starts with the follow button already hidden.
        assertFalse(again.view!!.v<View>(R.id.btnFollow).isShown)
    }

    @Test
    fun reportRoom() {
        viewer(newUser())
        val lay = layer(enter(TANG))!!
        val count = lay.view!!.v<TextView>(R.id.tvUserNum)
        idleUntil { rows(lay.view!!.v(R.id.rvUser)).isNotEmpty() }
        val shown = count.text.toString()
        tap(lay.view!!.v(R.id.ivAnchor))
        tap(lay.btnReport)
        assertTrue(dialogTexts().containsAll(listOf("举报原因", "其他", "色情", "政治", "暴力")))
        clickText("色情")
        idleUntil { ShadowToast.getTextOfLatestToast() == "举报成功，我们会尽快处理" }
        // The report must leave the viewer count shown unchanged.
        assertEquals(shown, count.text.toString())
    }

    /** A viewer who turns invisible shows in the audience list without the frame their row had before. */
    @Test
    fun audienceRowOfAViewerTurnedInvisibleHasNoFrame() {
        viewer("13800000006")
        val lay = layer(enter(TANG))!!
        // Noble frames showing in the audience rows, recomputed on each call.
        val frames = { rows(lay.view!!.v(R.id.rvUser)).map { it.v<ImageView>(R.id.ivNoble) }.filter { it.isShown && it.drawable != null } }
        idleUntil { frames().isNotEmpty() }
        // installMen(1) is the call this test uses to make the viewer invisible, and installMen(2)
        // turns that back at the end.
        assertEquals(0, api.installMen(1).blockingFirst().status)
        // Reloads the audience list through the presenter, as the room itself does.
        lay.presenter.setType(lay.TYPE_USERS).userList(TANG)
        idleUntil { frames().isEmpty() }
        assertEquals(0, api.installMen(2).blockingFirst().status)
    }

    @Test
    fun shareRoomAndVideo() {
        viewer("13800000001")
        val lay = layer(enter(TANG))!!
        tap(lay.view!!.v(R.id.btnShare))
        assertTrue(dialogTexts().containsAll(listOf("微信", "朋友圈", "QQ", "QQ空间")))
        clickText("朋友圈")
        // Choosing a share target closes the share dialog.
        assertFalse(dialogTexts().contains("朋友圈"))
        // The video page of 20004 has its own share button, which opens the same dialog.
        val page = open(Intent(app, LiveVideoActiviity::class.java).putExtra("anchorId", "20004"))
        tap(page.v(R.id.btnShare))
        clickText("微信")
        assertFalse(dialogTexts().contains("微信"))
    }

    @Test
    fun offlineAnchorVideoFollowAndLike() {
        // A new user opens the card of 莉莉 from home, which starts that video page.
        val page = open(fromHome(newUser(), "莉莉"))
        idleUntil { page.v<TextView>(R.id.tvName).text.toString() == "莉莉" }
        assertEquals("关注", page.v<TextView>(R.id.btnFollow).text.toString())
        // The like count is read as an int; one like must add one.
        val likes = page.v<TextView>(R.id.tvLike).text.toString().toInt()
        tap(page.v(R.id.btnLike))
        idleUntil { page.v<TextView>(R.id.tvLike).text.toString() == "${likes + 1}" }
        // Follow toggles: the label flips to followed and back, and the unfollow shows its toast.
        tap(page.v(R.id.btnFollow))
        idleUntil { page.v<TextView>(R.id.btnFollow).text.toString() == "已关注" }
        tap(page.v(R.id.btnFollow))
        idleUntil { page.v<TextView>(R.id.btnFollow).text.toString() == "关注" }
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast())
        // A like tapped before the video's details arrive sends nothing.
        val early = Robolectric.buildActivity(LiveVideoActiviity::class.java, Intent(app, LiveVideoActiviity::class.java).putExtra("anchorId", "20004")).create().also { opened.add(it) }.get()
        tap(early.v(R.id.btnLike))
        // The expected count is likes + 1, the value after the first like, so the early tap adds
        // nothing.
        idleUntil { early.v<TextView>(R.id.tvLike).text.toString() == "${likes + 1}" }

        // For 20007 the page shows its not-live layout rlNotLive.
        val none = open(Intent(app, LiveVideoActiviity::class.java).putExtra("anchorId", "20007"))
        idleUntil { none.v<View>(R.id.rlNotLive).isShown }
    }

    @Test
    fun viewerJoinsPkGroup() {
        val jie = loginAs("13800000003")
        // 13800000003 starts a PK between JIE and TANG; finally signs in as that user again and
        // stops it whatever happens.
        assertEquals(0, api.pkStart(JIE, TANG).blockingFirst().status)
        try {
            val me = viewer(newUser())
            val a = enter(JIE)
            val view = liveView(a).view!!
            assertTrue(view.v<View>(R.id.llPkInfos).isShown)
            val red = view.v<ImageView>(R.id.ivRedHead).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
            // Glide keeps its target as a view tag; the target's private model field holds what
            // was loaded, which must be this user's portrait.
            assertEquals(jie.portrait, red.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(red))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            // After two seconds the timer reads two digits, m, two digits, s, e.g. 04m58s.
            assertTrue(view.v<TextView>(R.id.tvTimer).text.matches(Regex("\\d\\dm\\d\\ds")))
            // A join_pk message naming this user's totalImGroupId. Sent as custom JSON in the room
            // group, it must make the viewer join "@TGS#pk" followed by JIE.
            val join = PKMessage().apply {
                cmd = "join_pk"; userInfo = jie
                data = PKMessage.PKData().apply { type = "join_pk"; roomID = jie.totalImGroupId }
            }
            val msg = TIMMessage().apply { addElement(TIMCustomElem().apply { data = Gson().toJson(join).toByteArray() }) }
            TIMService.joinGroup(jie.userId, "@TGS#live$JIE")
            assertEquals(0, TIMService.deliverFrom(jie.userId, TIMConversationType.Group, "@TGS#live$JIE", msg))
            idleUntil { TIMService.isMember(me.userId, "@TGS#pk$JIE") }
        } finally {
            loginAs("13800000003"); api.stopPk().blockingFirst()
        }
    }

    /** A viewer's gift during a PK also goes to the PK group; the next chat line goes to the room again. */
    @Test
    fun chatAfterAPkGiftGoesToTheRoom() {
        val jie = loginAs("13800000003")
        assertEquals(0, api.pkStart(JIE, TANG).blockingFirst().status)
        try {
            viewer("13800000001")
            val lay = layer(enter(JIE))!!
            val join = PKMessage().apply {
                cmd = "join_pk"; userInfo = jie
                data = PKMessage.PKData().apply { type = "join_pk"; roomID = jie.totalImGroupId }
            }
            TIMService.joinGroup(jie.userId, "@TGS#live$JIE")
            assertEquals(0, TIMService.deliverFrom(jie.userId, TIMConversationType.Group, "@TGS#live$JIE",
                TIMMessage().apply { addElement(TIMCustomElem().apply { data = Gson().toJson(join).toByteArray() }) }))
            // The layer stores the PK group id once it has handled the join message.
            idleUntil { lay.pkImGroupId == jie.totalImGroupId }
            tap(lay.view!!.v(R.id.btnGift))
            rows(lay.giftDialog.childFragmentManager.fragments.filterIsInstance<LiveGiftFragment>()[0].view!!.v(R.id.recyclerView))[0]
                .v<View>(R.id.item).performClick()
            tap(lay.giftDialog.view!!.v(R.id.btnGive))
            lay.view!!.v<EditText>(R.id.etInput).setText("PK加油")
            tap(lay.view!!.v(R.id.sendInput))
            // After the gift, the next chat text must be the room group's last message.
            assertEquals("PK加油", sent(JIE).content)
        } finally {
            loginAs("13800000003"); api.stopPk().blockingFirst()
        }
    }

    /** Leaving a room while its PK countdown runs: the countdown ends with the screen. */
    @Test
    fun leavingDuringThePkCountdown() {
        // Five-second PK and punishment phases, so both end within the 12 seconds idled below;
        // finally restores 300000 and 120000.
        server.pkMillis = 5_000; server.punishMillis = 5_000
        loginAs("13800000003")
        try {
            assertEquals(0, api.pkStart(JIE, TANG).blockingFirst().status)
            viewer(newUser())
            val a = enter(JIE)
            assertTrue(liveView(a).view!!.v<View>(R.id.llPkInfos).isShown)
            // Taken out of opened before being destroyed, so close() does not destroy it again.
            // Running the clock past both phases must then end without an error.
            opened.removeAt(opened.size - 1).pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        } finally {
            server.pkMillis = 300_000; server.punishMillis = 120_000
            loginAs("13800000003"); api.stopPk().blockingFirst()
        }
    }

    /** Another viewer's gift while the own combo shows: the own gift is charged when its combo ends, the other's is not. */
    @Test
    fun ownComboChargedWhenAnotherGiftArrives() {
        viewer("13800000006")
        // Purchase records from the last 50, read fresh on each call; count gives how many have a
        // given gift name.
        val history = { (api.purchaseHistory(mapOf("type" to 1, "page" to 1, "pageSize" to 50)).blockingFirst().data as Map<*, *>)["gift"] as List<*> }
        val count = { name: String -> history().count { (it as Map<*, *>)["giftName"] == name } }
        val roses = count("玫瑰")
        val lollies = count("棒棒糖")
        val lay = layer(enter(JIE))!!
        tap(lay.view!!.v(R.id.btnGift))
        rows(lay.giftDialog.childFragmentManager.fragments.filterIsInstance<LiveGiftFragment>()[0].view!!.v(R.id.recyclerView))[0]
            .v<View>(R.id.item).performClick()
        tap(lay.giftDialog.view!!.v(R.id.btnGive))
        // Another viewer's gift arrives over IM while the own combo is on screen.
        chat("10005", "@TGS#live$JIE", chatBean(1, "路人丙", "").apply {
            gift = Gson().fromJson("""{"giftId":"2","giftName":"棒棒糖","giftPic":"","giftNum":1,"comboNum":1,"gold":10}""", LiveGift::class.java)
        })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        idleUntil { count("玫瑰") == roses + 1 }
        // Only the own gift is added to this user's history; the other viewer's gift is not.
        assertEquals(lollies, count("棒棒糖"))
    }

    /** The server's refusal (an anchor gone offline) reaches the viewer. */
    @Test
    fun offlineRoomShowsServerReason() {
        viewer("13800000001")
        open(Intent(app, LiveActivity::class.java).putExtra("anchorId", "20007"))
        // The server's refusal for 20007 reaches the viewer as a toast.
        idleUntil { ShadowToast.getTextOfLatestToast() == "主播未开播" }
    }
}
