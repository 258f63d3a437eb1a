/*
 * Drives the real account screens under Robolectric against a test server. AcctScreens supplies
 * helpers that tap views, fill fields, read toasts and started intents, and create accounts
 * directly through the API. AccountJobsTest covers login, third-party binding, registration,
 * password reset and change, logout and expired sessions. The tests share the server and the
 * SPUtils singleton, so each one builds its own state first and checks results both on screen and
 * on the server.
 */
package com.live.whcd.yingqu

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.DeviceUtils
import com.google.gson.Gson
import com.live.whcd.yingqu.bean.respone.UserSign
import com.live.whcd.yingqu.ext.ViewClickDelay
import com.live.whcd.yingqu.net.ApiSevice
import com.live.whcd.yingqu.net.RetrofitHelper
import com.live.whcd.yingqu.server.StubServer
import com.live.whcd.yingqu.ui.activity.ForgetPwdActivity
import com.live.whcd.yingqu.ui.activity.HomeActivity
import com.live.whcd.yingqu.ui.activity.LoginActivity
import com.live.whcd.yingqu.ui.activity.ModifyPwdActivity
import com.live.whcd.yingqu.ui.activity.RegisterActivity
import com.live.whcd.yingqu.ui.activity.RichTextActivity
import com.live.whcd.yingqu.ui.activity.SettingActivity
import com.live.whcd.yingqu.ui.activity.ThreeBandPhoneActivity
import com.live.whcd.yingqu.utils.Constants
import com.live.whcd.yingqu.utils.SPUtils
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMService
import com.umeng.socialize.sina.helper.MD5
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import kotlin.random.Random

/** What the account and settings tests do on the screens: taps, fields, toasts, started pages, dialogs, fresh accounts. */
abstract class AcctScreens {
    val server get() = TestServer.server
    val sp get() = SPUtils.getInstance()
    val app get() = RuntimeEnvironment.getApplication()
    /**
     * Creates a new service object on every read. It is used to set up and check accounts without
     * going through the screens.
     */
    val api: ApiSevice get() = RetrofitHelper().getRetrofit()!!.create(ApiSevice::class.java)
    /**
     * Matches the code button's countdown label for any number of seconds, such as 60 or 9. A
     * match shows that a code request went through.
     */
    val countdown = Regex("\\d+秒后可重发")

