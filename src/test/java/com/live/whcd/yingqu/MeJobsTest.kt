/*
 * Drives the profile, wallet, recharge, noble and equipment screens under Robolectric against a
 * server reached through TestServer, and checks both what the views show and what the API reports
 * afterwards. Most tests create a throwaway account with fresh() or rich(), open an activity,
 * click with tap() and pick(), then wait with idle() or idleUntil before asserting on visible
 * text, toasts or the queue of started activities. Account state is read back through info(),
 * which asks the API again on every call. The static flags on PayTask and WXAPIFactory are set
 * only inside try blocks and reset to false in finally, so a failing test does not leave them set.
 */
package com.live.whcd.yingqu

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alipay.sdk.app.PayTask
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.live.whcd.yingqu.bean.UserInfo
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.ext.ViewClickDelay
import com.live.whcd.yingqu.net.ApiSevice
import com.live.whcd.yingqu.net.RetrofitHelper
import com.live.whcd.yingqu.server.StubServer
import com.live.whcd.yingqu.ui.activity.*
import com.live.whcd.yingqu.ui.fragment.EquipmentFragment
import com.live.whcd.yingqu.utils.Constants
import com.live.whcd.yingqu.utils.SPUtils
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.sina.helper.MD5
import java.io.File
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Me, wallet and privileges. */
@RunWith(RobolectricTestRunner::class)
class MeJobsTest {
    /**
     * Reads TestServer.server once before any test runs, so whatever that access sets up is in
     * place before the first request.
     */
    companion object { @BeforeClass @JvmStatic fun startServer() { TestServer.server } }

    private val server get() = TestServer.server
    /**
     * A new service object is built on every access, and the !! fails the test if getRetrofit()
     * returns null.
     */
    private val api get() = RetrofitHelper().getRetrofit()!!.create(ApiSevice::class.java)
    private val app get() = RuntimeEnvironment.getApplication()

