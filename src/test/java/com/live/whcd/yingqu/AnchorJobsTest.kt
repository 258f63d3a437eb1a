/*
 * Drives the app's anchor screens under Robolectric against the test server and the IM SDK. Each
 * test registers fresh accounts over plain HTTP, signs the app in, then clicks through real
 * activities, fragments and dialogs, checking toasts, visible texts, pusher and player state and
 * the server's replies. Helpers build requests (call, api, token, newUser), walk view trees for
 * texts, answer pickers and dialogs, and post IM messages as other users (deliver, line, pk).
 * Other stands up a second live anchor, and broadcast opens the signed-in anchor's stream and
 * returns its screen. Rooms and streams a test opens are recorded in rooms and lives, so
 * closeRooms can end them after every test; posted main-thread work runs only when a test idles
 * the main looper.
 */
package com.live.whcd.yingqu

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.live.whcd.yingqu.bean.UserInfo
import com.live.whcd.yingqu.ext.ViewClickDelay
import com.live.whcd.yingqu.server.StubServer
import com.live.whcd.yingqu.ui.activity.*
import com.live.whcd.yingqu.ui.fragment.*
import com.live.whcd.yingqu.utils.SPUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMService
import com.tencent.imsdk.TIMTextElem
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.TXLivePusher
import com.umeng.socialize.sina.helper.MD5
import java.io.File
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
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

