// Stand-in for the app's backend (every ApiSevice path under /yingqu/api/) and for Aliyun OSS (PutObject, GET): an in-memory HTTP server.
// Seed accounts, password 123456 (stored as its MD5): 13800000001 viewer 小鱼 (88888 diamonds, recharged 30000), 13800000002 anchor 糖糖 (live),
// 13800000003 anchor 阿杰 (live), 13800000004 anchor 莉莉 (offline, has an offline video), 13800000005 new user (0 diamonds, level 1),
// 13800000006 王者 (king noble, 200000 diamonds), 13800000007 anchor 大卫 (offline). SMS types: 1 register, 2 forgot password, 3 bind phone, 4 check phone.
package com.live.whcd.yingqu.server

import com.google.gson.GsonBuilder
import com.tencent.imsdk.TIMService
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Calendar
import java.util.Date
import java.util.Random
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

class StubServer private constructor(private val http: HttpServer, private val pool: ExecutorService) {
    val port = http.address.port
    val host = "http://127.0.0.1:$port/"
    val baseUrl = host + "yingqu/api/"
    var pkMillis = 300_000L
    var punishMillis = 120_000L

    class User(val id: String, var phone: String, var pwd: String, nick: String, var portrait: String) {
        /** Handed to IM when the account is made and on every rename, as a backend imports its accounts into IM. */
        var nick = nick.also { TIMService.setNickname(id, it) }
            set(value) { field = value; TIMService.setNickname(id, value) }
        var token = ""; var diamonds = 0; var totalMoney = 0L; var exp = 0L; var sex = 2; var age = 18; var constellation = ""
        var emotional = 1; var hometown = ""; var profession = ""; var signature = ""; var anchor = 0; var anchorId = ""
        var invisible = 2; var noble = 0; var nobleUntil = 0L; var medal = 0; var car = 0; var frame = 0; var card = 0
        var wx = ""; var qq = ""; var phoneChecked = 0L; var live = false; var title = ""; var cover = ""; var liveId = ""
        var liveCode = ""; var liveAt = 0L; var beat = 0L; var lookNum = 0; var guests = 0; var notice = ""; var recommend = 0
        var video: Video? = null
        val uid get() = (600000 + id.toInt()).toString()
        val group get() = "@TGS#live$anchorId"
        val pkGroup get() = if (anchor == 1) "@TGS#pk$anchorId" else ""
    }
    class Video(val id: String, val url: String, val time: Long) { val likes = mutableSetOf<String>() }
    class Trend(val id: String, val by: User, val type: Int, val title: String, val text: String, val pic: String, val time: Long) { val likes = mutableSetOf<String>() }
    class Tx(val kind: Int, val from: User, val to: User?, val name: String, val grade: Int, val num: Int, val cost: Int, val time: Long)
    class Pk(val a: User, val b: User, val start: Long, val end: Long, val punishEnd: Long) { var stopped = 0L }
    class Order(val no: String, val by: User, val pkg: DiamondPack, val pay: Int, val time: Long) { var paid = false }
    class DiamondPack(val id: String, val num: Int, val price: Int)
    class Gift(val id: String, val name: String, val gold: Int, val type: Int, val pic: String)
    class Noble(val id: String, val grade: Int, val name: String, val prices: List<Int>)
    class GuardPlan(val id: String, val months: Int, val cost: Int)
    class Fail(val status: Int, msg: String) : Exception(msg)
    class Ok(val msg: String, val data: Any = o())

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val rnd = Random()
    private var seq = 10000
    private val users = linkedMapOf<String, User>()
    private val codes = mutableMapOf<String, Pair<String, Long>>()
    private val pending = mutableListOf<List<String>>()
    private val follows = mutableSetOf<Pair<String, String>>()
    private val blacks = mutableSetOf<Pair<String, String>>()
    private val guards = mutableMapOf<Pair<String, String>, Long>()
    private val seen = mutableMapOf<String, MutableMap<String, Long>>()
    private val txs = mutableListOf<Tx>()
    private val trends = mutableListOf<Trend>()
    private val messages = mutableListOf<Triple<String, String, Long>>()
    private val msgIds = mutableListOf<String>()
    private val orders = mutableListOf<Order>()
    private val pks = mutableListOf<Pk>()
    private val waiting = mutableListOf<User>()
    private val feedback = mutableListOf<List<String>>()
    private val files = mutableMapOf<String, ByteArray>()
    private val gifts = mutableListOf<Gift>()
    private val packages = mutableListOf<DiamondPack>()
    private val nobles = mutableListOf<Noble>()
    private val guardCfg = mutableListOf<GuardPlan>()
    private val banners = mutableListOf<Map<String, Any?>>()
    private val help = mutableListOf<Map<String, Any?>>()
    private val texts = mutableMapOf<Int, Map<String, Any?>>()
    private val routes = HashMap<String, Req.() -> Any>()

    inner class Req(val p: Map<String, String>) {
        fun s(k: String) = p[k]?.trim() ?: ""
        fun i(k: String, d: Int = 0) = p[k]?.trim()?.toIntOrNull() ?: d
        val user: User? by lazy { s("token").takeIf { it.isNotEmpty() }?.let { t -> users.values.find { it.token == t } } }
        val me: User get() = user ?: throw Fail(-2, "登录已过期，请重新登录")
        val anchor: User get() = me.also { if (it.anchor != 1) fail("您还不是主播") }
        fun phone() = s("phone").also { if (!Regex("1\\d{10}").matches(it)) fail("请输入正确的手机号") }
        fun <X> page(l: List<X>): List<X> { val n = i("pageSize", 10).coerceAtLeast(1); return l.drop((i("page", 1).coerceAtLeast(1) - 1) * n).take(n) }
        fun code(ph: String) {
            val c = codes[ph]
            if (c == null || c.first != s("code") || now() - c.second > 300_000) fail("验证码错误或已过期")
            codes.remove(ph)
        }
        fun pwds() {
            if (s("password").isEmpty() || s("password").equals(md5(""), true)) fail("密码不能为空")
            if (!s("password").equals(s("twoPassword"), true)) fail("两次密码输入不一致")
        }
    }

    private fun on(path: String, f: Req.() -> Any) { routes[path] = f }
    private fun now() = System.currentTimeMillis()
    private fun fmt(t: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(t))
    private fun img(n: String) = "${host}img/$n.png"
    private fun nid() = (++seq).toString()
    private fun byPhone(ph: String) = users.values.find { it.phone == ph }
    private fun userBy(id: String) = users[id] ?: users.values.find { id.isNotEmpty() && it.anchorId == id } ?: fail("用户不存在")
    private fun anchorBy(id: String) = users.values.find { it.anchor == 1 && (it.anchorId == id || it.id == id) } ?: fail("主播不存在")
    private fun issue(u: User) = md5(u.id + now() + rnd.nextLong()).also { u.token = it }
    private fun nobleOf(u: User) = if (u.nobleUntil > now()) u.noble else 0
    private fun spent(u: User) = u.exp + txs.filter { it.from === u }.sumOf { it.cost.toLong() }
    private fun th(lv: Int) = 100L * (lv - 1) * (lv - 1)
    private fun lv(e: Long) = Math.sqrt(e / 100.0).toInt() + 1
    private fun income(a: User) = txs.filter { it.to === a }.sumOf { it.cost.toLong() }
    private fun follows(a: User?, b: User) = a != null && (a.id to b.id) in follows
    private fun blocked(a: User?, b: User) = a != null && ((a.id to b.id) in blacks || (b.id to a.id) in blacks)
    private fun flag(b: Boolean) = if (b) 1 else 0
    /**
     * These FLV addresses fall to the OSS handler, which stores no file under live/, so a GET on
     * one answers 404 NoSuchKey.
     */
    private fun playUrl(a: User) = if (a.live) "${host}live/${a.liveCode}.flv" else ""
    private fun guardDays(u: User?, a: User) = ((u?.let { guards[it.id to a.id] } ?: 0L) - now()).coerceAtLeast(0).let { (it + 86_399_999L) / 86_400_000L }
    private fun msg(to: String, text: String) { messages.add(Triple(to, text, now())); msgIds.add(nid()) }
    private fun pkOf(a: User) = pks.lastOrNull { (it.a === a || it.b === a) && it.stopped == 0L && now() < it.punishEnd }
    private fun anchors() = users.values.filter { it.anchor == 1 }