    /** Registers a new account through the API and signs it in. */
    private fun fresh(): UserInfo {
        // The phone number is "137" plus the current microseconds modulo 10^8, padded to 8 digits.
        // For example, nanoTime 5_000_123_456_789 gives 5_000_123_456 µs, and modulo 10^8 that is
        // 123_456, so the number is "13700123456".
        val ph = "137" + (System.nanoTime() / 1000 % 100000000).toString().padStart(8, '0')
        // The same MD5 hex digest is sent as both the password and its confirmation.
        val pwd = MD5.hexdigest("123456")
        // A code has to be requested before registering. lastCode then reads it back from the
        // server, and its !! fails the test if no code was recorded for this phone. Status 0 is
        // taken as success.
        api.getVerify(ph, Constants.VERIFY.REGISETER).blockingFirst()
        assertEquals(0, api.register(ph, server.lastCode(ph)!!, pwd, pwd).blockingFirst().status)
        return loginAs(ph)
    }
    /** A new account whose order for package [pkg] was paid. */
    private fun rich(pkg: String): UserInfo { val u = fresh(); api.recharge(pkg, 1).blockingFirst(); server.paid(u.phone); return loginAs(u.phone) }
    /**
     * The response data is serialised and parsed again with Gson, so whatever type it was decoded
     * as becomes a UserInfo. Each call makes a new request, which is why idleUntil conditions can
     * poll it.
     */
    private fun info() = Gson().fromJson(Gson().toJson(api.userInfo().blockingFirst().data), UserInfo::class.java)
    private fun open(c: Class<out Activity>) = start(Intent(app, c))
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Empties the started-activity queue and reverses it so the class names follow launch order,
     * as the assertions expect. Calling it and ignoring the result just clears launches from
     * earlier steps.
     */
    private fun started() = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList().reversed()
    /**
     * ViewClickDelay.hash is reset before every click so the value stored by an earlier tap cannot
     * affect this one.
     */
    private fun tap(v: View) { ViewClickDelay.hash = 0; v.performClick() }
    /**
     * Depth-first search that returns the first view, this view included, that matches p, or null
     * if none does.
     */
    private fun View.find(p: (View) -> Boolean): View? =
        if (p(this)) this else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(p) } }
    /**
     * The predicate always returns false, so the whole tree is walked and the text of every shown,
     * non-blank TextView is collected in traversal order.
     */
    private fun View.texts() = mutableListOf<String>().also { l -> find { if (it.isShown && it is TextView && it.text.isNotBlank()) l.add(it.text.toString()); false } }
    /**
     * Gives an empty list when no dialog has been shown or it has no window.
     */
    private fun dialogTexts() = ShadowDialog.getLatestDialog()?.window?.decorView?.texts().orEmpty()
    /** Taps the entry with [text] in the dialog shown last (AlertView, pickers). */
    private fun pick(text: String) { ShadowDialog.getLatestDialog().window!!.decorView.find { it is TextView && it.text == text }!!.performClick(); idle() }
    /**
     * Advances the main looper clock by 200 ms and runs every task that falls due within that
     * time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    /**
     * Idles first so the adapter has laid out its items. An id of 0 returns the whole item view;
     * any other id looks up a child view. The !! fails if position i has no bound view holder.
     */
    private fun RecyclerView.child(i: Int, id: Int): View { idle(); return findViewHolderForAdapterPosition(i)!!.itemView.let { if (id == 0) it else it.findViewById(id) } }

    @Test
    fun meTabShowsProfileAndRefreshesOnUpdate() {
        // The second account follows me, so me should show one fan. Then loginAs(me.phone)
        // switches the session back to me.
        val me = fresh(); fresh(); api.follow(me.userId).blockingFirst(); loginAs(me.phone)
        val home = open(HomeActivity::class.java)
        home.findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.navigation_me
        idleUntil { "粉丝：1" in visibleTexts(home) }
        assertTrue(visibleTexts(home).containsAll(listOf(me.userName, "关注：0", "0获赞")))
        api.updateUserInfo(mapOf("nickName" to "改过的名字")).blockingFirst()
        EventBus.getDefault().post(MessageEvent(type = MessageEvent.UPDATA_USER_INFO))
        idleUntil { "改过的名字" in visibleTexts(home) }
        // started() first clears earlier launches, so the assertion sees only the three activities
        // opened by these taps, in tap order.
        started(); for (id in listOf(R.id.tvFansNum, R.id.btnEquip, R.id.btnAnchorCenter)) tap(home.findViewById(id))
        assertEquals(listOf(FansActivity::class.java, MyEquipmentActivity::class.java, AnchorNotAuthActivity::class.java).map { it.name }, started())
        // After recreation only homeFragment is visible, so the selected Me tab is not restored.
        val again = recreate(home) as HomeActivity
        assertEquals(listOf<Fragment>(again.homeFragment), again.supportFragmentManager.fragments.filter { it.isVisible })
    }

    @Test
    fun meWithoutSessionAsksToLogin() {
        // An empty token leaves no session, so opening the Me tab should show the log-in prompt
        // dialog.
        SPUtils.getInstance().putToken("")
        val home = open(HomeActivity::class.java)
        home.findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.navigation_me
        idle()
        assertTrue("请登录后再试" in dialogTexts())
    }

    @Test
    fun editProfileRowsAndAvatarReachServer() {
        fresh()
        val a = open(UserDataActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        // Row 0 starts the editor for a result. The test starts that intent itself and passes the
        // editor's result back through receiveResult.
        rv.child(0, 0).performClick()
        val req = shadowOf(a).nextStartedActivityForResult.intent
        val edit = start(req)
        edit.findViewById<EditText>(R.id.extName).setText("阿明")
        tap(edit.findViewById(R.id.tvRight))
        idleUntil { edit.isFinishing }
        shadowOf(a).receiveResult(req, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        assertEquals("阿明", (rv.child(0, R.id.tvRight) as TextView).text)
        rv.child(1, 0).performClick()
        val year = java.util.Calendar.getInstance()[java.util.Calendar.YEAR]
        (ShadowDialog.getLatestDialog().window!!.decorView.find { it is DatePicker } as DatePicker).updateDate(year - 20, 0, 1)
        pick("确定")
        idleUntil { info().age == 20 }
        // Rows 3, 4 and 5 open pickers whose choices map to the codes checked next: the picked sex
        // gives 1 and the picked state gives 2. Row 2 is not touched.
        rv.child(3, 0).performClick(); pick("女")
        idleUntil { info().sex == 1 }
        rv.child(4, 0).performClick(); pick("单身")
        idleUntil { info().emotionalState == 2 }
        rv.child(5, 0).performClick(); pick("确定")
        idleUntil { info().hometown == "北京市 东城区" }
        assertEquals(listOf("阿明", "20", "女", "单身", "北京市 东城区"), listOf(0, 1, 3, 4, 5).map { (rv.child(it, R.id.tvRight) as TextView).text })
        // Both permissions are granted first so that choosing the album source is not stopped by a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        tap(a.findViewById(R.id.btnHead)); pick("相册")
        val f = File(a.cacheDir, "head.png").apply { writeBytes(StubServer.png(8, 8, 0xFF0000)) }
        // Stands in for the gallery's reply with a file URI to an 8×8 PNG. The upload succeeds
        // once the portrait path starts with "image/".
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(f)))
        idleUntil { info().portrait.startsWith("image/") }
        assertEquals("阿明", info().userName)
    }

    @Test
    fun editorsRefuseEmptyText() {
        fresh()
        // A null message means the expected toast is the input field's hint text.
        for ((c, msg) in listOf(UpdateNameActivity::class.java to "昵称不能设置为空", UpdateOccupationActivity::class.java to null,
                UpdateSignNameActivity::class.java to "个性签名不能为空")) {
            val a = open(c)
            tap(a.findViewById(R.id.tvRight))
            assertEquals(msg ?: a.findViewById<EditText>(R.id.extName).hint.toString(), toast())
        }
    }

    @Test
    fun fansListFollowsBack() {
        val me = fresh()
        // b and c both follow me, and me follows only b back. So row 0 (b) reads as already
        // followed and row 1 (c) offers to follow. Following c makes the follow count 2.
        val b = fresh(); api.follow(me.userId).blockingFirst()
        val c = fresh(); api.follow(me.userId).blockingFirst()
        loginAs(me.phone); api.follow(b.userId).blockingFirst()
        val a = open(FansActivity::class.java)
        idleUntil { c.userName in visibleTexts(a) }
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("已关注", "关注"), (0..1).map { (rv.child(it, R.id.txtIsFollow) as TextView).text })
        rv.child(1, R.id.txtIsFollow).performClick()
        idleUntil { (rv.child(1, R.id.txtIsFollow) as TextView).text == "已关注" }
        assertEquals(2, info().follow)
        // A new account with no fans is used to check the empty-list text.
        fresh()
        val empty = open(FansActivity::class.java)
        idleUntil { "暂时还没有粉丝~" in visibleTexts(empty) }
    }

    @Test
    fun accountShowsBalanceAndLinks() {
        // Uses the seeded account 13800000001, whose balance is read at login and compared as
        // text.
        val money = loginAs("13800000001").myMoney
        val a = open(MyAccountActivity::class.java)
        idleUntil { a.findViewById<TextView>(R.id.tvBalance).text == money.toString() }
        started()
        for (id in listOf(R.id.btnRecharge, R.id.btnRechargeRecord, R.id.btnConsumRecord)) tap(a.findViewById(id))
        assertEquals(listOf(RechargeActivity::class.java, RechargeRecordActivity::class.java, ConsumRecordActivity::class.java).map { it.name }, started())
    }

    @Test
    fun rechargeWithAlipayUnpaidThenPaid() {
        val me = fresh()
        val a = open(RechargeActivity::class.java)
        idleUntil { visibleTexts(a).containsAll(listOf("60钻石", "19980钻石", "¥1998")) }
        tap(a.findViewById(R.id.btnRecharge))
        assertEquals("请选择支付方式", toast())
        a.findViewById<RecyclerView>(R.id.recyclerView).child(1, 0).performClick()
        tap(a.findViewById(R.id.btnRecharge)); pick("支付宝")
        // After the wait, the latest toast is still the earlier payment-method message, so the
        // unpaid attempt produced no success toast.
        Thread.sleep(500); idle()
        assertEquals("请选择支付方式", toast())
        PayTask.paidForTests = true
        try {
            tap(a.findViewById(R.id.btnRecharge)); pick("支付宝")
            idleUntil { toast() == "支付成功" }
        } finally { PayTask.paidForTests = false }
        // Package row 1 credits 300 diamonds once the server marks the order paid.
        server.paid(me.phone)
        assertEquals(300, info().myMoney)
    }

    @Test
    fun rechargeWithWechatNeedsTheAppAndAnswersItsResult() {
        fresh()
        val a = open(RechargeActivity::class.java)
        idleUntil { "300钻石" in visibleTexts(a) }
        a.findViewById<RecyclerView>(R.id.recyclerView).child(1, 0).performClick()
        tap(a.findViewById(R.id.btnRecharge)); pick("微信")
        idleUntil { toast() == "未安装微信" }
        // Installing a package named com.tencent.mm makes the app treat WeChat as present, so
        // later attempts go on to launch an activity.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        for (paid in listOf(false, true)) {
            WXAPIFactory.paidForTests = paid
            try {
                started(); tap(a.findViewById(R.id.btnRecharge)); pick("微信")
                // Waits for the payment result activity to be launched, then starts it so it can
                // answer. The toast depends on the paid flag.
                idleUntil { shadowOf(app).peekNextStartedActivity() != null }
                start(shadowOf(app).nextStartedActivity)
                idle()
                assertEquals(if (paid) "支付成功" else "支付未完成", toast())
            } finally { WXAPIFactory.paidForTests = false }
        }
    }

    @Test
    fun rechargeRecordListsPaidOrders() {
        loginAs("13800000001")
        val a = open(RechargeRecordActivity::class.java)
        idleUntil { visibleTexts(a).containsAll(listOf("+5880钻石", "+19980钻石", "支付宝充值", "微信充值", "¥1998")) }
    }

    @Test
    fun spendingHistoryByKind() {
        loginAs("13800000001")
        val a = open(ConsumRecordActivity::class.java)
        idleUntil { visibleTexts(a).containsAll(listOf("收礼人：", "跑车 * 1", "-520钻石")) }
        // Page 1 lists guard purchases.
        a.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        idleUntil { visibleTexts(a).containsAll(listOf("守护直播：", "糖糖", "1个月", "-3000钻石")) }
    }

    @Test
    fun nobleCentreOpensARank() {
        // Package "5" leaves 5880 diamonds. Opening the rank on page 1 costs 3000, which leaves
        // 2880 with nobleLv 2.
        rich("5")
        val a = open(NobleCenterActivity::class.java) as NobleCenterActivity
        a.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val v = a.fragments[1].requireView()
        idleUntil { v.texts().containsAll(listOf("3000币", "8400币", "16200币", "30000币")) }
        tap(v.findViewById(R.id.btnOpenNoble))
        idleUntil { "开通贵族成功" in dialogTexts() }
        assertEquals(listOf(2, 2880), info().let { listOf(it.nobleLv, it.myMoney) })
        pick("确定")
        // Confirming the success dialog finishes the centre.
        assertTrue(a.isFinishing)
        val r = open(ConsumRecordActivity::class.java)
        // Page 2 of the consumption record lists noble purchases.
        r.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        idleUntil { visibleTexts(r).containsAll(listOf("开通贵族1个月", "-3000钻石")) }
    }

    @Test
    fun nobleWithoutDiamondsShowsServerMessage() {
        fresh()
        val a = open(NobleCenterActivity::class.java) as NobleCenterActivity
        // A new account has no diamonds, so the 1000-coin rank on page 0 is refused with the
        // server's message.
        val v = a.fragments[0].requireView()
        idleUntil { "1000币" in v.texts() }
        tap(v.findViewById(R.id.btnOpenNoble))
        idleUntil { toast() == "钻石不足，请充值" }
        assertEquals(0, info().nobleLv)
    }

    @Test
    fun equipmentWearsTakesOffAndSendsToShops() {
        // Buys rank "2" for one month after the recharge. The later login refreshes the session.
        val me = rich("5"); api.openNoble("2", 1).blockingFirst(); loginAs(me.phone)
        val a = open(MyEquipmentActivity::class.java) as MyEquipmentActivity
        assertNotEquals(Color.WHITE, (a.findViewById<View>(R.id.tabLayout).background as ColorDrawable).color)
        val v = a.fragments[0].requireView()
        val have = v.findViewById<RecyclerView>(R.id.rvHave)
        idle()
        assertTrue(v.texts().containsAll(listOf("骑士贵族", "青铜贵族", "白银贵族", "王者贵族")))
        // Wearing item 1 sets nobleMedal to 2 and relabels its button. A second tap takes it off
        // and sets nobleMedal back to 0.
        have.child(1, R.id.btnWear).performClick()
        idleUntil { toast() == "佩戴成功" }
        assertEquals(listOf(2, "取消佩戴"), listOf(info().nobleMedal, (have.child(1, R.id.btnWear) as TextView).text))
        have.child(1, R.id.btnWear).performClick()
        idleUntil { toast() == "已取消佩戴" }
        assertEquals(0, info().nobleMedal)
        started()
        v.findViewById<RecyclerView>(R.id.rvNotHave).child(0, R.id.tvTryOn).performClick()
        // Child 3 of the tab layout selects the fourth fragment. Try-on from tab 0 opens
        // NobleCenterActivity, and try-on from tab 3 opens RechargeActivity.
        a.findViewById<ViewGroup>(R.id.tabLayout).getChildAt(3).performClick(); idle()
        a.fragments[3].requireView().findViewById<RecyclerView>(R.id.rvNotHave).child(0, R.id.tvTryOn).performClick()
        assertEquals(listOf(NobleCenterActivity::class.java.name, RechargeActivity::class.java.name), started())
        // After recreation there are four EquipmentFragments with types 0 to 3.
        assertEquals(listOf(0, 1, 2, 3), (recreate(a) as MyEquipmentActivity).supportFragmentManager.fragments.filterIsInstance<EquipmentFragment>().map { it.type }.sorted())
    }

    @Test
    fun levelPageShowsProgress() {
        val u = loginAs("13800000001")
        val a = open(UserLevelActivity::class.java)
        assertTrue(visibleTexts(a).containsAll(listOf(u.userName, "距离下一等级还差${u.needExp}经验", "LV${u.userLv}", "LV${u.userLv + 1}")))
        val bar = a.findViewById<ProgressBar>(R.id.progressBar)
        // The bar's max is nowExp + needExp. For example, nowExp 40 and needExp 60 give a progress
        // of 40 out of 100.
        assertEquals(listOf(u.nowExp, u.nowExp + u.needExp), listOf(bar.progress, bar.max))
    }
}