/** Anchors: apply, go live, broadcast, PK, the anchor centre and its lists. */
@RunWith(RobolectricTestRunner::class)
class AnchorJobsTest {
    /**
     * startServer only touches TestServer.server, so the server exists before the first test of
     * the class runs; n lives here so its count carries across all tests in the class.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() { TestServer.server }
        /**
         * A counter mixed into each new phone number, so two accounts made in the same millisecond
         * still differ; only n % 100 is used.
         */
        private var n = 0
    }

    /**
     * Replies are parsed into untyped maps, so every JSON number comes back as a Double, which is
     * why assertions compare against 0.0, 2.0 or 5.0 rather than Ints.
     */
    private val gson = Gson()
    /**
     * A getter rather than a stored value, so each use reads TestServer.server afresh.
     */
    private val server get() = TestServer.server
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Controllers of every activity a test built. closeRooms drives each through pause, stop and
     * destroy, so a test that destroys a room itself removes it from this list first; otherwise it
     * would be torn down twice.
     */
    private val rooms = mutableListOf<ActivityController<out Activity>>()
    /**
     * Phones whose streams were opened on the server; closeRooms logs in as each one again and
     * sends openDirect with type 2 for it.
     */
    private val lives = mutableListOf<String>()

    /**
     * App.inPk is a process-wide flag, and a test that ends mid-PK would otherwise leave it set
     * for the next test.
     */
    @Before fun freshApp() { App.inPk = false }

    /** Ends the rooms this test opened, the anchor's and the viewer's (screens with their EventBus and IM hooks, streams and PKs on the server, the chosen gift). */
    @After fun closeRooms() {
        // The gift chosen in an earlier test is a global too, so it is cleared before the screens
        // go away.
        App.mGift = null
        // Pause, stop, destroy follows the real lifecycle order, so each screen's teardown code
        // runs just as it would on a device.
        rooms.forEach { it.pause().stop().destroy() }
        // Tokens are not kept, so each phone logs in afresh here before its stream is ended.
        lives.forEach { call("anchor/openDirect", token(it), "type" to 2) }
    }

    /** A request to the stand-in server as another party (an anchor, a viewer); returns the whole reply. */
    private fun call(path: String, token: String?, vararg p: Pair<String, Any>): Map<*, *> {
        // Parameters come first and the token, when non-null, is appended last; every value goes
        // through its string form and is URL-encoded. For example, call("x", "t", "num" to 2)
        // sends "num=2&token=t", and Chinese titles travel percent-encoded.
        val q = (p.toList() + listOfNotNull(token?.let { "token" to it })).joinToString("&") { "${it.first}=${URLEncoder.encode("${it.second}", "UTF-8")}" }
        // A POST with every parameter in the query string and no body.
        val c = URL("${server.baseUrl}$path?$q").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        // An HTTP error status makes inputStream throw, which fails the test; otherwise the whole
        // reply, including status and msg, is returned.
        return gson.fromJson(c.inputStream.reader().readText(), Map::class.java)
    }

    /**
     * Asserts a status of 0 (0.0 after Gson), with msg as the failure message, and returns only
     * the data object; a reply with no data object fails the cast.
     */
    private fun api(path: String, token: String?, vararg p: Pair<String, Any>): Map<*, *> =
        call(path, token, *p).also { assertEquals(it["msg"].toString(), 0.0, it["status"]) }["data"] as Map<*, *>

    /**
     * Logs in afresh on every call, using the MD5 of the same fixed password that newUser
     * registers.
     */
    private fun token(phone: String) = api("basic/login", null, "phone" to phone, "password" to MD5.hexdigest("123456"))["token"] as String

    /** A freshly registered account; [anchor] has the admin approve it, [diamonds] pays one recharge. */
    private fun newUser(anchor: Boolean = false, diamonds: Boolean = false): String {
        // The suffix is the clock's last six digits times 100 plus n % 100, padded to eight
        // digits. For example, millis ending in 123456 with n = 7 gives 12345607, so the phone is
        // "13612345607". The largest suffix is 999999 × 100 + 99 = 99999999, so numbers always
        // have eleven digits.
        val phone = "136" + (System.currentTimeMillis() % 1_000_000 * 100 + n++ % 100).toString().padStart(8, '0')
        api("basic/verify", null, "phone" to phone, "type" to 1)
        val pwd = MD5.hexdigest("123456")
        api("basic/register", null, "phone" to phone, "code" to server.lastCode(phone)!!, "password" to pwd, "twoPassword" to pwd)
        // The approval happens on the server directly, rather than through the apply flow that
        // applyToBecomeAnAnchor drives.
        if (anchor) server.approveAnchor(phone)
        if (diamonds) {
            // The recharge creates an order, and server.paid then settles it; both calls are
            // needed in that order before the account can pay for gifts.
            api("info/recharge", token(phone), "diamondId" to "6", "payMethod" to 1)
            server.paid(phone)
        }
        return phone
    }

    /** Signs the app in as [phone] (session and IM), as Login and Home do. */
    private fun signIn(phone: String): UserInfo = loginAs(phone).also {
        // The IM login completes asynchronously, so the next line idles until the SDK reports this
        // user as logged in.
        TIMManager.getInstance().login(it.userId, StubServer.userSig(it.userId), null)
        idleUntil { TIMManager.getInstance().loginUser == it.userId }
    }

    /**
     * The token stored in the app's session; the !! fails if the app has not been signed in.
     */
    private fun myToken() = SPUtils.getInstance().token!!

    /**
     * Runs all main-looper work that is due now, without moving the clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Moves the main looper's clock forward by ms, running every task that falls due, which is how
     * timers and delayed posts are driven.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * ViewClickDelay.hash is cleared before each click, so state left by the previous click cannot
     * affect this one; posted work is then run so the click's effects are visible.
     */
    private fun click(v: View) { ViewClickDelay.hash = 0; v.performClick(); idle() }

    /**
     * Walks depth-first and skips any subtree that is not VISIBLE. It collects non-blank text from
     * every TextView, which includes buttons and EditTexts; a null view gives an empty list.
     */
    private fun texts(v: View?): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        v?.let { walk(it) }
        return out
    }

    /**
     * The shadow keeps dialogs after they close, so the filter drops those no longer showing and
     * returns each remaining dialog's decor view.
     */
    private fun dialogs() = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }

    private fun dialogTexts() = dialogs().flatMap { texts(it) }

    /**
     * Depth-first search for the first TextView whose text equals t exactly; visibility is not
     * checked.
     */
    private fun View.withText(t: String): View? = if (this is TextView && text.toString() == t) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).withText(t) } }

    /** Taps the dialog button (AlertView, action sheet) labelled [t]. */
    private fun tap(t: String) = click(dialogs().reversed().firstNotNullOf { it.withText(t) })

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** Answers the picker the screen started last with [file] (gallery, Matisse). */
    private fun pick(a: Activity, file: File) {
        // Takes the most recent start-for-result off the shadow's queue; receiveResult then
        // delivers RESULT_OK with the file's URI to the matching request.
        val req = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /**
     * Writes a 32×32 image from StubServer.png to the cache dir, passing the name's hash as its
     * last argument, so files with different names get different bytes.
     */
    private fun png(name: String) = File(app.cacheDir, name).apply { writeBytes(StubServer.png(32, 32, name.hashCode())) }

    /**
     * Only attached children are read, so the result covers the rows laid out on screen, not the
     * whole adapter.
     */
    private fun rows(rv: RecyclerView): List<List<String>> = (0 until rv.childCount).map { texts(rv.getChildAt(it)) }

    /** A live-room IM message from [user] to [group] ([custom] as an element, else text), as that user's app sends it. */
    private fun deliver(user: String, type: TIMConversationType, to: String, body: Any, custom: Boolean = false) {
        // Joining first is needed only for group messages; C2C messages go straight to the peer.
        if (type == TIMConversationType.Group) TIMService.joinGroup(user, to)
        val json = gson.toJson(body)
        // With custom set, the JSON travels as bytes in a TIMCustomElem; otherwise it is the text
        // of a TIMTextElem.
        val m = TIMMessage().apply { addElement(if (custom) TIMCustomElem().apply { data = json.toByteArray() } else TIMTextElem().apply { text = json }) }
        // deliverFrom returns 0 on success, and the following idle lets the app's listeners handle
        // the message.
        assertEquals(0, TIMService.deliverFrom(user, type, to, m))
        idle()
    }

    /**
     * Builds a message body where extra pairs are added last and override earlier keys. For
     * example, line(0, u, "content" to "x") gives {type=0, userInfo=u, content=x}.
     */
    private fun line(type: Int, user: Map<*, *>, vararg p: Pair<String, Any>) = mapOf("type" to type, "userInfo" to user) + p

    /**
     * Every PK command sets action to "start"; result, url and room fill the data fields used by
     * responses, requests and join messages.
     */
    private fun pk(cmd: String, type: String, user: Map<*, *>, result: String? = null, url: String? = null, room: String? = null) =
        mapOf("cmd" to cmd, "data" to mapOf("type" to type, "action" to "start", "result" to result, "accelerateURL" to url, "roomID" to room), "userInfo" to user)

    /**
     * Reads the first element of the conversation's last message as a custom element and parses
     * its bytes; a text message there fails the cast.
     */
    private fun lastPk(type: TIMConversationType, peer: String): Map<*, *> =
        gson.fromJson(String((TIMManager.getInstance().getConversation(type, peer).lastMsg.getElement(0) as TIMCustomElem).data), Map::class.java)

    /** Another anchor, live, played through the server and IM: its phone, token and profile. */
    private inner class Other(val phone: String = newUser(anchor = true)) {
        // Properties and the init block run in declaration order: the token first, then the stream
        // is opened, then the profile, and last the play URL, which needs the stream to be open
        // already.
        val token = token(phone)
        // The phone goes into lives so closeRooms ends this stream after the test.
        init { api("anchor/openDirect", token, "title" to "对手直播", "coverPic" to "image/c.png"); lives.add(phone) }
        val info = api("info/userInfo", token)
        val id = info["userId"] as String
        val anchorId = info["anchorId"] as String
        // getUrl is the play URL that the PK tests pass as accelerateURL.
        val url = api("anchor/getLiveDet", token, "anchorId" to anchorId)["getUrl"] as String
    }

    /** [fan] (a phone) gives [num] of gift [id] to [a], and opens guard package [guard]; returns the fan's profile. */
    private fun gift(a: Other, fan: String, id: String, num: Int, guard: String? = null): Map<*, *> {
        // The fan logs in afresh; the gift is sent first, then the optional guard purchase, and
        // the profile returned is used to match names on screen.
        val t = token(fan)
        api("anchor/giveGift", t, "giftId" to id, "num" to num, "anchorId" to a.anchorId)
        guard?.let { api("anchor/guard", t, "anchorId" to a.anchorId, "guardId" to it) }
        return api("info/userInfo", t)
    }

    private fun name(u: Map<*, *>) = u["userName"] as String

    /**
     * A synthetic drag at x = 50 from y = 900 to y = 100, an 800-pixel pull upward. With settle
     * false, the posted work is left for the test to run or skip.
     */
    private fun swipeUp(v: View, settle: Boolean = true) {
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 900f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 100f))
            // Every event uses 0 for both down time and event time, and no pointer metadata.
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50f, y, 0))
        if (settle) idle()
    }

    /**
     * Holds the broadcast screen with its two fragments, the layer that has the controls and the
     * view that has the pusher and player.
     */
    private class Room(val a: AnchorLiveActivity, val layer: AnchorLiveLayerFragment, val view: AnchorLiveViewFragment) {
        /**
         * A getter, so the IM group id is read from the layer's current live data each time.
         */
        val group get() = layer.live.imGroupId
    }

    /** Opens [me]'s stream and starts AnchorLiveActivity with the extras OpenLiveActivity sends. */
    private fun broadcast(me: UserInfo, beforeStart: () -> Unit = {}): Room {
        // The stream is opened here and its reply becomes the "data" extra, as OpenLiveActivity
        // would pass it.
        val open = api("anchor/openDirect", myToken(), "title" to "测试直播", "coverPic" to "image/cover.png")
        lives.add(me.phone)
        // Runs after the stream exists but before the screen is built, so a test can act on the
        // live room (join as a viewer, read a heartbeat) first.
        beforeStart()
        val c = Robolectric.buildActivity(AnchorLiveActivity::class.java, Intent(app, AnchorLiveActivity::class.java)
            .putExtra("anchorId", me.anchorId).putExtra("data", gson.toJson(open))).setup().also { rooms.add(it) }
        val a = c.get()
        // A lambda so the lookup is repeated; the dialog fragment and its children appear only
        // after posted work runs.
        val dialog = { a.supportFragmentManager.findFragmentByTag("AnchorLiveDialogFragment") as DialogFragment? }
        // Waits until the layer fragment inside the dialog has a view, so the returned Room's
        // layer is ready to use.
        idleUntil { dialog()?.childFragmentManager?.findFragmentByTag("LiveLayerFragment")?.view != null }
        return Room(a, dialog()!!.childFragmentManager.findFragmentByTag("LiveLayerFragment") as AnchorLiveLayerFragment,
            a.supportFragmentManager.findFragmentByTag("LiveViewFragment") as AnchorLiveViewFragment)
    }

    /**
     * Reads the backing field that Kotlin creates for a property declared "by lazy" through
     * reflection; calling .value creates the pusher if it has not been built yet.
     */
    private fun pusher(v: AnchorLiveViewFragment) =
        (AnchorLiveViewFragment::class.java.getDeclaredField("mLivePusher\$delegate").apply { isAccessible = true }.get(v) as Lazy<*>).value as TXLivePusher

    private fun player(v: AnchorLiveViewFragment) =
        (AnchorLiveViewFragment::class.java.getDeclaredField("mLivePlayer\$delegate").apply { isAccessible = true }.get(v) as Lazy<*>).value as TXLivePlayer

    /** Home's centre button, then 直播 in its sheet. */
    private fun homeLive() {
        // Starts Home and clicks its fab, then waits for the sheet holding btnLive to show.
        click(start(Intent(app, HomeActivity::class.java)).findViewById(R.id.fab))
        idleUntil { dialogs().any { it.findViewById<View>(R.id.btnLive) != null } }
        click(dialogs().firstNotNullOf { it.findViewById<View>(R.id.btnLive) })
    }

    /** OpenLiveActivity with a title and a cover picked from the gallery (uploaded to OSS). */
    private fun OpenLiveActivity.fill(title: String) {
        // The png name includes the title, so each call writes its own cover file.
        findViewById<EditText>(R.id.etTitle).setText(title)
        click(findViewById(R.id.btnImage))
        tap("相册")
        pick(this, png("cover$title.png"))
        // The image view turns visible only after the picked cover has been handled, so later
        // clicks see a cover set.
        idleUntil { findViewById<View>(R.id.ivImage).visibility == View.VISIBLE }
    }

    /**
     * Null when no fragment has that tag, when it is not added, or when it has no view yet.
     */
    private fun Room.sheet(tag: String) = (layer.childFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.takeIf { it.isAdded }?.view

    /**
     * Opens the PK sheet and clicks one of its buttons, waiting between steps because the sheet is
     * shown through posted work.
     */
    private fun Room.pkButton(id: Int) {
        click(layer.requireView().findViewById(R.id.btnPk))
        idleUntil { sheet("pkDialog") != null }
        click(sheet("pkDialog")!!.findViewById(id))
    }

    @Test
    fun applyToBecomeAnAnchor() {
        signIn(newUser())
        // Permissions are granted up front; Robolectric otherwise reports them as denied.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val notAuth = start(Intent(app, AnchorNotAuthActivity::class.java))
        click(notAuth.findViewById(R.id.btnAuth))
        val form = followStarted() as SubmitAuthActivity
        val submit = form.findViewById<View>(R.id.btnSubmit)
        click(submit)
        // The form checks the name before anything else, and with the text fields filled it next
        // asks for the card's front image.
        assertEquals("请输入真实姓名", toast())
        form.findViewById<EditText>(R.id.etName).setText("张三")
        form.findViewById<EditText>(R.id.etCardNum).setText("110101199001011234")
        form.findViewById<EditText>(R.id.etPhone).setText("13912345678")
        click(submit)
        assertEquals("请选择身份证正面", toast())
        val cards = form.findViewById<RecyclerView>(R.id.recyclerView)
        // Three image slots, 0 to 2, are each filled through the gallery; each one waits until its
        // slot in datas holds a non-empty value before the next slot is used.
        for (i in 0..2) {
            click(cards.findViewHolderForAdapterPosition(i)!!.itemView.findViewById(R.id.image))
            tap("相册")
            pick(form, png("card$i.png"))
            idleUntil { form.datas[i].second.isNotEmpty() }
        }
        click(submit)
        idleUntil { form.isFinishing }
        assertEquals("提交成功，请等待审核", toast())
        // Submitting closes the form and also the screen that opened it, and isAnchor becomes 2
        // both in the stored profile and on the server.
        assertTrue(notAuth.isFinishing)
        assertEquals(2, SPUtils.getInstance().userInfo!!.isAnchor)
        assertEquals(2.0, api("info/userInfo", myToken())["isAnchor"])
    }

    @Test
    fun underReviewScreenFromHome() {
        val phone = newUser()
        signIn(phone)
        api("anchor/anchorApply", myToken(), "name" to "李四", "phone" to phone, "idCard" to "110101199001011234", "idFront" to "a", "idBack" to "b", "photo" to "c")
        // The application went straight to the server, so logging in again refreshes the stored
        // profile before Home reads it.
        loginAs(phone)
        homeLive()
        val state = followStarted()!!
        assertTrue(state is AnchorStateActiivity)
        assertTrue(visibleTexts(state).contains("认证资料审核中，请耐心等待"))
    }

    @Test
    fun startLiveFromHome() {
        val me = signIn(newUser(anchor = true))
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO)
        homeLive()
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val open = followStarted() as OpenLiveActivity
        click(open.findViewById(R.id.btnOpen))
        // Validation order: an empty title is rejected first, then a missing cover.
        assertEquals("请输入直播标题", toast())
        open.findViewById<EditText>(R.id.etTitle).setText("周末唱歌")
        click(open.findViewById(R.id.btnOpen))
        assertEquals("请选择直播封面", toast())
        open.fill("周末唱歌")
        click(open.findViewById(R.id.btnOpen))
        idleUntil { open.isFinishing }
        val next = shadowOf(app).nextStartedActivity
        assertEquals(AnchorLiveActivity::class.java.name, next.component!!.className)
        assertEquals(me.anchorId, next.getStringExtra("anchorId"))
        val live = gson.fromJson(next.getStringExtra("data"), Map::class.java)
        // The extras carry the push URL and the stream code, and the play URL the server stores
        // for this room contains that same code.
        assertTrue((live["rtmpUrl"] as String).startsWith("rtmp://") && (live["liveCode"] as String).isNotEmpty())
        // The stream was opened through the screen, not by broadcast, so it is recorded here to be
        // ended after the test.
        lives.add(me.phone)
        val room = api("anchor/getLiveDet", myToken(), "anchorId" to me.anchorId)
        assertEquals("周末唱歌", room["title"])
        assertTrue((room["getUrl"] as String).contains(live["liveCode"] as String))
    }

    // An anchor whose last stream is still open gets it closed and a new one opened
    @Test
    fun openingTwiceClosesTheOldStreamFirst() {
        lives.add(signIn(newUser(anchor = true)).phone)
        // A stream is opened directly first, so the screen finds one still running when it opens
        // its own.
        val old = api("anchor/openDirect", myToken(), "title" to "旧", "coverPic" to "image/a.png")["liveCode"]
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val open = start(Intent(app, OpenLiveActivity::class.java)) as OpenLiveActivity
        open.fill("新")
        click(open.findViewById(R.id.btnOpen))
        idleUntil { open.isFinishing }
        val live = gson.fromJson(shadowOf(app).nextStartedActivity.getStringExtra("data"), Map::class.java)
        assertNotEquals(old, live["liveCode"])
    }

    @Test
    fun broadcastRefusedByLicenceWhileRoomRuns() {
        val phone = newUser(anchor = true)
        val me = signIn(phone)
        val viewer = token(newUser())
        var beat = 0L
        // The viewer joins the room's user list, and the heartbeat is read before the screen
        // starts, so later heartbeats can be compared against it.
        val room = broadcast(me) {
            api("anchor/userList", viewer, "anchorId" to me.anchorId)
            beat = server.heartbeatOf(phone).also { Thread.sleep(5) }
        }
        // The push fails under Robolectric and a failure dialog shows, yet the lines below check
        // that the room keeps working: heartbeats continue, the viewer appears, and chat and gift
        // messages are shown.
        assertTrue(dialogTexts().containsAll(listOf("推流失败", "License 校验失败 详情请点击[License 使用指南]")))
        idleUntil { server.heartbeatOf(phone) > beat }
        val layer = room.layer.requireView()
        // The viewer count, the user list and the anchor's name and id come from the server once
        // the room has loaded.
        idleUntil { texts(layer).contains("1 人") }
        val viewerInfo = api("info/userInfo", viewer)
        assertEquals(1, layer.findViewById<RecyclerView>(R.id.rvUser).adapter!!.itemCount)
        assertTrue(texts(layer).containsAll(listOf(me.userName, "ID:${me.userUid}")))
        deliver(viewerInfo["userId"] as String, TIMConversationType.Group, room.group, line(0, viewerInfo, "content" to "主播好"))
        idleUntil { rows(layer.findViewById(R.id.rvMessage)).any { it.contains("主播好") } }
        // A gift line (type 1) is rendered as a banner in the view fragment's rewardLayout, naming
        // the sender.
        deliver(viewerInfo["userId"] as String, TIMConversationType.Group, room.group,
            line(1, viewerInfo, "gift" to mapOf("giftId" to "2", "giftName" to "棒棒糖", "giftPic" to "", "comboNum" to 1, "giftNum" to 1, "gold" to 10)))
        assertTrue(texts(room.view.view!!.findViewById(R.id.rewardLayout)).containsAll(listOf(viewerInfo["userName"] as String, "送给主播棒棒糖")))
    }

    // A noble viewer's entrance and a viewer's guard show that viewer, not the anchor
    @Test
    fun entranceAndGuardBannersNameTheViewer() {
        val me = signIn(newUser(anchor = true))
        val room = broadcast(me)
        val king = api("info/userInfo", token("13800000006"))
        // A fixed account is used for the entrance line (type 2); its profile is read over the API
        // so the message carries the server's own userInfo.
        deliver("10006", TIMConversationType.Group, room.group, line(2, king, "content" to "进入直播间"))
        val banners = room.view.view!!.findViewById<View>(R.id.rewardLayout)
        assertTrue(texts(banners).containsAll(listOf("王者", "王者贵族进入了直播间")))
        val fan = api("info/userInfo", token(newUser()))
        // The guard line (type 3) carries only the fan's userInfo; the banner must name the fan
        // and never the anchor.
        deliver(fan["userId"] as String, TIMConversationType.Group, room.group, line(3, fan))
        assertTrue(texts(banners).containsAll(listOf(fan["userName"] as String, "开通了守护")))
        assertFalse(texts(banners).contains(me.userName))
        // Recreating the activity must leave just one layer fragment, still bound to this anchor.
        val again = rooms.last().recreate().get() as AnchorLiveActivity
        idleUntil { again.mLive != null }
        assertEquals(listOf(me.anchorId), allFragments(again.supportFragmentManager).filterIsInstance<AnchorLiveLayerFragment>().map { it.live.anchorId })
    }

    @Test
    fun cameraBeautyMuteAndFlashReachThePusher() {
        val room = broadcast(signIn(newUser(anchor = true)))
        val layer = room.layer.requireView()
        val pusher = pusher(room.view)
        // The beauty button only flips the layer's isOpenBeauty flag; the other controls are
        // checked against the pusher itself.
        click(layer.findViewById(R.id.btnBeauty))
        assertTrue(room.layer.isOpenBeauty)
        click(layer.findViewById(R.id.btnMore))
        val menu = room.layer.contentView
        click(menu.findViewById(R.id.btnLight))
        // The camera starts on the front side, so the flash is refused with a toast.
        assertEquals("前置摄像头不能开启闪光", toast())
        assertFalse(pusher.isMute)
        // Two clicks on the voice button mute and then unmute the pusher, and the label goes back
        // to the unmuted text.
        click(menu.findViewById(R.id.btnVoice))
        assertTrue(pusher.isMute)
        click(menu.findViewById(R.id.btnVoice))
        assertEquals("关声音", menu.findViewById<TextView>(R.id.tvVoice).text)
        assertFalse(pusher.isMute)
        // After switching cameras, the flash can be turned on, its label changes, and the pusher
        // accepts the flash call.
        click(layer.findViewById(R.id.btnCamera))
        click(menu.findViewById(R.id.btnLight))
        assertEquals("关闪光", menu.findViewById<TextView>(R.id.tvLight).text)
        assertTrue(pusher.turnOnFlashLight(true))
    }

    @Test
    fun endStreamShowsTheEndScreen() {
        val me = signIn(newUser(anchor = true))
        val room = broadcast(me)
        click(room.layer.requireView().findViewById(R.id.btnClose))
        // Closing asks for confirmation first, and only the close button in that dialog ends the
        // stream.
        assertTrue(dialogTexts().containsAll(listOf("你确定要关闭直播吗？", "继续直播")))
        tap("关闭直播")
        idleUntil { room.a.isFinishing }
        val end = followStarted()!!
        assertTrue(end is EndLiveActivity)
        assertTrue(visibleTexts(end).contains("直播已结束"))
        // Once ended, another user asking for the room's details gets the not-live message.
        assertEquals("主播未开播", call("anchor/getLiveDet", token(newUser()), "anchorId" to me.anchorId)["msg"])
        // The end screen consumes the back key (onKeyDown returns true) without finishing, so only
        // btnFinish leaves it.
        assertTrue(end.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(end.isFinishing)
        click(end.findViewById(R.id.btnFinish))
        assertTrue(end.isFinishing)
    }

    @Test
    fun randomPkMatchesPlaysTheOpponentAndCancels() {
        val me = signIn(newUser(anchor = true))
        val room = broadcast(me)
        room.pkButton(R.id.btnRandom)
        // A lambda so each check reads the room's current PK info; it stays null until a match is
        // made.
        val pk = { api("anchor/getLiveDet", myToken(), "anchorId" to me.anchorId)["pkInfo"] as Map<*, *>? }
        idleUntil { pk() != null }
        assertEquals(pk()!!["oneUserName"], room.sheet("pkRandomDialog")!!.findViewById<TextView>(R.id.tvUserName2).text)
        // In a random match, this anchor is stored as the second party, and the sheet shows the
        // first party's name.
        assertEquals(me.anchorId, pk()!!["twoAnchorId"])
        val view = room.view.requireView()
        assertTrue(texts(view).containsAll(listOf("我方：0", "对方：0")))
        assertTrue(player(room.view).isPlaying)
        assertTrue(App.inPk)
        // The PK group id is built from this anchor's id; the anchor joins it, and a join_pk
        // command naming it is posted to its own live group.
        val pkGroup = "@TGS#pk${me.anchorId}"
        idleUntil { TIMService.isMember(me.userId, pkGroup) }
        val join = lastPk(TIMConversationType.Group, room.group)
        assertEquals(listOf("join_pk", pkGroup), listOf(join["cmd"], (join["data"] as Map<*, *>)["roomID"]))
        // Closing the match sheet asks for confirmation; once confirmed, the match is cancelled
        // and the sheet is removed.
        click(room.sheet("pkRandomDialog")!!.findViewById(R.id.ivClose))
        assertTrue(dialogTexts().contains("您确定要退出随机匹配吗"))
        tap("确定")
        idleUntil { toast() == "已取消匹配" }
        assertEquals(null, room.sheet("pkRandomDialog"))
    }

    @Test
    fun inviteAnAnchorAndHearTheRefusal() {
        val me = signIn(newUser(anchor = true))
        val other = Other()
        val room = broadcast(me)
        room.pkButton(R.id.btnInvitation)
        idleUntil { room.layer.mDatas.any { it.anchorId == other.anchorId } }
        val sheet = room.sheet("pkInvitationDialog")!!
        // Inviting with no anchor selected gives a toast and sends nothing.
        click(sheet.findViewById(R.id.btnInvitation))
        assertEquals("请选择连麦主播", toast())
        assertTrue(room.layer.mDatas.none { it.anchorId == me.anchorId })
        val list = sheet.findViewById<RecyclerView>(R.id.recyclerView)
        val pos = room.layer.mDatas.indexOfFirst { it.anchorId == other.anchorId }
        list.scrollToPosition(pos)
        // Scrolling only posts the layout work, so a short idle is needed before the view holder
        // at pos exists.
        idleFor(10)
        click(list.findViewHolderForAdapterPosition(pos)!!.itemView)
        click(sheet.findViewById(R.id.btnInvitation))
        idleUntil { toast() == "匹配成功，请等待对方回应" }
        val sent = lastPk(TIMConversationType.C2C, other.id)
        assertEquals("request", (sent["data"] as Map<*, *>)["type"])
        // The request sent to the other anchor carries this room's own play URL.
        assertEquals(room.layer.live.getUrl, (sent["data"] as Map<*, *>)["accelerateURL"])
        // A "reject" response closes the sheet and leaves inPk false.
        deliver(other.id, TIMConversationType.C2C, me.userId, pk("pk", "response", other.info, "reject", other.url), custom = true)
        assertEquals("对方拒绝了您的PK请求", toast())
        assertEquals(null, room.sheet("pkInvitationDialog"))
        assertFalse(App.inPk)
    }

    @Test
    fun rejectThenAcceptAnInvitation() {
        val me = signIn(newUser(anchor = true))
        val other = Other()
        val room = broadcast(me)
        val invite = pk("pk", "request", other.info, url = other.url)
        deliver(other.id, TIMConversationType.C2C, me.userId, invite, custom = true)
        idleUntil { room.sheet("pkAcceptDialog") != null }
        assertTrue(texts(room.sheet("pkAcceptDialog")).containsAll(listOf("邀请你PK", other.info["userName"] as String, other.id)))
        click(room.sheet("pkAcceptDialog")!!.findViewById(R.id.btnReject))
        idleUntil { toast() == "已拒绝" }
        // Rejecting sends a response with result "reject"; the same request delivered again shows
        // the sheet anew.
        assertEquals("reject", (lastPk(TIMConversationType.C2C, other.id)["data"] as Map<*, *>)["result"])
        deliver(other.id, TIMConversationType.C2C, me.userId, invite, custom = true)
        idleUntil { room.sheet("pkAcceptDialog") != null }
        click(room.sheet("pkAcceptDialog")!!.findViewById(R.id.btnAccept))
        idleUntil { App.inPk }
        assertEquals("accept", (lastPk(TIMConversationType.C2C, other.id)["data"] as Map<*, *>)["result"])
        val pk = { api("anchor/getLiveDet", other.token, "anchorId" to other.anchorId)["pkInfo"] as Map<*, *>? }
        idleUntil { pk() != null }
        // After accepting, the server records the inviter as the first party and this anchor as
        // the second; the player starts, and the PK group used is the inviter's totalImGroupId.
        assertEquals(listOf(other.anchorId, me.anchorId), listOf(pk()!!["oneAnchorId"], pk()!!["twoAnchorId"]))
        assertTrue(player(room.view).isPlaying)
        val pkGroup = other.info["totalImGroupId"] as String
        idleUntil { TIMService.isMember(me.userId, pkGroup) }
        assertEquals(pkGroup, (lastPk(TIMConversationType.Group, room.group)["data"] as Map<*, *>)["roomID"])
    }

    // The anchor leaves before the refusal has gone out
    @Test
    fun leavingWhileTheRefusalIsSent() {
        val me = signIn(newUser(anchor = true))
        val other = Other()
        val room = broadcast(me)
        deliver(other.id, TIMConversationType.C2C, me.userId, pk("pk", "request", other.info, url = other.url), custom = true)
        idleUntil { room.sheet("pkAcceptDialog") != null }
        // performClick is used instead of click, so runOneTask runs just one posted task and the
        // screen is destroyed before the rest runs; the refusal must still reach the other anchor.
        room.sheet("pkAcceptDialog")!!.findViewById<View>(R.id.btnReject).performClick()
        shadowOf(Looper.getMainLooper()).runOneTask()
        rooms.removeAt(0).pause().stop().destroy()
        idle()
        assertEquals("reject", (lastPk(TIMConversationType.C2C, other.id)["data"] as Map<*, *>)["result"])
    }

    @Test
    fun pkScoreFromViewersGiftsAndTimers() {
        // Short PK and punishment periods make the timers testable; finally restores 300_000 and
        // 120_000 so later tests see those values.
        server.pkMillis = 10_000; server.punishMillis = 5_000
        try {
            val me = signIn(newUser(anchor = true))
            val other = Other()
            val room = broadcast(me)
            deliver(other.id, TIMConversationType.C2C, me.userId, pk("pk", "response", other.info, "accept", other.url), custom = true)
            // An "accept" response to this anchor's invitation makes this anchor's own
            // totalImGroupId the PK group.
            val pkGroup = me.totalImGroupId
            idleUntil { TIMService.isMember(me.userId, pkGroup) && room.view.view!!.findViewById<TextView>(R.id.tvTimer).text != "00:00" }
            val mine = api("info/userInfo", token(newUser()))
            val theirs = api("info/userInfo", token(newUser()))
            // Each type-5 message adds pkPoint to the side of the anchor it names, so the score
            // lines show 1000 + 500 = 1500 for this anchor and 6600 for the opponent.
            fun points(u: Map<*, *>, anchorId: String, n: Long) = deliver(u["userId"] as String, TIMConversationType.Group, pkGroup,
                line(5, u, "pkInfos" to mapOf("anchorId" to anchorId, "pkPoint" to n)), custom = true)
            points(mine, me.anchorId, 1000)
            points(theirs, other.anchorId, 6600)
            points(mine, me.anchorId, 500)
            val view = room.view.requireView()
            assertTrue(texts(view).containsAll(listOf("我方：1500", "对方：6600")))
            val timer = view.findViewById<TextView>(R.id.tvTimer)
            // The 10-second PK starts at 09 or 10 seconds. After 10 more seconds, the 5-second
            // punishment shows 04 or 05. After 6 more seconds (16 in total, past 15), the PK is
            // over: the timer reads 00:00 and inPk is false.
            assertTrue(timer.text.matches(Regex("00m(09|10)s")))
            idleFor(10_000)
            assertTrue(timer.text.matches(Regex("00m0[45]s")))
            assertTrue(App.inPk)
            idleFor(6_000)
            assertEquals("00:00", timer.text)
            assertFalse(App.inPk)
        } finally {
            server.pkMillis = 300_000; server.punishMillis = 120_000
        }
    }

    // A PK after one that the opponent ended counts from zero, and the ended PK's timers stop when it starts
    @Test
    fun secondPkCountsAloneAndLeavesNoTimers() {
        server.pkMillis = 10_000; server.punishMillis = 5_000
        try {
            val me = signIn(newUser(anchor = true))
            val room = broadcast(me)
            val timer = room.view.requireView().findViewById<TextView>(R.id.tvTimer)
            val fan = api("info/userInfo", token(newUser()))
            fun points(n: Long) = deliver(fan["userId"] as String, TIMConversationType.Group, me.totalImGroupId,
                line(5, fan, "pkInfos" to mapOf("anchorId" to me.anchorId, "pkPoint" to n)), custom = true)
            // Two opponents in turn: each accepts, points are sent, and the opponent then stops
            // the PK over the API, leaving 4 seconds for the end to arrive.
            for ((i, other) in listOf(Other(), Other()).withIndex()) {
                deliver(other.id, TIMConversationType.C2C, me.userId, pk("pk", "response", other.info, "accept", other.url), custom = true)
                idleUntil { TIMService.isMember(me.userId, me.totalImGroupId) && timer.text.matches(Regex("00m(09|10)s")) }
                points(if (i == 0) 1000 else 200)
                api("anchor/stopPk", other.token)
                idleFor(4_000)
            }
            // The second PK's score shows only its own 200, not 1000 + 200.
            assertTrue(texts(room.view.requireView()).contains("我方：200"))
            // The screen is destroyed and the clock is moved 20 seconds past both PKs' timers, so
            // any timer still pending runs with no screen left.
            rooms.removeAt(0).pause().stop().destroy()
            idleFor(20_000)
        } finally {
            server.pkMillis = 300_000; server.punishMillis = 120_000
        }
    }

    // A viewer's gift during a PK goes to the PK group (the inviter's) as a points element for the viewer's anchor
    @Test
    fun viewersGiftInPkSendsPointsToThePkGroup() {
        val x = Other()
        val y = Other()
        // The server pairs x and y; the viewer then watches x's room.
        api("anchor/pkStart", x.token, "anchorId" to y.anchorId, "otherAnchorId" to x.anchorId)
        signIn(newUser(diamonds = true))
        val a = Robolectric.buildActivity(LiveActivity::class.java, Intent(app, LiveActivity::class.java).putExtra("anchorId", x.anchorId))
            .setup().also { rooms.add(it) }.get()
        val layer = { a.supportFragmentManager.findFragmentByTag("MainDialogFragment")?.childFragmentManager
            ?.findFragmentByTag("LiveLayerFragment") as LiveLayerFragment? }
        idleUntil { layer()?.view != null }
        val pkGroup = y.info["totalImGroupId"] as String
        // A join_pk on x's live group names y's group as the PK room, and the viewer's layer
        // switches its pkImGroupId to it.
        deliver(x.id, TIMConversationType.Group, "@TGS#live${x.anchorId}", pk("join_pk", "join_pk", x.info, room = pkGroup), custom = true)
        idleUntil { layer()!!.pkImGroupId == pkGroup }
        val lay = layer()!!
        click(lay.requireView().findViewById(R.id.btnGift))
        idleUntil { lay.giftDialog.view != null }
        val gifts = lay.giftDialog.childFragmentManager.fragments.filterIsInstance<LiveGiftFragment>()[0]
        // The gift at child 1 of the grid is picked; giving it posts a type-5 message to the PK
        // group that credits x with 1000 points.
        click(gifts.requireView().findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1).findViewById(R.id.item))
        click(lay.giftDialog.requireView().findViewById(R.id.btnGive))
        val sent = lastPk(TIMConversationType.Group, pkGroup)
        assertEquals(5.0, sent["type"])
        assertEquals(mapOf("anchorId" to x.anchorId, "pkPoint" to 1000.0), sent["pkInfos"])
    }

    @Test
    fun anchorCentreShowsIncomeLinksAndRules() {
        val a = Other()
        gift(a, newUser(diamonds = true), "4", 2)
        signIn(a.phone)
        val centre = start(Intent(app, AnchorCenterActivity::class.java))
        // Two of gift "4" make 198, the 2 × 99 that the earnings test shows for that gift.
        assertTrue(visibleTexts(centre).contains("198"))
        // Each link is checked only by the class of the activity it starts; nothing of those
        // screens is built.
        for ((id, c) in listOf(R.id.btnMyProfit to MyProfitActivity::class, R.id.btnMyGuard to MyGuardActivity::class,
                R.id.btnVideo to OffLineVideoActivity::class, R.id.btnMyTrends to PersionalHomeActivity::class)) {
            click(centre.findViewById(id))
            assertEquals(c.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
        click(centre.findViewById(R.id.btnRule))
        val rules = followStarted()!!
        // The rules page loads its text after starting, so the test waits for it.
        idleUntil { visibleTexts(rules).any { it.contains("主播收到的礼物与守护按钻石计入收益") } }
        assertTrue(visibleTexts(rules).contains("收益规则"))
    }

    @Test
    fun earningsListGiftsAndGuards() {
        val a = Other()
        val fan1 = name(gift(a, newUser(diamonds = true), "2", 3, guard = "1"))
        val fan2 = name(gift(a, newUser(diamonds = true), "4", 1, guard = "2"))
        signIn(a.phone)
        val profit = start(Intent(app, MyProfitActivity::class.java)) as MyProfitActivity
        val tab = { i: Int -> profit.supportFragmentManager.fragments[i].requireView().findViewById<RecyclerView>(R.id.recyclerView) }
        idleUntil { rows(tab(0)).size == 2 }
        val gifts = rows(tab(0))
        // Newest entries come first: fan2's single gift "4" earns 99, and fan1's three of gift "2"
        // earn 3 × 10 = 30.
        assertTrue(gifts[0].containsAll(listOf(fan2, "啤酒 * 1", "+ 99  钻石")) && gifts[1].containsAll(listOf(fan1, "棒棒糖 * 3", "+ 30  钻石")))
        profit.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        idleUntil { rows(tab(1)).size == 2 }
        val guards = rows(tab(1))
        // Guard "2" shows 3 months and 8500, and guard "1" shows 1 month and 3000.
        assertTrue(guards[0].containsAll(listOf(fan2, "3 月", "+ 8500 钻石")) && guards[1].containsAll(listOf(fan1, "1 月", "+ 3000 钻石")))
    }

    /** An anchor's gift earnings with eleven gifts, its first page of ten loaded and scrolled to its end. */
    private fun earningsOfElevenGifts(): ProfitGiftFragment {
        val a = Other()
        val fan = newUser(diamonds = true)
        // Eleven single gifts, one more than the first page of ten holds.
        repeat(11) { gift(a, fan, "1", 1) }
        signIn(a.phone)
        val profit = start(Intent(app, MyProfitActivity::class.java)) as MyProfitActivity
        val tab = profit.supportFragmentManager.fragments[0] as ProfitGiftFragment
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The refresh layout must also have settled to None, or a pull started now would be
        // ignored.
        idleUntil { list.adapter!!.itemCount == 10 && tab.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).state == RefreshState.None }
        // Scrolls to the last loaded row, so the next upward drag starts a load of more rows.
        list.scrollToPosition(9); idleFor(100)
        return tab
    }

    // A second page shorter than the page size ends the list
    @Test
    fun earningsStopLoadingAfterAShortPage() {
        val f = earningsOfElevenGifts().requireView()
        val list = f.findViewById<RecyclerView>(R.id.recyclerView)
        val layout = f.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        swipeUp(layout)
        // The second page brings one row, fewer than ten, so another pull must not start loading
        // again.
        idleUntil { list.adapter!!.itemCount == 11 && layout.state == RefreshState.None }
        list.scrollToPosition(10); idleFor(100)
        swipeUp(layout)
        assertEquals(RefreshState.None, layout.state)
    }

    // A second page whose load fails (it times out) is asked for again on the next pull
    @Test
    fun earningsRetryAPageWhoseLoadFailed() {
        val tab = earningsOfElevenGifts()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val layout = tab.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        swipeUp(layout, settle = false)
        // The reply never comes, and the presenter reports the timeout.
        tab.presenter.cancle()
        tab.onError(SocketTimeoutException("timeout"), 0)
        assertEquals(RefreshState.None, layout.state)
        swipeUp(layout)
        // The next pull asks for the same page again and brings the eleventh row.
        idleUntil { list.adapter!!.itemCount == 11 }
    }

    @Test
    fun myGuardiansGrid() {
        val a = Other()
        val fan1 = name(gift(a, newUser(diamonds = true), "1", 1, guard = "1"))
        val fan2 = name(gift(a, newUser(diamonds = true), "1", 1, guard = "2"))
        signIn(a.phone)
        val guards = start(Intent(app, MyGuardActivity::class.java))
        val grid = { guards.findViewById<RecyclerView>(R.id.recyclerView) }
        idleUntil { grid()?.let { rows(it).size == 2 } == true }
        // Guard "2" leaves 90 days and is listed first; guard "1" leaves 30.
        assertEquals(listOf(listOf(fan2, "剩余:90天"), listOf(fan1, "剩余:30天")), rows(grid()))
    }

    @Test
    fun offlineVideoUploadAndDelete() {
        signIn(newUser(anchor = true))
        val a = start(Intent(app, OffLineVideoActivity::class.java)) as OffLineVideoActivity
        val video = a.findViewById<View>(R.id.llVideo)
        // The first load's reply closes the loader, which cancels every pending request: upload only after it.
        idleUntil { !a.isShowDialog() }
        assertEquals(View.GONE, video.visibility)
        click(a.findViewById(R.id.btnUpload))
        // The picker is answered with a 64-byte file; the upload shows the video row once the
        // server has stored it.
        pick(a, File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64) { it.toByte() }) })
        idleUntil { video.visibility == View.VISIBLE }
        val stored = api("anchor/offlineVideo", myToken())["video"] as Map<*, *>
        assertTrue((stored["content"] as String).endsWith(".mp4"))
        // The screen shows the server's createTime for the stored video.
        assertEquals(stored["createTime"], a.findViewById<TextView>(R.id.tvTime).text)
        // A second upload is refused while a video exists; deleting it asks for confirmation
        // first.
        click(a.findViewById(R.id.btnUpload))
        assertEquals("请先删除已上传的离线视频", toast())
        click(a.findViewById(R.id.btnDel))
        assertTrue(dialogTexts().contains("确定要删除此视频吗？"))
        tap("确定")
        idleUntil { toast() == "删除成功" }
        assertEquals(View.GONE, video.visibility)
        assertEquals("", (api("anchor/offlineVideo", myToken())["video"] as Map<*, *>)["videoId"])
    }

    // Two loads running at once leave no loader on screen once they end
    @Test
    fun offlineVideoOverlappingLoadsCloseTheirLoader() {
        signIn(newUser(anchor = true))
        val a = start(Intent(app, OffLineVideoActivity::class.java)) as OffLineVideoActivity
        idleUntil { !a.isShowDialog() }
        // Two loads are started back to back, so their replies overlap; once both are done, no
        // loader dialog may remain.
        a.presenter.setType(0).offlineVideo()
        a.presenter.setType(0).offlineVideo()
        idleUntil { !a.isShowDialog() }
        assertFalse(dialogTexts().contains("加载中..."))
    }

    @Test
    fun fansGiftRankingWithFollow() {
        val a = Other()
        val top = gift(a, newUser(diamonds = true), "4", 2)
        val second = gift(a, newUser(diamonds = true), "2", 1)
        signIn(newUser())
        val rank = start(Intent(app, FansGiftRankActivity::class.java).putExtra("userId", a.id)) as FansGiftRankActivity
        val day = { (rank.supportFragmentManager.fragments[0] as FansGiftRankFragment).fragments[0].view }
        idleUntil { texts(day()).contains("198钻石") }
        assertTrue(texts(day()).containsAll(listOf(name(top), name(second), "10钻石")))
        assertTrue(visibleTexts(rank).containsAll(listOf("日榜", "周榜", "月榜")))
        // Following from the list hides the button, and a second follow over the API is refused
        // with the server's message.
        click(day()!!.findViewById(R.id.btnFollow))
        idleUntil { toast() == "关注成功" }
        assertEquals(View.GONE, day()!!.findViewById<View>(R.id.btnFollow).visibility)
        assertEquals("您已关注过TA", call("first/follow", myToken(), "userId" to top["userId"]!!)["msg"])
        // The recreated screen must load the ranking again by itself.
        val again = recreate(rank)
        idleUntil { "198钻石" in visibleTexts(again) }
    }
}