    private fun since(t: Int, total: Boolean): Long {
        val c = Calendar.getInstance()
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0)
        when (t) { 1 -> {}; 2 -> c.add(Calendar.DAY_OF_YEAR, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7)); else -> if (total) return 0 else c.set(Calendar.DAY_OF_MONTH, 1) }
        return c.timeInMillis
    }
    private fun sums(l: List<Tx>, key: (Tx) -> User?) = l.groupBy(key).filterKeys { it != null }.map { it.key!! to it.value.sumOf { t -> t.cost } }.sortedByDescending { it.second }
    private fun contrib(a: User, from: Long) = sums(txs.filter { it.to === a && it.time >= from }) { it.from }

    private fun userInfo(u: User): Map<String, Any?> {
        val e = spent(u); val l = lv(e)
        return o("age" to u.age, "constellation" to u.constellation, "emotionalState" to u.emotional, "fans" to follows.count { it.second == u.id },
            "follow" to follows.count { it.first == u.id }, "isGuard" to flag(guards.any { it.key.first == u.id && it.value > now() }),
            "hometown" to u.hometown, "isAnchor" to u.anchor, "isInvisible" to u.invisible, "myMoney" to u.diamonds, "needExp" to th(l + 1) - e,
            "nobleLv" to nobleOf(u), "nowExp" to e - th(l), "state" to 0, "phone" to u.phone, "portrait" to u.portrait, "profession" to u.profession,
            "totalImGroupId" to u.pkGroup, "sex" to u.sex, "supportNum" to trends.filter { it.by === u }.sumOf { it.likes.size } + (u.video?.likes?.size ?: 0),
            "totalMoney" to u.totalMoney, "anchorIncome" to income(u), "userId" to u.id, "anchorId" to u.anchorId, "userLv" to l,
            "nobleMedal" to u.medal, "car" to u.car, "headFrame" to u.frame, "designationCard" to u.card, "userName" to u.nick,
            "signature" to u.signature, "userUid" to u.uid)
    }
    private fun rankInfo(u: User, sum: Int, me: User?) = o("isFans" to flag(follows(me, u)), "isInvisible" to u.invisible,
        "nickName" to u.nick, "portrait" to u.portrait, "rechargeMoney" to u.totalMoney, "nobleLv" to nobleOf(u), "userId" to u.id,
        "diamondNum" to sum, "userLv" to lv(spent(u)), "isLive" to flag(u.live))
    private fun popular(a: User) = o("anchorId" to a.anchorId, "coverPic" to a.cover.ifEmpty { a.portrait }, "liveId" to a.liveId,
        "lookNum" to a.lookNum.toString(), "nickName" to a.nick, "isLive" to flag(a.live), "isRecommend" to a.recommend, "title" to a.title)
    private fun pkRandom(a: User) = o("anchorId" to a.anchorId, "IMGroupId" to a.group, "nickName" to a.nick, "portrait" to a.portrait, "userId" to a.id, "playUrl" to playUrl(a))
    private fun dyn(t: Trend, me: User?): Map<String, Any?> {
        val cover = if (t.type == 2) t.pic else runCatching { gson.fromJson(t.pic, Array<String>::class.java).firstOrNull() }.getOrNull() ?: ""
        return o("context" to t.text, "dynamicId" to t.id, "isFollow" to flag(follows(me, t.by)), "goodNum" to t.likes.size,
            "isGood" to flag(me?.id in t.likes), "pic" to t.pic, "portrait" to t.by.portrait, "coverPic" to cover, "content" to t.text,
            "title" to t.title, "releaseTime" to fmt(t.time), "userId" to t.by.id, "expand" to false, "userName" to t.by.nick)
    }
    private fun trendList(l: List<Trend>, type: Int, me: User?) = o((if (type == 2) "video" else "dynamic") to l.filter { it.type == type && !blocked(me, it.by) }.map { dyn(it, me) })
    private fun pkInfo(p: Pk): Map<String, Any?> {
        val until = if (p.stopped > 0) p.stopped else p.end
        fun pts(x: User) = txs.filter { it.to === x && it.kind == 1 && it.time in p.start..until }.sumOf { it.cost }
        return o("oneAnchorId" to p.a.anchorId, "onePortrait" to p.a.portrait, "oneProgress" to pts(p.a), "oneUserName" to p.a.nick,
            "pkEndTime" to p.end.toString(), "pkStartTime" to p.start.toString(), "punishEndTime" to p.punishEnd.toString(),
            "punishStartTime" to p.end.toString(), "totalImGroupId" to p.a.pkGroup, "twoAnchorId" to p.b.anchorId,
            "twoPortrait" to p.b.portrait, "twoProgress" to pts(p.b), "twoUserName" to p.b.nick)
    }
    private fun liveData(a: User, me: User?): Map<String, Any?> {
        val rank = contrib(a, 0).indexOfFirst { it.first === me } + 1
        return o("anchorId" to a.anchorId, "content" to a.notice, "diamondNum" to income(a), "diamondNumUser" to (me?.diamonds ?: 0),
            "getUrl" to playUrl(a), "giftList" to gifts.map { o("giftId" to it.id, "giftName" to it.name, "giftPic" to it.pic, "giftType" to it.type,
                "giftNum" to 1, "comboNum" to 0, "gold" to it.gold) }, "gold" to income(a), "guardNum" to guards.count { it.key.second == a.id && it.value > now() },
            "nobleLv" to nobleOf(a), "guardTime" to guardDays(me, a), "personNum" to a.guests.toLong(), "nowTime" to now(), "ImGroupId" to a.group,
            "isFollow" to if (me == null || me === a) 2 else flag(follows(me, a)), "isNoble" to flag(me != null && nobleOf(me) > 0),
            "listNum" to if (rank in 1..3) rank else 0, "liveId" to a.liveId, "lookNum" to a.lookNum, "pic" to a.portrait, "roomNo" to a.uid,
            "title" to a.title, "userId" to a.id, "pkInfo" to pkOf(a)?.let { pkInfo(it) }, "userName" to a.nick)
    }
    private fun pay(me: User, cost: Int) { if (me.diamonds < cost) fail("钻石不足，请充值"); me.diamonds -= cost }
    private fun close(a: User) { a.live = false; a.guests = 0; seen.remove(a.id); waiting.remove(a); pkOf(a)?.stopped = now() }

    init {
        on("basic/verify") {
            val ph = phone(); val u = byPhone(ph)
            when (i("type")) {
                1 -> if (u != null) fail("该手机号已注册")
                2 -> if (u == null) fail("该手机号未注册")
                3 -> if (u != null && user != null && u !== user) fail("该手机号已被注册")
                4 -> if (u == null || (user != null && u !== user)) fail("请输入当前绑定的手机号")
            }
            val c = (100000 + rnd.nextInt(900000)).toString()
            codes[ph] = c to now()
            // No SMS is sent. The code is only printed to standard output and kept in codes, where
            // lastCode reads it.
            println("[SMS] to $ph: 【映趣】您的验证码是$c，5分钟内有效")
            Ok("验证码发送成功")
        }
        on("basic/login") {
            val ph = phone(); val u = byPhone(ph) ?: fail("该手机号未注册")
            if (i("type") == 1) code(ph) else if (s("password").isEmpty() || !s("password").equals(u.pwd, true)) fail("密码错误")
            Ok("登录成功", o("token" to issue(u), "isPhone" to 1))
        }
        on("basic/register") {
            val ph = phone()
            if (byPhone(ph) != null) fail("该手机号已注册")
            pwds(); code(ph)
            val id = nid(); users[id] = User(id, ph, s("password").lowercase(), "映趣用户$id", img("avatar"))
            Ok("注册成功")
        }
        on("basic/updatePassword") {
            val ph = phone(); val u = byPhone(ph) ?: fail("该手机号未注册")
            pwds(); code(ph)
            u.pwd = s("password").lowercase(); u.token = ""
            Ok("密码修改成功，请重新登录")
        }
        for ((path, kind, key) in listOf(Triple("basic/wxLogin", "wx", "wxOpenId"), Triple("basic/qqLogin", "qq", "openId"))) on(path) {
            val oid = s(key)
            if (oid.isEmpty()) fail("授权信息无效")
            val u = users.values.find { (if (kind == "wx") it.wx else it.qq) == oid }
            if (u != null) return@on Ok("登录成功", o("token" to issue(u), "isPhone" to 1))
            pending.removeAll { it[0] == kind && it[1] == oid }
            pending.add(listOf(kind, oid, s("nickName"), s("pic")))
            Ok("请绑定手机号", o("token" to "", "isPhone" to 0))
        }
        on("basic/bindingPhone") {
            val ph = phone(); val me = user
            if (me != null) {
                if (now() - me.phoneChecked > 600_000) fail("请先验证原手机号")
                if (byPhone(ph) != null) fail("该手机号已被注册")
                code(ph); me.phone = ph; me.phoneChecked = 0; me.token = ""
                return@on Ok("手机号修改成功，请重新登录", o("token" to "", "isPhone" to 1))
            }
            val p = pending.lastOrNull() ?: fail("请先使用第三方账号登录")
            code(ph)
            val u = byPhone(ph) ?: nid().let { id -> User(id, ph, "", p[2].ifEmpty { "映趣用户$id" }, p[3].ifEmpty { img("avatar") }).also { users[id] = it } }
            if (p[0] == "wx") u.wx = p[1] else u.qq = p[1]
            pending.remove(p)
            Ok("绑定成功", o("token" to issue(u), "isPhone" to 1))
        }
        on("basic/getIMUserId") {
            if (s("equipmentId").isEmpty()) fail("设备号不能为空")
            val id = "guest_" + md5(s("equipmentId")).take(12)
            o("imUserId" to id, "userSign" to userSig(id))
        }
        on("basic/getUserSign") {
            if (s("userId") != me.id) fail("无权获取该用户签名")
            o("imUserId" to me.id, "userSign" to userSig(me.id))
        }
        on("info/userInfo") { userInfo(me) }
        on("info/updateUserInfo") {
            val u = me
            p["nickName"]?.let { if (it.isBlank()) fail("昵称不能设置为空"); u.nick = it.trim() }
            p["signature"]?.let { if (it.isBlank()) fail("个性签名不能为空"); u.signature = it.trim() }
            p["profession"]?.let { if (it.isBlank()) fail("职业不能为空"); u.profession = it.trim() }
            p["age"]?.let { u.age = it.toIntOrNull()?.takeIf { a -> a in 0..150 } ?: fail("年龄无效") }
            p["sex"]?.let { u.sex = it.toIntOrNull()?.takeIf { a -> a in 0..2 } ?: fail("性别无效") }
            p["emotionalState"]?.let { u.emotional = it.toIntOrNull()?.takeIf { a -> a in 1..5 } ?: fail("情感状况无效") }
            p["constellation"]?.let { u.constellation = it }
            p["hometown"]?.let { u.hometown = it }
            p["portrait"]?.let { if (it.isBlank()) fail("头像不能为空"); u.portrait = it }
            Ok("修改成功", userInfo(u))
        }
        on("info/opinion") {
            if (s("content").isEmpty()) fail("反馈内容不能为空")
            feedback.add(listOf(me.id, s("content"), s("pics"), fmt(now())))
            Ok("感谢您的反馈")
        }
        on("info/installMen") {
            val u = me
            if (i("type") == 1 && nobleOf(u) != 5) fail("至尊王者贵族才能开启隐身模式")
            if (i("type") !in 1..2) fail("参数错误")
            u.invisible = i("type")
            Ok(if (u.invisible == 1) "神秘人模式已打开" else "神秘人模式已关闭")
        }
        on("info/wearOrCancel") {
            val u = me; val g = i("grade"); val n = nobleOf(u)
            val card = listOf(2000, 5000, 10000, 30000, 100000).count { u.totalMoney >= it }
            val owned = when (i("state")) { 1, 3 -> g in 1..n; 2 -> g in 3..n; 4 -> g in 1..card; else -> fail("装备类型错误") }
            if (!owned) fail("您还未拥有该装备")
            val v = if (i("type") == 0) g else 0
            when (i("state")) { 1 -> u.medal = v; 2 -> u.car = v; 3 -> u.frame = v; else -> u.card = v }
            Ok(if (v == 0) "已取消佩戴" else "佩戴成功")
        }
        on("info/updatePhone") {
            val u = me; val ph = phone()
            if (ph != u.phone) fail("请输入当前绑定的手机号")
            code(ph); u.phoneChecked = now()
            Ok("验证成功")
        }
        on("info/pullBlack") {
            val u = me; val t = userBy(s("userId"))
            if (t === u) fail("不能拉黑自己")
            if (i("type") == 1) {
                if (!blacks.add(u.id to t.id)) fail("已在黑名单中")
                follows.remove(u.id to t.id); follows.remove(t.id to u.id)
                Ok("已加入黑名单")
            } else if (blacks.remove(u.id to t.id)) Ok("已移出黑名单") else fail("该用户不在黑名单中")
        }
        on("info/blacklist") {
            val u = me
            o("list" to page(blacks.filter { it.first == u.id }.mapNotNull { users[it.second] })
                .map { o("nickName" to it.nick, "portrait" to it.portrait, "signature" to it.signature, "userId" to it.id) })
        }
        on("info/fansList") {
            val u = me
            o("fans" to page(follows.filter { it.second == u.id }.mapNotNull { users[it.first] }).map {
                o("isAnchor" to flag(it.anchor == 1), "isFan" to flag(follows(u, it)), "nickName" to it.nick, "portrait" to it.portrait,
                    "signature" to it.signature, "userId" to it.id) })
        }
        on("info/followList") {
            val u = me; val fl = follows.filter { it.first == u.id }.mapNotNull { users[it.second] }
            when (i("type")) {
                1 -> { val l = page(fl.sortedByDescending { it.live })
                    o("direct" to l.filter { it.live }.map { o("chatRoomId" to it.group, "coverPic" to it.cover, "isLive" to 1, "liveId" to it.liveId,
                        "lookNum" to it.lookNum, "playUrl" to playUrl(it), "title" to it.title, "userName" to it.nick) },
                        "notDirect" to l.filter { !it.live }.map { o("portrait" to it.portrait, "signature" to it.signature, "userId" to it.id,
                            "userLv" to lv(spent(it)), "userName" to it.nick) }) }
                else -> { val t = if (i("type") == 2) 2 else 1
                    trendList(page(trends.filter { it.type == t && (it.by === u || it.by in fl) }.sortedByDescending { it.time }), t, u) }
            }
        }
        on("info/homepage") {
            val t = userBy(s("userId")); val me = user
            when (i("type")) {
                1 -> o("fans" to follows.count { it.second == t.id }, "isFans" to if (follows(me, t)) 1 else 2,
                    "follow" to follows.count { it.first == t.id }, "anchorId" to t.anchorId, "info" to o("age" to t.age, "emotionalState" to t.emotional,
                        "hometown" to t.hometown, "profession" to t.profession, "uid" to t.uid), "isDirect" to if (t.live) 1 else 2,
                    "portrait" to t.portrait, "sex" to t.sex, "signature" to t.signature, "userId" to t.id, "userLv" to lv(spent(t)),
                    "userName" to t.nick, "userUid" to t.uid)
                else -> { val ty = if (i("type") == 3) 2 else 1; trendList(page(trends.filter { it.by === t && it.type == ty }.sortedByDescending { it.time }), ty, me) }
            }
        }
        on("info/diamondList") { o("diamond" to packages.map { o("diamondId" to it.id, "diamondNum" to it.num, "price" to it.price) }) }
        on("info/recharge") {
            val u = me; val d = packages.find { it.id == s("diamondId") } ?: fail("充值套餐不存在")
            if (i("payMethod") !in 1..2) fail("请选择支付方式")
            val ord = Order("YQ" + SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + nid(), u, d, i("payMethod"), now()).also { orders.add(it) }
            val biz = gson.toJson(o("out_trade_no" to ord.no, "total_amount" to "${d.price}.00", "subject" to "${d.num}钻石", "product_code" to "QUICK_MSECURITY_PAY"))
            // The prepayid is derived from the order number instead of coming from WeChat Pay's
            // unified order call, and appid and partnerid are fixed values.
            val wx = linkedMapOf<String, Any?>("appid" to "wx0000yingqu", "partnerid" to "1900000109", "prepayid" to "wx" + md5(ord.no).take(28),
                "package" to "Sign=WXPay", "noncestr" to md5(ord.no + rnd.nextInt()).take(16), "timestamp" to (ord.time / 1000).toString())
            // The fields are joined in insertion order with a fixed key. WeChat Pay's MD5 signing
            // sorts the fields by name in ASCII order before it appends the merchant API key, so
            // the result differs from a sign WeChat would compute.
            wx["sign"] = md5(wx.entries.joinToString("&") { "${it.key}=${it.value}" } + "&key=yingqu").uppercase()
            // The Alipay order string carries no sign or sign_type, whereas Alipay's app payment
            // takes an RSA2-signed order string. Nothing is sent to either provider, and the order
            // stays unpaid until paid is called.
            o("ali" to if (ord.pay == 1) "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&timestamp=${URLEncoder.encode(fmt(ord.time), "UTF-8")}&biz_content=${URLEncoder.encode(biz, "UTF-8")}" else "",
                "wx" to if (ord.pay == 2) gson.toJson(wx) else "", "orderNo" to ord.no)
        }
        on("info/rechargeList") {
            val u = me
            o("rechargeList" to page(orders.filter { it.by === u && it.paid }.sortedByDescending { it.time })
                .map { o("diamondNum" to it.pkg.num, "payMethod" to it.pay, "price" to it.pkg.price, "time" to fmt(it.time)) })
        }
        on("info/purchaseHistory") {
            val u = me; val t = i("type", 1)
            o(listOf("gift", "guard", "noble").getOrElse(t - 1) { "data" } to page(txs.filter { it.from === u && it.kind == t }.sortedByDescending { it.time })
                .map { o("diamondNum" to it.cost, "giftName" to it.name, "grade" to it.grade, "name" to (it.to?.nick ?: it.name), "num" to it.num, "time" to fmt(it.time)) })
        }
        on("info/wordHelp") { o("info" to help) }
        on("info/agreement") { o("info" to if (i("type") == 0) texts.values.toList() else listOf(texts[i("type")] ?: fail("协议不存在"))) }
        on("first/bannerList") { o("banner" to banners) }
        on("first/popular") { o("popular" to page(anchors().sortedWith(compareByDescending<User> { it.live }.thenByDescending { it.lookNum }).map { popular(it) })) }
        on("first/recommend") { o("popular" to anchors().filter { it.recommend == 1 }.sortedByDescending { it.live }.map { popular(it) }) }
        on("first/search") {
            val q = s("search")
            if (q.isEmpty()) fail("请输入搜索内容")
            o("info" to page(users.values.filter { it.nick.contains(q, true) || it.uid == q || it.id == q }.sortedByDescending { it.live }).map {
                o("anchorId" to it.anchorId, "ImGroupId" to if (it.anchor == 1) it.group else "", "isLive" to flag(it.live), "liveId" to it.liveId,
                    "nickName" to it.nick, "playUrl" to playUrl(it), "portrait" to it.portrait, "signature" to it.signature, "userId" to it.id,
                    "userLv" to lv(spent(it))) })
        }
        on("first/follow") {
            val u = me; val t = userBy(s("userId"))
            if (t === u) fail("不能关注自己")
            if (i("type", 1) == 1) {
                if (blocked(u, t)) fail("对方已将你拉黑")
                if (!follows.add(u.id to t.id)) fail("您已关注过TA")
                Ok("关注成功")
            } else if (follows.remove(u.id to t.id)) Ok("已取消关注") else fail("您还未关注TA")
        }
        on("first/rankList") {
            val from = since(i("type", 1), false); val l = txs.filter { it.time >= from }
            o("list" to (if (i("state", 1) == 2) sums(l) { it.to } else sums(l) { it.from }).take(30).map { rankInfo(it.first, it.second, user) })
        }
        on("first/message") {
            val uid = user?.id ?: ""
            o("message" to page(messages.indices.filter { messages[it].first.let { t -> t.isEmpty() || t == uid } }.sortedByDescending { messages[it].third }
                .map { o("context" to messages[it].second, "messageId" to msgIds[it], "time" to fmt(messages[it].third)) }))
        }
        on("anchor/anchorApply") {
            val u = me
            if (u.anchor == 1) fail("您已经是主播了")
            if (u.anchor == 2) fail("申请正在审核中")
            for ((k, m) in listOf("name" to "请输入真实姓名", "phone" to "请输入手机号", "idCard" to "请输入身份证号", "idFront" to "请选择身份证正面",
                    "idBack" to "请选择身份证背面", "photo" to "请选择手持身份证")) if (s(k).isEmpty()) fail(m)
            if (!Regex("\\d{15}|\\d{17}[\\dXx]").matches(s("idCard"))) fail("身份证号格式不正确")
            phone()
            u.anchor = 2; msg(u.id, "您的主播申请已提交，请耐心等待审核")
            Ok("提交成功，请等待审核")
        }
        on("anchor/openDirect") {
            val a = anchor
            if (i("type", 1) == 2) { if (!a.live) fail("直播未开启"); close(a); return@on Ok("直播已关闭") }
            if (a.live) fail("请勿重复开启直播")
            if (s("title").isEmpty()) fail("请输入直播标题")
            if (s("coverPic").isEmpty()) fail("请选择直播封面")
            a.title = s("title"); a.cover = s("coverPic"); a.liveId = nid(); a.liveCode = "yq${a.anchorId}_${a.liveId}"
            a.live = true; a.liveAt = now(); a.beat = now(); a.lookNum = 0; a.guests = 0
            // Only the HTTP server is started by start, so nothing in this stub listens at the
            // returned RTMP address.
            Ok("开播成功", o("liveCode" to a.liveCode, "rtmpUrl" to "rtmp://127.0.0.1:1935/live/"))
        }
        on("anchor/updateTime") {
            val a = anchor
            if (a !== anchorBy(s("anchorId"))) fail("只能更新自己的直播")
            if (!a.live) fail("直播已结束")
            a.beat = now()
            o("liveTime" to (now() - a.liveAt) / 1000)
        }
        on("anchor/getLiveDet") {
            val a = anchorBy(s("anchorId")); val me = user
            if (me !== a) {
                if (!a.live) fail("主播未开播")
                if (blocked(me, a)) fail("您已被主播拉黑")
                a.lookNum++
                if (me == null) a.guests++ else seen.getOrPut(a.id) { mutableMapOf() }[me.id] = now()
            }
            liveData(a, me)
        }
        on("anchor/userList") {
            val a = anchorBy(s("anchorId")); val me = user
            val m = seen.getOrPut(a.id) { mutableMapOf() }
            if (me != null && me !== a && a.live) m[me.id] = now()
            val c = contrib(a, 0).associate { it.first.id to it.second }
            val l = m.filter { now() - it.value < 90_000 }.keys.mapNotNull { users[it] }.sortedByDescending { c[it.id] ?: 0 }
            o("userList" to l.map { o("diamondNum" to (c[it.id] ?: 0), "isInvisible" to it.invisible, "headFrame" to it.frame,
                "isNoble" to flag(nobleOf(it) > 0), "nickName" to it.nick, "portrait" to it.portrait, "userId" to it.id) }, "allNum" to l.size.toLong())
        }
        on("anchor/contributionList") {
            val a = anchorBy(s("anchorId"))
            o("list" to page(contrib(a, since(i("type", 1), true))).map { (u, n) ->
                o("diamondNum" to n, "isNoble" to flag(nobleOf(u) > 0), "nobleLv" to nobleOf(u), "nickName" to u.nick, "portrait" to u.portrait,
                    "userId" to u.id, "userLv" to lv(spent(u))) })
        }
        on("anchor/giveGift") {
            val u = me; val g = gifts.find { it.id == s("giftId") } ?: fail("礼物不存在"); val a = anchorBy(s("anchorId")); val n = i("num")
            if (a === u) fail("不能给自己送礼物")
            if (n <= 0) fail("礼物数量无效")
            if (!a.live) fail("主播未开播")
            pay(u, g.gold * n)
            txs.add(Tx(1, u, a, g.name, 0, n, g.gold * n, now()))
            Ok("赠送成功", o("diamondNum" to u.diamonds))
        }
        on("anchor/guardConfig") { o("guard" to guardCfg.map { o("diamondNum" to it.cost, "guardId" to it.id, "num" to it.months) }) }
        on("anchor/guard") {
            val u = me; val a = anchorBy(s("anchorId")); val c = guardCfg.find { it.id == s("guardId") } ?: fail("请选择开通时间")
            if (a === u) fail("不能守护自己")
            pay(u, c.cost)
            guards[u.id to a.id] = maxOf(now(), guards[u.id to a.id] ?: 0L) + c.months * 30L * 86_400_000L
            txs.add(Tx(2, u, a, "守护", 0, c.months, c.cost, now()))
            msg(a.id, "${u.nick}为您开通了${c.months}个月守护")
            Ok("开通守护成功", o("guardTime" to guardDays(u, a), "diamondNum" to u.diamonds))
        }
        on("anchor/myGuard") {
            val a = anchorBy(s("anchorId")); val l = guards.filter { it.key.second == a.id && it.value > now() }.toList().sortedByDescending { it.second }
            o("count" to l.size, "guard" to page(l).mapNotNull { (k, _) -> users[k.first]?.let {
                o("nickName" to it.nick, "portrait" to it.portrait, "time" to guardDays(it, a).toString(), "isInvisible" to it.invisible, "userId" to it.id) } })
        }
        on("anchor/nobleConfig") { o("noble" to nobles.filter { it.grade == i("type") }.map { o("grade" to it.grade, "nobleId" to it.id,
            "oneDiamond" to it.prices[0], "thirdDiamond" to it.prices[1], "sixDiamond" to it.prices[2], "twelveDiamond" to it.prices[3]) }) }
        on("anchor/openNoble") {
            val u = me; val nb = nobles.find { it.id == s("nobleId") } ?: fail("贵族不存在")
            val k = listOf(1, 3, 6, 12).indexOf(i("month"))
            if (k < 0) fail("开通时长无效")
            pay(u, nb.prices[k])
            u.nobleUntil = (if (nobleOf(u) == nb.grade) u.nobleUntil else now()) + i("month") * 30L * 86_400_000L; u.noble = nb.grade
            txs.add(Tx(3, u, null, nb.name, nb.grade, i("month"), nb.prices[k], now()))
            msg(u.id, "恭喜您成功开通${nb.name}贵族${i("month")}个月")
            Ok("开通贵族成功", userInfo(u))
        }
        on("anchor/income") {
            val a = anchor; val t = if (i("type") == 2) 2 else 1
            o((if (t == 1) "gift" else "guard") to page(txs.filter { it.to === a && it.kind == t }.sortedByDescending { it.time }).map {
                if (t == 1) o("name" to it.from.nick, "giftName" to it.name, "num" to it.num, "time" to fmt(it.time), "diamondNum" to it.cost)
                else o("name" to it.from.nick, "time" to fmt(it.time), "diamondNum" to it.cost, "num" to it.num) })
        }
        on("anchor/fansGift") {
            val a = anchorBy(s("userId")); val from = since(i("type", 1), false)
            o("list" to sums(txs.filter { it.to === a && it.kind == 1 && it.time >= from }) { it.from }.take(30).map { rankInfo(it.first, it.second, user) })
        }
        on("anchor/getLive") {
            val a = anchorBy(s("anchorId")); val v = a.video; val me = user
            o("content" to (v?.url ?: ""), "goodNum" to (v?.likes?.size ?: 0).toString(), "isFans" to flag(follows(me, a)).toString(),
                "isGood" to flag(me != null && v != null && me.id in v.likes).toString(), "nickName" to a.nick, "portrait" to a.portrait,
                "videoId" to (v?.id ?: ""), "userId" to a.id)
        }
        on("anchor/offlineVideo") { val v = anchor.video; o("video" to o("content" to (v?.url ?: ""), "createTime" to (v?.let { fmt(it.time) } ?: ""), "videoId" to (v?.id ?: ""))) }
        on("anchor/uploadVideo") {
            val a = anchor
            if (a.video != null) fail("请先删除已上传的离线视频")
            if (s("content").isEmpty()) fail("视频地址不能为空")
            a.video = Video(nid(), s("content"), now())
            Ok("上传成功")
        }
        on("anchor/deleteVideoId") {
            val a = anchor
            if (a.video?.id != s("videoId")) fail("视频不存在")
            a.video = null
            Ok("删除成功")
        }
        on("anchor/hotTrends") {
            val t = if (i("type", 1) == 2) 2 else 1; val me = user
            trendList(page(trends.filter { it.type == t && !blocked(me, it.by) }.sortedWith(compareByDescending<Trend> { it.likes.size }.thenByDescending { it.time })), t, me)
        }
        on("anchor/releaseDynamic") {
            val a = anchor
            val t = if (i("type", 1) == 2) {
                if (s("title").isEmpty()) fail("请输入标题")
                if (s("content").isEmpty()) fail("请上传视频")
                Trend(nid(), a, 2, s("title"), s("content"), s("pic"), now())
            } else {
                if (s("content").isEmpty()) fail("动态内容不能为空")
                val pics = if (s("pic").isEmpty()) emptyArray() else runCatching { gson.fromJson(s("pic"), Array<String>::class.java) }.getOrNull() ?: fail("图片格式错误")
                if (pics.size > 9) fail("最多选择9张图片")
                Trend(nid(), a, 1, "", s("content"), gson.toJson(pics), now())
            }
            trends.add(t)
            Ok("发布成功", dyn(t, a))
        }
        on("anchor/deleteDynamic") {
            val u = me; val t = trends.find { it.id == s("dynamic") } ?: fail("动态不存在")
            if (t.by !== u) fail("只能删除自己的动态")
            trends.remove(t)
            Ok("删除成功")
        }
        on("anchor/goodDynamic") {
            val u = me
            val likes = if (i("type") == 3) (users.values.mapNotNull { it.video }.find { it.id == s("dynamic") } ?: fail("视频不存在")).likes
                else (trends.find { it.id == s("dynamic") } ?: fail("动态不存在")).likes
            if (!likes.add(u.id)) fail("您已经点过赞了")
            Ok("点赞成功", o("goodNum" to likes.size))
        }
        on("anchor/reportDynamic") {
            me; val id = s("beReportId")
            if (s("reason").isEmpty()) fail("请选择举报原因")
            when (i("type")) {
                0 -> anchors().find { it.uid == id } ?: fail("直播间不存在")
                1 -> trends.find { it.id == id } ?: fail("动态不存在")
                else -> userBy(id)
            }
            Ok("举报成功，我们会尽快处理")
        }
        on("anchor/inviteAnchorList") {
            val a = anchor
            o("list" to page(anchors().filter { it !== a && it.live && pkOf(it) == null }.map { pkRandom(it) }))
        }
        on("anchor/mateAnchor") {
            val a = anchor
            if (!a.live) fail("请先开播")
            if (pkOf(a) != null) fail("正在PK中")
            val other = (waiting + anchors()).firstOrNull { it !== a && it.live && pkOf(it) == null }
            if (other == null) { if (a !in waiting) waiting.add(a); fail("暂无可匹配的主播，请稍后再试") }
            waiting.remove(a); waiting.remove(other)
            pkRandom(other)
        }
        on("anchor/stopMate") {
            val a = anchor
            waiting.remove(a)
            Ok("已取消匹配")
        }
        on("anchor/pkStart") {
            val me = anchor; val a = anchorBy(s("anchorId"))
            val b = anchorBy(s("otherAnchorId")).also { if (it === a) fail("PK对象无效") }
            if (me !== a && me !== b) fail("只能发起自己的PK")
            pks.lastOrNull { it.stopped == 0L && now() < it.punishEnd && setOf(it.a, it.b) == setOf(a, b) }?.let { return@on pkInfo(it) }
            if (pkOf(a) != null || pkOf(b) != null) fail("对方正在PK中")
            if (!a.live || !b.live) fail("对方未开播")
            val t = now()
            val p = Pk(a, b, t, t + pkMillis, t + pkMillis + punishMillis).also { pks.add(it) }
            waiting.remove(a); waiting.remove(b)
            pkInfo(p)
        }
        on("anchor/stopPk") {
            val p = pkOf(anchor) ?: fail("当前不在PK中")
            p.stopped = now()
            Ok("PK已结束")
        }
    }

    fun lastCode(phone: String): String? = synchronized(this) { codes[phone]?.first }
    fun tokenOf(phone: String): String? = synchronized(this) { byPhone(phone)?.token?.takeIf { it.isNotEmpty() } }
    /** Feedback rows [userId, content, pics JSON, time] sent by the account of [phone]. */
    fun feedbackOf(phone: String): List<List<String>> = synchronized(this) { feedback.filter { it[0] == byPhone(phone)?.id } }
    fun approveAnchor(phone: String): Unit = synchronized(this) {
        val u = byPhone(phone) ?: fail("用户不存在")
        u.anchor = 1; u.anchorId = (u.id.toInt() + 10000).toString(); u.notice = "欢迎来到${u.nick}的直播间"; imGroups(u)
        msg(u.id, "恭喜您，主播申请已通过审核")
    }
    /** The pay provider's notice that [phone]'s last open order was paid (tests play it; the billing stand-ins never pay). */
    fun paid(phone: String): Unit = synchronized(this) {
        val o = orders.last { it.by.phone == phone && !it.paid }
        o.paid = true; o.by.diamonds += o.pkg.num; o.by.totalMoney += o.pkg.price
    }
    /** When [phone]'s stream last beat (openDirect, anchor/updateTime). */
    fun heartbeatOf(phone: String): Long = synchronized(this) { byPhone(phone)?.beat ?: 0L }
    fun stop() { http.stop(0); pool.shutdownNow() }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.rawPath
            if (path.startsWith("/yingqu/api/")) api(ex, path.removePrefix("/yingqu/api/")) else oss(ex, URLDecoder.decode(path.trimStart('/'), "UTF-8"))
        } catch (e: Exception) {
            e.printStackTrace()
            runCatching { send(ex, 500, "text/plain", e.toString().toByteArray()) }
        } finally { ex.close() }
    }

    private fun api(ex: HttpExchange, name: String) {
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val q = query(ex.requestURI.rawQuery) + if (ex.requestHeaders.getFirst("Content-Type")?.contains("urlencoded") == true) query(body) else emptyMap()
        val route = routes[name]
        val res = if (route == null) o("msg" to "接口不存在", "status" to 404, "data" to o()) else synchronized(this) {
            try { (route(Req(q)).let { it as? Ok ?: Ok("成功", it) }).let { o("msg" to it.msg, "status" to 0, "data" to it.data) } }
            catch (f: Fail) { o("msg" to f.message, "status" to f.status, "data" to o()) }
        }
        println("[api] $name -> ${res["status"]} ${res["msg"]}")
        send(ex, if (route == null) 404 else 200, "application/json;charset=utf-8", gson.toJson(res).toByteArray())
    }

    /**
     * Requests are served without reading any Authorization header or signature, unlike OSS, which
     * checks the signature of every signed request and refuses private objects to requests that
     * carry none.
     */
    private fun oss(ex: HttpExchange, key: String) {
        val h = ex.requestHeaders.getFirst("Host")?.substringBefore(':') ?: ""
        val bucket = if (h.contains('.') && !h[0].isDigit()) h.substringBefore('.') else ""
        // Only PutObject, GetObject and HeadObject are imitated here. DELETE, POST and every other
        // method get 405 MethodNotAllowed, although OSS also serves deletes, multipart uploads and
        // more.
        when (ex.requestMethod) {
            "PUT" -> {
                val b = ex.requestBody.readBytes(); val md = MessageDigest.getInstance("MD5").digest(b)
                if (key.isEmpty()) return ossError(ex, 400, "InvalidObjectName", "The object name is empty.")
                ex.requestHeaders.getFirst("Content-MD5")?.let {
                    if (it != Base64.getEncoder().encodeToString(md)) return ossError(ex, 400, "InvalidDigest", "The Content-MD5 you specified is not valid.")
                }
                synchronized(files) {
                    files[key] = b
                    // Each upload is also stored under the key without its first path segment and
                    // under bucket/key. For example, a PUT of img/a.png to host b.oss.local also
                    // fills a.png and b/img/a.png, so both path-style and virtual-host-style reads
                    // find it. OSS keeps a single object per bucket and name.
                    if (key.contains('/')) files[key.substringAfter('/')] = b
                    if (bucket.isNotEmpty()) files["$bucket/$key"] = b
                }
                println("[oss] PUT $key (${b.size} bytes)")
                ex.responseHeaders.set("ETag", "\"" + md.joinToString("") { "%02X".format(it) } + "\"")
                ex.responseHeaders.set("x-oss-hash-crc64ecma", java.lang.Long.toUnsignedString(crc64(b)))
                ex.responseHeaders.set("x-oss-request-id", md5(key + now()).take(24).uppercase())
                send(ex, 200, null, ByteArray(0))
            }
            "GET", "HEAD" -> {
                val b = synchronized(files) { files[key] ?: files["$bucket/$key"] } ?: return ossError(ex, 404, "NoSuchKey", "The specified key does not exist.")
                ex.responseHeaders.set("ETag", "\"" + MessageDigest.getInstance("MD5").digest(b).joinToString("") { "%02X".format(it) } + "\"")
                // The whole body always goes out with 200, because a Range header is ignored, and
                // the type is guessed from the key's extension. OSS answers a Range with 206 and
                // returns the Content-Type that was given at upload, which this PUT never stores.
                send(ex, 200, URLConnection.guessContentTypeFromName(key) ?: if (key.endsWith(".mp4")) "video/mp4" else "application/octet-stream", b, ex.requestMethod == "HEAD")
            }
            else -> ossError(ex, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.")
        }
    }

    private fun ossError(ex: HttpExchange, code: Int, c: String, m: String) = send(ex, code, "application/xml",
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>$c</Code><Message>$m</Message><RequestId>${md5(c + now()).take(24).uppercase()}</RequestId><HostId>127.0.0.1</HostId></Error>".toByteArray())

    private fun send(ex: HttpExchange, code: Int, type: String?, body: ByteArray, head: Boolean = false) {
        type?.let { ex.responseHeaders.set("Content-Type", it) }
        if (head) ex.responseHeaders.set("Content-Length", body.size.toString())
        ex.sendResponseHeaders(code, if (head || body.isEmpty()) -1 else body.size.toLong())
        if (!head && body.isNotEmpty()) ex.responseBody.write(body)
    }

    private fun query(raw: String?) = raw.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }

    /** The IM groups an anchor's room and PK use, made as a backend makes them through IM's REST API. */
    private fun imGroups(u: User) { TIMService.createGroup(u.group, null); TIMService.createGroup(u.pkGroup, null) }
    private fun seed() {
        TIMService.createGroup(BIG_GROUP, null)
        val t = now(); val day = 86_400_000L; val pwd = md5("123456")
        for ((n, c) in listOf("avatar" to 0x9E9E9E, "u1" to 0x4FC3F7, "a2" to 0xF48FB1, "a3" to 0x81C784, "a4" to 0xFFB74D, "u5" to 0xB0BEC5,
                "u6" to 0xFFD54F, "a7" to 0x9575CD, "c2" to 0xE91E63, "c3" to 0x4CAF50, "c4" to 0xFF9800, "c7" to 0x673AB7,
                "banner1" to 0x3F51B5, "banner2" to 0x009688, "g1" to 0xF44336, "g2" to 0xFF80AB, "g3" to 0xE040FB, "g4" to 0xFFC107,
                "g5" to 0x2196F3, "g6" to 0x00BCD4, "g7" to 0xFF5722, "g8" to 0x795548, "g9" to 0x8BC34A, "g10" to 0x607D8B)) files["img/$n.png"] = png(64, 64, c)
        for (v in listOf("v1", "v2", "v3")) files["video/$v.mp4"] = byteArrayOf(0, 0, 0, 24) + "ftypisom".toByteArray() + byteArrayOf(0, 0, 2, 0) + "isommp41".toByteArray()
        fun add(n: Int, nick: String, diamonds: Int, f: User.() -> Unit = {}) = User("1000$n", "1380000000$n", pwd, nick, img((if (n in listOf(2, 3, 4, 7)) "a" else "u") + n)).also {
            it.diamonds = diamonds; it.f(); users[it.id] = it }
        fun mkAnchor(u: User, live: Boolean, title: String, rec: Int) {
            u.anchor = 1; u.anchorId = (u.id.toInt() + 10000).toString(); u.title = title; u.cover = img("c" + u.id.last()); u.recommend = rec; imGroups(u)
            u.notice = "欢迎来到${u.nick}的直播间，喜欢就点个关注吧"; u.live = live; u.lookNum = if (live) 100 + u.id.toInt() % 100 * 37 else 0
            if (live) { u.liveId = nid(); u.liveCode = "yq${u.anchorId}_${u.liveId}"; u.liveAt = t - 3_600_000; u.beat = t }
        }
        val u1 = add(1, "小鱼", 88888) { totalMoney = 30000; exp = 2000; sex = 0; age = 24; signature = "喜欢看直播"; hometown = "浙江省 杭州市" }
        val a2 = add(2, "糖糖", 1200) { sex = 1; age = 21; signature = "每晚八点唱歌给你听"; profession = "歌手"; emotional = 2 }
        val a3 = add(3, "阿杰", 800) { sex = 0; age = 26; signature = "户外旅行主播" }
        val a4 = add(4, "莉莉", 500) { sex = 1; age = 23; signature = "舞蹈区主播" }
        add(5, "新人", 0)
        val u6 = add(6, "王者", 200000) { totalMoney = 120000; exp = 50000; noble = 5; nobleUntil = t + 30 * day; medal = 5; car = 5; frame = 5; card = 5 }
        val a7 = add(7, "大卫", 300) { sex = 0; signature = "脱口秀" }
        seq = 10100
        mkAnchor(a2, true, "晚间唱歌", 1); mkAnchor(a3, true, "户外聊天", 0); mkAnchor(a4, false, "跳舞", 1); mkAnchor(a7, false, "脱口秀", 1)
        a4.video = Video(nid(), "${host}video/v3.mp4", t - 2 * day).also { it.likes.add(u1.id) }
        follows.addAll(listOf(u1.id to a2.id, u1.id to a4.id, u6.id to a2.id, a3.id to a2.id))
        gifts.addAll(listOf(Gift("1", "玫瑰", 1, 0, img("g1")), Gift("2", "棒棒糖", 10, 0, img("g2")), Gift("3", "爱心", 66, 1, img("g3")), Gift("4", "啤酒", 99, 0, img("g4")),
            Gift("5", "跑车", 520, 2, img("g5")), Gift("6", "游艇", 1314, 3, img("g6")), Gift("7", "火箭", 5200, 4, img("g7")), Gift("8", "城堡", 13140, 4, img("g8")),
            Gift("9", "钻戒", 1999, 2, img("g9")), Gift("10", "皇冠", 8888, 3, img("g10"))))
        packages.addAll(listOf(DiamondPack("1", 60, 6), DiamondPack("2", 300, 30), DiamondPack("3", 980, 98), DiamondPack("4", 2980, 298), DiamondPack("5", 5880, 588), DiamondPack("6", 19980, 1998)))
        nobles.addAll(listOf("骑士" to 1000, "青铜" to 3000, "白银" to 8000, "黄金" to 20000, "至尊王者" to 60000).mapIndexed { k, (n, p) ->
            Noble((k + 1).toString(), k + 1, n, listOf(p, p * 28 / 10, p * 54 / 10, p * 10)) })
        guardCfg.addAll(listOf(GuardPlan("1", 1, 3000), GuardPlan("2", 3, 8500), GuardPlan("3", 12, 30000)))
        val today = since(1, false)
        txs.addAll(listOf(Tx(1, u1, a2, "跑车", 0, 1, 520, maxOf(today, t - 3_600_000)), Tx(1, u6, a2, "火箭", 0, 2, 10400, maxOf(today, t - 7_200_000)),
            Tx(1, u6, a3, "游艇", 0, 1, 1314, maxOf(today, t - 1_800_000)), Tx(1, u1, a3, "玫瑰", 0, 99, 99, t - 3 * day), Tx(1, u1, a4, "城堡", 0, 1, 13140, t - 20 * day),
            Tx(2, u1, a2, "守护", 0, 1, 3000, t - 5 * day), Tx(3, u6, null, "至尊王者", 5, 1, 60000, t - 10 * day)))
        guards[u1.id to a2.id] = t + 25 * day
        orders.addAll(listOf(Order("YQ" + nid(), u1, packages[4], 1, t - 12 * day), Order("YQ" + nid(), u1, packages[5], 2, t - 11 * day),
            Order("YQ" + nid(), u6, packages[5], 1, t - 15 * day)).onEach { it.paid = true })
        trends.addAll(listOf(Trend(nid(), a2, 1, "", "今天的新造型，好看吗？", gson.toJson(listOf(img("c2"), img("a2"))), t - 5_400_000),
            Trend(nid(), a4, 1, "", "周末去海边啦", gson.toJson(listOf(img("c4"))), t - day), Trend(nid(), a3, 1, "", "山顶的日出", gson.toJson(listOf(img("c3"), img("a3"), img("banner2"))), t - 2 * day),
            Trend(nid(), a2, 2, "练歌片段", "${host}video/v1.mp4", img("c2"), t - 3 * day), Trend(nid(), a3, 2, "户外vlog", "${host}video/v2.mp4", img("c3"), t - 4 * day)))
        trends[0].likes.addAll(listOf(u1.id, u6.id)); trends[3].likes.add(u6.id)
        for ((k, m) in listOf("欢迎来到映趣直播，文明观看，理性消费", "平台公告：主播PK功能已开放，快来为喜欢的主播助力", "充值活动：首充即送贵族体验").withIndex()) {
            messages.add(Triple("", m, t - (3 - k) * day)); msgIds.add(nid()) }
        banners.addAll(listOf(o("pic" to img("banner1"), "relationPage" to 1, "bannerId" to "1", "relationUrl" to a2.anchorId),
            o("pic" to img("banner2"), "relationPage" to 2, "bannerId" to "2", "relationUrl" to img("banner2"))))
        help.addAll(listOf("如何充值钻石" to "<p>进入我的-我的账户，点击充值，选择套餐和支付方式即可。</p>", "如何成为主播" to "<p>进入我的-主播中心，提交实名认证资料，审核通过后即可开播。</p>",
            "什么是守护" to "<p>守护是对主播的长期支持，开通后在直播间享有专属标识。</p>").map { o("title" to it.first, "content" to it.second) })
        listOf("用户服务协议" to "<h3>映趣用户服务协议</h3><p>欢迎使用映趣直播。使用本服务即表示您同意本协议的全部条款。</p>",
            "充值服务协议" to "<h3>充值服务协议</h3><p>钻石为平台虚拟道具，充值后不可退还，仅限本平台内使用。</p>",
            "关于我们" to "<h3>关于映趣</h3><p>映趣是一款集直播、短视频与动态于一体的娱乐社交平台。</p>",
            "收益规则" to "<h3>主播收益规则</h3><p>主播收到的礼物与守护按钻石计入收益，每月结算一次。</p>")
            .forEachIndexed { k, (ti, c) -> texts[k + 1] = o("title" to ti, "content" to c) }
    }

    companion object {
        /** The all-users group the app joins at start. */
        const val BIG_GROUP = "@TGS#b76JEI6FQ"
        fun start(port: Int = 0): StubServer {
            val h = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val ex = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
            return StubServer(h, ex).also { s ->
                s.seed()
                h.executor = ex
                h.createContext("/") { s.handle(it) }
                h.start()
            }
        }
        fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
        /**
         * The signature is an MD5 of a fixed prefix and the id. Tencent Cloud IM's UserSig is
         * instead an HMAC-SHA256 ticket that carries the SDKAppID and an expiry time.
         */
        fun userSig(id: String) = md5("yingqu-im:$id")
        fun o(vararg p: Pair<String, Any?>) = linkedMapOf(*p)
        fun fail(m: String, status: Int = 1): Nothing = throw Fail(status, m)
        fun crc64(b: ByteArray): Long {
            var c = -1L
            for (x in b) { c = c xor (x.toLong() and 0xFF); repeat(8) { c = if (c and 1L != 0L) (c ushr 1) xor -0x3693a86a2878f0beL else c ushr 1 } }
            return c.inv()
        }
        fun png(w: Int, h: Int, rgb: Int): ByteArray {
            val raw = ByteArrayOutputStream()
            DeflaterOutputStream(raw).use { z -> repeat(h) { z.write(0); repeat(w) { z.write(rgb shr 16 and 255); z.write(rgb shr 8 and 255); z.write(rgb and 255) } } }
            val out = ByteArrayOutputStream().apply { write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)) }
            fun chunk(t: String, d: ByteArray) {
                val c = CRC32().apply { update(t.toByteArray()); update(d) }
                out.write(ByteBuffer.allocate(d.size + 12).putInt(d.size).put(t.toByteArray()).put(d).putInt(c.value.toInt()).array())
            }
            chunk("IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(8).put(2).put(0).put(0).put(0).array())
            chunk("IDAT", raw.toByteArray()); chunk("IEND", ByteArray(0))
            return out.toByteArray()
        }
    }
}

fun main(args: Array<String>) {
    val s = StubServer.start(args.firstOrNull()?.toIntOrNull() ?: 8081)
    println("StubServer API at ${s.baseUrl} (OSS and files at ${s.host})")
}
