/*
 * Exercises the request stack beneath the screens against the test server under Robolectric. Each
 * test drives MyFilter or PresenterImpl with a RecordingView, waits with idleUntil until enough
 * replies or errors are recorded, then asserts on the recorded type tags. The OSS test instead
 * waits for the upload callback and reads the stored bytes back over HTTP.
 */
package com.live.whcd.yingqu

import com.google.gson.Gson
import com.live.whcd.yingqu.bean.UserInfo
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.net.HttpResponseError
import com.live.whcd.yingqu.net.MyFilter
import com.live.whcd.yingqu.oss.OssManager
import com.live.whcd.yingqu.presenter.PresenterImpl
import com.live.whcd.yingqu.utils.Constants
import com.live.whcd.yingqu.utils.SPUtils
import java.io.File
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The request path under the screens: presenter, filter, interceptor, server, OSS. */
@RunWith(RobolectricTestRunner::class)
class NetTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() { TestServer.server }
    }

    private val server get() = TestServer.server

    @Test
    fun filterRoutesByStatus() {
        val view = RecordingView()
        val filter = MyFilter(view)
        // Without a type argument the reply is recorded with type 0; status 0 counts as success,
        // while status 3 goes to errors as an HttpResponseError carrying the server's message.
        filter.onSuccess(BaseResponse("ok", 0, "a"))
        filter.onSuccess(BaseResponse("ok", 0, "b"), 7)
        filter.onSuccess(BaseResponse("密码错误", 3, ""), 7)
        assertEquals(listOf(0, 7), view.received.map { it.second })
        assertEquals("密码错误", (view.errors.single().first as HttpResponseError).message)
        assertEquals(7, view.errors.single().second)

        SPUtils.getInstance().putToken("t")
        // A token and a cached user are stored first, so the status -2 reply below can be seen to
        // clear both and ask for login.
        SPUtils.getInstance().putUserInfo(Gson().fromJson("{}", UserInfo::class.java))
        filter.onSuccess(BaseResponse("过期", -2, ""), 7)
        assertTrue(view.loginAsked)
        assertEquals("", SPUtils.getInstance().token)
        assertEquals(null, SPUtils.getInstance().userInfo)
    }

    @Test
    fun registerThenLoginSendsTokenOnLaterRequests() {
        val view = RecordingView()
        val presenter = PresenterImpl(view)
        val phone = "13912345678"
        // setType tags each call so records can be matched to their request; lastCode reads the
        // verify code the server issued for this phone.
        presenter.setType(1).getVerify(phone, Constants.VERIFY.REGISETER)
        idleUntil { view.received.isNotEmpty() }
        presenter.setType(2).register(phone, server.lastCode(phone)!!, "secret1", "secret1")
        idleUntil { view.received.size == 2 }

        presenter.setType(3).login(phone, "wrong")
        idleUntil { view.errors.isNotEmpty() }
        assertTrue(view.errors.single().first is HttpResponseError)

        presenter.setType(4).login(phone, "secret1")
        idleUntil { view.received.size == 3 }
        val token = server.tokenOf(phone)!!
        // The token is copied from the server by hand so that getUserInfo runs as this user.
        SPUtils.getInstance().putToken(token)
        presenter.setType(5).getUserInfo()
        idleUntil { view.received.size == 4 }
        assertEquals(5, view.received.last().second)
        assertTrue(view.received.last().first.data.toString().contains(phone))
        assertEquals(0, view.dialogs)

        // With an empty token the same call must end in a login request.
        SPUtils.getInstance().putToken("")
        presenter.getUserInfo()
        idleUntil { view.loginAsked }
    }

    @Test
    fun presenterStillAnswersAfterCancel() {
        val view = RecordingView()
        val presenter = PresenterImpl(view)
        presenter.setType(1).getBanner()
        idleUntil { view.received.isNotEmpty() }
        // After cancle the same presenter must still deliver: the second request arrives as type 2
        // and no error is recorded.
        presenter.cancle()
        presenter.setType(2).getBanner()
        idleUntil { view.received.size == 2 || view.errors.isNotEmpty() }
        assertEquals(emptyList<Any>(), view.errors)
        assertEquals(listOf(1, 2), view.received.map { it.second })
    }

    @Test
    fun ossUploadCanBeReadBack() {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "a.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        var key: String? = null
        OssManager.getInstance().upload(file.path, object : OssManager.OnFileUploadLisenter {
            override fun onSuccess(filePath: String) { key = filePath }
        })
        idleUntil { key != null }
        assertTrue(key!!.isNotEmpty())
        assertArrayEquals(file.readBytes(), URL(Constants.OSS.BUCKET_PREFIX + key).readBytes())
    }
}
