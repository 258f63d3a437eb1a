package com.live.whcd.yingqu

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.live.whcd.yingqu.bean.UserInfo
import com.live.whcd.yingqu.net.ApiSevice
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.net.RetrofitHelper
import com.live.whcd.yingqu.utils.SPUtils
import com.umeng.socialize.sina.helper.MD5
import com.live.whcd.yingqu.net.ViewInterface
import com.live.whcd.yingqu.server.StubServer
import com.live.whcd.yingqu.utils.Constants
import java.util.WeakHashMap
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** One stand-in server per test sandbox; the app is pointed at it before App starts (call from @BeforeClass). */
object TestServer {
    val server: StubServer by lazy {
        StubServer.start().also { System.setProperty(Constants.API_PROPERTY, it.baseUrl) }
    }
}

/**
 * Signs in a seeded or registered account through the app's own API client and keeps its session (token and
 * cached UserInfo) as LoginActivity and HomeActivity do. Seed accounts: see the head of StubServer.kt.
 */
fun loginAs(phone: String, password: String = "123456"): UserInfo {
    val api = RetrofitHelper().getRetrofit()!!.create(ApiSevice::class.java)
    val login = api.login(phone, MD5.hexdigest(password)).blockingFirst()
    assertTrue(login.msg, login.status == 0)
    SPUtils.getInstance().putToken((login.data as Map<*, *>)["token"] as String)
    val info = Gson().fromJson(Gson().toJson(api.userInfo().blockingFirst().data), UserInfo::class.java)
    SPUtils.getInstance().putUserInfo(info)
    return info
}

/** Runs the main looper until [done] holds (replies of Retrofit/Rx and IM arrive there). */
fun idleUntil(seconds: Int = 20, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + seconds * 1000
    while (!done() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    assertTrue("timed out", done())
}

/** A view that records what the presenter hands it. */
class RecordingView : ViewInterface {
    val received = mutableListOf<Pair<BaseResponse, Int>>()
    val errors = mutableListOf<Pair<Throwable, Int>>()
    var dialogs = 0
    var loginAsked = false
    override fun showDialog(msg: String, cancelable: Boolean) { dialogs++ }
    override fun disDialog() { dialogs-- }
    override fun onError(throwable: Throwable, type: Int) { errors.add(throwable to type) }
    override fun onReceive(data: BaseResponse) { received.add(data to 0) }
    override fun onReceive(data: BaseResponse, type: Int) { received.add(data to type) }
    override fun toLogin() { loginAsked = true }
}

/** Starts the manifest's launcher activity, as the phone's home screen does. */
fun launchApp(): Activity {
    val app = RuntimeEnvironment.getApplication()
    return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
}

private val controllers = WeakHashMap<Activity, ActivityController<Activity>>()

/** Creates, starts and shows the activity that [intent] names. */
@Suppress("UNCHECKED_CAST")
fun start(intent: Intent): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        .also { controllers[it.get()] = it }.get()

/** Saves [activity]'s state and re-creates it from that state, as a rotation does; returns the new instance. */
fun recreate(activity: Activity): Activity = controllers.remove(activity)!!.recreate().also { controllers[it.get()] = it }.get()

/** Every fragment below [fm], nested ones included. */
fun allFragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + allFragments(it.childFragmentManager) }

/** Shows the activity the app started last, or null when it started none. */
fun followStarted(): Activity? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { start(it) }

/** The texts a user sees on [activity]'s screen, top to bottom. */
fun visibleTexts(activity: Activity): List<String> {
    val out = mutableListOf<String>()
    fun walk(v: View) {
        if (!v.isShown) return
        if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(activity.window.decorView)
    return out
}