    /**
     * Builds the activity, runs it to resumed through setup and returns it. The intent's target is
     * overwritten with A, so callers can pass extras in.
     */
    inline fun <reified A : Activity> open(i: Intent = Intent()): A = Robolectric.buildActivity(A::class.java, i.setClass(app, A::class.java)).setup().get()
    fun toast(): String? = ShadowToast.getTextOfLatestToast()
    /**
     * Takes the intent off Robolectric's queue of started activities, so two calls return two
     * different starts.
     */
    fun nextStarted(): Intent = shadowOf(app).nextStartedActivity
    fun waitStarted() = idleUntil { shadowOf(app).peekNextStartedActivity() != null }
    fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Resets ViewClickDelay.hash before every click. It then idles the main looper so that work
     * posted by the click runs before the test checks anything.
     */
    fun click(v: View) { ViewClickDelay.hash = 0; v.performClick(); idle() }
    fun Activity.tap(id: Int) = click(findViewById(id))
    fun Activity.edit(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Produces eleven digits: 135 followed by a random number from 10000000 to 99999998, for
     * example 13512345678. This makes a number the server has already seen unlikely.
     */
    fun freshPhone() = "135" + Random.nextInt(10_000_000, 99_999_999)
    /**
     * Requests a registration code and reads it back from the server. It then sends the MD5 hex of
     * the password as both password and confirmation, and any status other than 0 fails the test.
     */
    fun register(phone: String, pwd: String = "123456") {
        api.getVerify(phone, Constants.VERIFY.REGISETER).blockingFirst()
        assertEquals(0, api.register(phone, server.lastCode(phone)!!, MD5.hexdigest(pwd), MD5.hexdigest(pwd)).blockingFirst().status)
    }
    fun canLogin(phone: String, pwd: String) = api.login(phone, MD5.hexdigest(pwd)).blockingFirst().status == 0
    /**
     * Logs into the IM SDK with a fixed signature and ignores the outcome. Tests use it to leave
     * behind a session the app must replace or clear.
     */
    fun imLogin(id: String) = TIMManager.getInstance().login(id, "sig", object : TIMCallBack {
        override fun onError(code: Int, desc: String?) {}
        override fun onSuccess() {}
    })

    /** The view whose text is [text] in the open dialog shown last. */
    fun dialogView(text: String): View {
        // Depth-first search that returns the first TextView, in child order, whose text equals
        // text exactly.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Only dialogs still showing are searched, newest first. When none contains the text,
        // firstNotNullOf throws and the calling test fails.
        return ShadowDialog.getShownDialogs().filter { it.isShowing }.reversed().firstNotNullOf { find(it.window!!.decorView) }
    }
}

/** Account and session jobs through LoginActivity, RegisterActivity, ForgetPwd/ModifyPwd, ThreeBandPhone, Setting and Home. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest : AcctScreens() {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() { TestServer.server }
    }

    /**
     * Sets a new ANDROID_ID made from System.nanoTime. It is called before third-party logins that
     * are expected to stop at the bind page on that device's first login.
     */
    private fun freshDevice() = Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "dev" + System.nanoTime())

    @Test
    fun guestJoinsBigGroupWithDeviceImAccount() {
        // The response data is untyped, so it is written back to JSON and parsed as UserSign to
        // read the guest IM id for this device.
        val guest = Gson().fromJson(Gson().toJson(api.getIMUserId(DeviceUtils.getUniqueDeviceId()).blockingFirst().data), UserSign::class.java)
        // Leaving the group first means the membership awaited below can only come from
        // HomeActivity.
        TIMService.quitGroup(guest.imUserId, StubServer.BIG_GROUP)
        open<HomeActivity>()
        idleUntil { TIMService.isMember(guest.imUserId, StubServer.BIG_GROUP) }
        assertEquals(guest.imUserId, TIMManager.getInstance().loginUser)
    }

    @Test
    fun loggedInBootstrapReplacesGuestImSession() {
        // Starts logged in, then clears the cached user, logs IM in under another id and empties
        // the push alias and tags. Opening Home must then restore each of these for this account.
        val me = loginAs("13800000001")
        sp.putUserInfo(null)
        imLogin("guest_earlier")
        JPushInterface.setAlias(app, 0, null)
        JPushInterface.setTags(app, 0, emptySet())
        TIMService.quitGroup(me.userId, StubServer.BIG_GROUP)
        open<HomeActivity>()
        idleUntil { TIMService.isMember(me.userId, StubServer.BIG_GROUP) }
        assertEquals(me.userId, TIMManager.getInstance().loginUser)
        assertEquals("小鱼", sp.userInfo!!.userName)
        assertEquals(me.userId, JPushInterface.getAlias())
        assertEquals(setOf(me.userId), JPushInterface.getTags())
    }

    @Test
    fun phoneLogin() {
        // The checks come in order: empty phone, empty password, then a wrong password refused by
        // the server. Only after that does the right password finish the screen, store the
        // server's token and open Home.
        val a = open<LoginActivity>()
        a.tap(R.id.btnLogin)
        assertEquals("请输入手机号", toast())
        a.edit(R.id.etPhone, "13800000005")
        a.tap(R.id.btnLogin)
        assertEquals("请输入密码", toast())
        a.edit(R.id.etPassword, "654321")
        a.tap(R.id.btnLogin)
        idleUntil { toast() == "密码错误" }
        a.edit(R.id.etPassword, "123456")
        a.tap(R.id.btnLogin)
        idleUntil { a.isFinishing }
        assertEquals(server.tokenOf("13800000005"), sp.token)
        assertEquals(HomeActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun wechatLoginBindsOnceThenEntersHome() {
        // On a new device, the first WeChat login stops at the bind page with type 0 and a uid.
        // The login screen stays open and no token is stored, and the elvis covers a token that is
        // still null.
        freshDevice()
        val a = open<LoginActivity>()
        a.tap(R.id.btnWechat)
        waitStarted()
        val bind = nextStarted()
        assertEquals(ThreeBandPhoneActivity::class.java.name, bind.component!!.className)
        assertEquals(0, bind.getIntExtra("type", -1))
        assertTrue(bind.getStringExtra("uid")!!.isNotEmpty())
        assertFalse(a.isFinishing)
        assertEquals("", sp.token ?: "")
        val ph = freshPhone()
        api.getVerify(ph, Constants.VERIFY.BAND_PHONE).blockingFirst()
        assertEquals(0, api.bandPhone(ph, server.lastCode(ph)!!).blockingFirst().status)

        val again = open<LoginActivity>()
        again.tap(R.id.btnWechat)
        idleUntil { again.isFinishing }
        assertEquals(server.tokenOf(ph), sp.token)
        assertEquals(HomeActivity::class.java.name, nextStarted().component!!.className)
    }

    /**
     * QQ opens the bind page with type 1. After binding to a phone registered beforehand, the next
     * QQ login uses that phone's token, and its password still logs in.
     */
    @Test
    fun qqLoginLandsInTheAccountItWasBoundTo() {
        val ph = freshPhone()
        register(ph)
        freshDevice()
        open<LoginActivity>().tap(R.id.btnQQ)
        waitStarted()
        assertEquals(1, nextStarted().getIntExtra("type", -1))
        api.getVerify(ph, Constants.VERIFY.BAND_PHONE).blockingFirst()
        api.bandPhone(ph, server.lastCode(ph)!!).blockingFirst()

        val a = open<LoginActivity>()
        a.tap(R.id.btnQQ)
        idleUntil { a.isFinishing }
        assertEquals(server.tokenOf(ph), sp.token)
        assertTrue(canLogin(ph, "123456"))
    }

    @Test
    fun bindPhoneAfterThirdPartyLogin() {
        freshDevice()
        open<LoginActivity>().tap(R.id.btnQQ)
        waitStarted()
        val b = Robolectric.buildActivity(ThreeBandPhoneActivity::class.java, nextStarted()).setup().get()
        b.tap(R.id.btnBand)
        assertEquals("请输入手机号", toast())
        val ph = freshPhone()
        b.edit(R.id.etPhone, ph)
        b.tap(R.id.btnBand)
        assertEquals("请输入验证码", toast())
        b.tap(R.id.btnGetCode)
        // A code request disables the button and shows the countdown. Idling 60 seconds of
        // main-looper time brings back the retry label and enables the button again.
        idleUntil { !b.findViewById<View>(R.id.btnGetCode).isEnabled }
        assertTrue(countdown.matches(b.text(R.id.btnGetCode)))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("重新获取", b.text(R.id.btnGetCode))
        assertTrue(b.findViewById<View>(R.id.btnGetCode).isEnabled)
        // A made-up code must be refused with the wrong-or-expired toast before the server's real
        // code is entered.
        b.edit(R.id.etCode, "000000")
        b.tap(R.id.btnBand)
        idleUntil { toast() == "验证码错误或已过期" }
        b.edit(R.id.etCode, server.lastCode(ph)!!)
        b.tap(R.id.btnBand)
        idleUntil { b.isFinishing }
        assertEquals("绑定成功", toast())
        assertEquals(server.tokenOf(ph), sp.token)
        assertEquals(HomeActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun registerWithSmsCodeAndReadTheAgreement() {
        val ph = freshPhone()
        val a = open<RegisterActivity>()
        a.tap(R.id.btnAgreement)
        val agreement = Robolectric.buildActivity(RichTextActivity::class.java, nextStarted()).setup().get()
        idleUntil { agreement.text(R.id.txtRic).contains("欢迎使用映趣直播") }
        assertTrue("用户服务协议" in visibleTexts(agreement))

        a.edit(R.id.etPhone, ph)
        a.tap(R.id.btnGetCode)
        idleUntil { server.lastCode(ph) != null && countdown.matches(a.text(R.id.btnGetCode)) }
        a.edit(R.id.etCode, server.lastCode(ph)!!)
        a.edit(R.id.etPassword, "secret1")
        // A different confirmation is refused with a mismatch toast. Once the two match, success
        // finishes the screen, opens Login, and the new password logs in.
        a.edit(R.id.etSurePassword, "secret2")
        a.tap(R.id.btnRegister)
        assertEquals("两次密码输入不一致", toast())
        a.edit(R.id.etSurePassword, "secret1")
        a.tap(R.id.btnRegister)
        idleUntil { a.isFinishing }
        assertEquals("注册成功", toast())
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(canLogin(ph, "secret1"))
    }

    @Test
    fun forgotPasswordSetsANewOne() {
        val ph = freshPhone()
        register(ph, "old123")
        val a = open<ForgetPwdActivity>()
        a.edit(R.id.etPhone, ph)
        a.tap(R.id.btnGetCode)
        idleUntil { server.lastCode(ph) != null && countdown.matches(a.text(R.id.btnGetCode)) }
        // Confirming without a code is refused. A successful reset opens Login in a new task, and
        // afterwards only the new password logs in.
        a.tap(R.id.btnSure)
        assertEquals("请输入验证码", toast())
        a.edit(R.id.etCode, server.lastCode(ph)!!)
        a.edit(R.id.etPassword, "new123")
        a.edit(R.id.etSurePassword, "new123")
        a.tap(R.id.btnSure)
        idleUntil { a.isFinishing }
        assertEquals("密码修改成功，请重新登录", toast())
        val login = nextStarted()
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertTrue(canLogin(ph, "new123"))
        assertFalse(canLogin(ph, "old123"))
    }

    @Test
    fun changePasswordFromSettings() {
        val ph = freshPhone()
        register(ph)
        loginAs(ph)
        val s = open<SettingActivity>()
        s.tap(R.id.btnPwd)
        val a = Robolectric.buildActivity(ModifyPwdActivity::class.java, nextStarted()).setup().get()
        // The change screen arrives with the logged-in user's phone already filled in.
        assertEquals(ph, a.text(R.id.etPhone))
        a.tap(R.id.btnGetCode)
        idleUntil { server.lastCode(ph) != null && countdown.matches(a.text(R.id.btnGetCode)) }
        a.edit(R.id.etCode, server.lastCode(ph)!!)
        // A five-character password breaks the 6 to 16 length rule. A valid change finishes both
        // this screen and SettingActivity.
        a.edit(R.id.etPassword, "12345")
        a.tap(R.id.btnSure)
        assertEquals("请输入6-16位密码", toast())
        a.edit(R.id.etPassword, "abcdef")
        a.edit(R.id.etSurePassword, "abcdef")
        a.tap(R.id.btnSure)
        idleUntil { a.isFinishing && s.isFinishing }
        assertEquals("密码修改成功，请重新登录", toast())
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(canLogin(ph, "abcdef"))
    }

    @Test
    fun logoutClearsSessionAndIm() {
        val me = loginAs("13800000001")
        imLogin(me.userId)
        val s = open<SettingActivity>()
        // The checks follow the tap with no further waiting. The token, the cached user and the IM
        // login must therefore all be cleared by the time click's idle returns.
        s.tap(R.id.btnLogout)
        assertTrue(s.isFinishing)
        assertEquals("", sp.token)
        assertEquals(null, sp.userInfo)
        assertEquals("", TIMManager.getInstance().loginUser)
        val login = nextStarted()
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun expiredSessionAsksToLogIn() {
        // Combines a token the server refuses with a live IM session. Opening Home must clear the
        // token, show the login dialog and log IM out, and the dialog's confirm button must then
        // open Login.
        sp.putToken("expired-token")
        imLogin("10001")
        open<HomeActivity>()
        idleUntil { ShadowDialog.getShownDialogs().any { it.isShowing } && sp.token == "" }
        dialogView("请登录后再试")
        assertEquals("", TIMManager.getInstance().loginUser)
        click(dialogView("确定"))
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
    }
}
