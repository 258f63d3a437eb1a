package com.live.whcd.yingqu

import android.os.Looper
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.net.ViewInterface
import com.live.whcd.yingqu.server.StubServer
import com.live.whcd.yingqu.utils.Constants
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** One stand-in server per test sandbox; the app is pointed at it before App starts (call from @BeforeClass). */
object TestServer {
    val server: StubServer by lazy {
        StubServer.start().also { System.setProperty(Constants.API_PROPERTY, it.baseUrl) }
    }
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
