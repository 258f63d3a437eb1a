/*
 * Drives the settings pages end to end under Robolectric against the test server, using screen
 * helpers inherited from AcctScreens. A typical test logs in with loginAs, opens an activity, taps
 * and types into views, and waits with idleUntil for a toast or visible text. It then checks the
 * result twice: on the screen, and through the api object, which reads the server's state
 * directly. Tests that change a user's data register a fresh phone first.
 */
package com.live.whcd.yingqu

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.live.whcd.yingqu.ui.activity.APPVersionActivity
import com.live.whcd.yingqu.ui.activity.AgreementActivity
import com.live.whcd.yingqu.ui.activity.BlacklistActivity
import com.live.whcd.yingqu.ui.activity.CheckPhoneActivity
import com.live.whcd.yingqu.ui.activity.FeedbackActivity
import com.live.whcd.yingqu.ui.activity.HelpCenterActivity
import com.live.whcd.yingqu.ui.activity.LoginActivity
import com.live.whcd.yingqu.ui.activity.RichTextActivity
import com.live.whcd.yingqu.ui.activity.SettingActivity
import com.live.whcd.yingqu.ui.activity.UpdatePhoneActivity
import com.live.whcd.yingqu.utils.Constants
import java.io.File
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Settings jobs through SettingActivity and the pages it opens. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest : AcctScreens() {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() { TestServer.server }
    }

    /**
     * Builds and sets up the activity named by a started intent, so the page a tap opened can be
     * inspected; the class cast is unchecked.
     */
    private fun follow(i: Intent): Activity = Robolectric.buildActivity(Class.forName(i.component!!.className) as Class<Activity>, i).setup().get()
    /**
     * The item view at adapter position n of the page's recyclerView; the !! fails if that row is
     * not laid out yet.
     */
    private fun Activity.row(n: Int): View = findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(n)!!.itemView
    /**
     * Reads the user as the server holds it; Gson maps JSON numbers in a Map to Double, which is
     * why isInvisible is compared with 1.0 and 2.0.
     */
    private fun serverUser() = api.userInfo().blockingFirst().data as Map<*, *>

    @Test
    fun settingsHubOpensItsPages() {
        val s = open<SettingActivity>()
        s.tap(R.id.btnBlack)
        // While logged out, the blacklist button only shows the login prompt and starts no page.
        dialogView("请登录后再试")
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
        loginAs("13800000001")
        for ((id, page) in listOf(R.id.btnBlack to BlacklistActivity::class, R.id.btnPhone to CheckPhoneActivity::class,
                R.id.btnFeedback to FeedbackActivity::class, R.id.btnAgreement to AgreementActivity::class,
                R.id.btnVersion to APPVersionActivity::class)) {
            s.tap(id)
            assertEquals(page.java.name, nextStarted().component!!.className)
        }
        s.tap(R.id.btnAboutUs)
        // About us reuses the rich-text page with type 3, the same extra the about page is opened
        // with in the agreement test.
        assertEquals(3, nextStarted().getIntExtra("type", 0))
    }

    @Test
    fun changeBoundPhone() {
        val old = freshPhone()
        register(old)
        loginAs(old)
        val c = open<CheckPhoneActivity>()
        assertEquals(old, c.text(R.id.etPhone))
        // The bind button stays disabled until a code has been typed.
        assertFalse(c.findViewById<View>(R.id.btnBand).isEnabled)
        c.tap(R.id.mVerifyCodeBtn)
        idleUntil { toast() == "验证码发送成功" }
        assertTrue(countdown.matches(c.text(R.id.mVerifyCodeBtn)))
        c.edit(R.id.etCode, "000000")
        assertTrue(c.findViewById<View>(R.id.btnBand).isEnabled)
        c.tap(R.id.btnBand)
        // A made-up code is refused by the server and the page stays; only the code the server
        // actually sent opens UpdatePhoneActivity.
        idleUntil { toast() == "验证码错误或已过期" }
        c.edit(R.id.etCode, server.lastCode(old)!!)
        c.tap(R.id.btnBand)
        waitStarted()

        val u = follow(nextStarted()) as UpdatePhoneActivity
        assertTrue(visibleTexts(u).containsAll(listOf("更换后请使用新手机号登录", "完成")))
        assertFalse(u.findViewById<View>(R.id.btnBand).isEnabled)
        val new = freshPhone()
        u.edit(R.id.etPhone, new)
        // Clears the earlier "验证码发送成功" toast, so the wait below succeeds only on the reply to this
        // second send.
        org.robolectric.shadows.ShadowToast.reset()
        u.tap(R.id.mVerifyCodeBtn)
        // The code reply closes the loader, which cancels every pending request: submit only after it.
        idleUntil { toast() == "验证码发送成功" }
        u.edit(R.id.etCode, server.lastCode(new)!!)
        u.tap(R.id.btnBand)
        idleUntil { u.isFinishing && c.isFinishing }
        assertEquals("手机号修改成功，请重新登录", toast())
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        // After the change the new phone logs in and the old one no longer does.
        assertTrue(canLogin(new, "123456"))
        assertFalse(canLogin(old, "123456"))
    }

    @Test
    fun mysteryModeIsForTheKingNobleOnly() {
        loginAs("13800000005")
        val plain = open<SettingActivity>()
        plain.tap(R.id.btnMys)
        // 13800000005 is turned away on the client: a toast and no dialog.
        assertEquals("至尊王者贵族才能开启隐身模式", toast())
        assertFalse(plain.mysDialog.isShowing)

        loginAs("13800000006")
        val s = open<SettingActivity>()
        s.tap(R.id.btnMys)
        assertTrue(s.mysDialog.isShowing)
        click(s.switchBtn)
        idleUntil { toast() == "神秘人模式已打开" }
        assertEquals("神秘人模式已打开", s.tvOpen.text.toString())
        // isInvisible is 1 for on and 2 for off, both in the cached user and on the server.
        assertEquals(1, sp.userInfo!!.isInvisible)
        assertEquals(1.0, serverUser()["isInvisible"])
        click(s.switchBtn)
        idleUntil { toast() == "神秘人模式已关闭" }
        assertEquals(2, sp.userInfo!!.isInvisible)
        assertEquals(2.0, serverUser()["isInvisible"])
    }

    @Test
    fun mysterySwitchMovesBackWhenTheServerRefuses() {
        val me = loginAs("13800000001")
        // Only the cached copy claims nobleLv 5, so the screen lets the switch move. The server
        // still refuses, and the switch, the isSetting flag, the label and the cached value must
        // all fall back to off.
        sp.putUserInfo(me.copy(nobleLv = 5))
        val s = open<SettingActivity>()
        s.tap(R.id.btnMys)
        click(s.switchBtn)
        idleUntil { toast() == "至尊王者贵族才能开启隐身模式" }
        assertFalse(s.switchBtn.isChecked)
        assertFalse(s.isSetting)
        assertEquals("神秘人模式已关闭", s.tvOpen.text.toString())
        assertEquals(2, sp.userInfo!!.isInvisible)
    }

    @Test
    fun blacklistViewAndRemove() {
        val ph = freshPhone()
        register(ph)
        loginAs(ph)
        // Both users are blacklisted through the api directly, so only the screen's list and
        // removal are exercised.
        api.pullBlack("10002", 1).blockingFirst()
        api.pullBlack("10003", 1).blockingFirst()
        val a = open<BlacklistActivity>()
        idleUntil { visibleTexts(a).containsAll(listOf("糖糖", "阿杰")) }
        click(a.row(0).findViewById(R.id.btnRemove))
        dialogView("是否确认移除黑名单？")
        // Cancel in the confirm dialog must leave the row; only confirm removes it, both on screen
        // and on the server.
        click(dialogView("取消"))
        click(a.row(0).findViewById(R.id.btnRemove))
        click(dialogView("确定"))
        idleUntil { "糖糖" !in visibleTexts(a) }
        assertTrue("阿杰" in visibleTexts(a))
        assertEquals(listOf("阿杰"), ((api.blacklist(emptyMap()).blockingFirst().data as Map<*, *>)["list"] as List<*>).map { (it as Map<*, *>)["nickName"] })
    }

    @Test
    fun feedbackWithPickedImages() {
        loginAs("13800000001")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val a = open<FeedbackActivity>()
        a.tap(R.id.btnSubmit)
        assertEquals("反馈内容不能为空", toast())
        idle()
        // Position 0 is the tile that opens the picture-source dialog; choosing the album sends
        // ACTION_GET_CONTENT.
        click(a.findViewById<RecyclerView>(R.id.rvFBImage).findViewHolderForAdapterPosition(0)!!.itemView)
        click(dialogView("相册"))
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val files = (1..2).map { File(a.cacheDir, "fb$it.jpg").apply { writeBytes(byteArrayOf(it.toByte(), 7, 7)) } }
        val clip = ClipData.newRawUri("", Uri.fromFile(files[0])).apply { addItem(ClipData.Item(Uri.fromFile(files[1]))) }
        // Two files come back as clipData. The loader shows while they upload and hides once the
        // grid holds three entries, including the tile tapped above.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        assertTrue(a.isShowDialog())
        val grid = a.findViewById<RecyclerView>(R.id.rvFBImage)
        idleUntil { a.adapter.data.size == 3 && grid.findViewHolderForAdapterPosition(2) != null }
        assertFalse(a.isShowDialog())
        click(grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.btnDelete))
        // Deleting one picture leaves two entries, so only one picture is sent with the feedback.
        assertEquals(2, a.adapter.data.size)
        // Blank text passes the screen's check but the server refuses it; the picked image stays for the next try.
        a.edit(R.id.extContent, " ")
        org.robolectric.shadows.ShadowToast.reset()
        a.tap(R.id.btnSubmit)
        idleUntil { toast() == "反馈内容不能为空" }
        assertEquals(2, a.adapter.data.size)
        a.edit(R.id.extContent, "希望增加夜间模式")
        // The counter shows the typed length out of 200; the text has 8 characters.
        assertEquals("8/200", a.text(R.id.txtContentNum))
        a.tap(R.id.btnSubmit)
        idleUntil { a.isFinishing }
        assertEquals("感谢您的反馈", toast())
        val sent = server.feedbackOf("13800000001").last()
        assertEquals("希望增加夜间模式", sent[1])
        // sent[2] is a JSON array of OSS keys. Each key is read back through BUCKET_PREFIX and
        // must equal one of the picked files, whichever one was not deleted.
        val stored = Gson().fromJson(sent[2], Array<String>::class.java).map { URL(Constants.OSS.BUCKET_PREFIX + it).readBytes().toList() }
        assertEquals(1, stored.size)
        assertTrue(stored[0] in files.map { it.readBytes().toList() })
    }

    @Test
    fun helpCentreOpensAnAnswer() {
        val a = open<HelpCenterActivity>()
        idleUntil { visibleTexts(a).containsAll(listOf("如何充值钻石", "如何成为主播", "什么是守护")) }
        // Row 1 is the second question; its answer page shows the title and the rich text.
        click(a.row(1))
        val page = follow(nextStarted())
        assertTrue("如何成为主播" in visibleTexts(page))
        assertTrue(page.text(R.id.txtRic).contains("提交实名认证资料"))
    }

    @Test
    fun agreementAboutAndRulesPages() {
        val a = open<AgreementActivity>()
        idleUntil { visibleTexts(a).containsAll(listOf("用户服务协议", "充值服务协议", "关于我们", "收益规则")) }
        click(a.row(3))
        assertTrue(follow(nextStarted()).text(R.id.txtRic).contains("每月结算一次"))
        val about = open<RichTextActivity>(Intent().putExtra("type", 3))
        idleUntil { about.text(R.id.txtRic).contains("娱乐社交平台") }
        assertTrue("关于我们" in visibleTexts(about))
        // With type 6 and a data extra the text is there at once, with no wait; type 5 has no
        // agreement on the server and ends in the "协议不存在" toast.
        val pk = open<RichTextActivity>(Intent().putExtra("type", 6).putExtra("data", "data"))
        assertTrue(pk.text(R.id.txtRic).startsWith("1. 主播在直播间"))
        open<RichTextActivity>(Intent().putExtra("type", 5))
        idleUntil { toast() == "协议不存在" }
    }

    @Test
    fun appVersion() {
        // The name is read straight after setup, with no wait.
        assertEquals("映趣V1.0", open<APPVersionActivity>().text(R.id.txtAppName))
    }
}
