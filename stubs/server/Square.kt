/*
 * Working replacement of the app's REST backend, square and broadcast area: square moments and
 * broadcasts stored with their media (urls of the stand-in's object store), likes counted, entries
 * (sign-ups), shares counted, reports filed, deletes; the broadcast topics and expected targets
 * from dictionary.json; the logo the share sheet loads. A paid broadcast stays unpaid, so others
 * don't see it (money area: set Moment.paid when its order is paid).
 */
package stubs.server

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.URI
import java.text.ParseException
import java.text.SimpleDateFormat
import javax.imageio.ImageIO

class Moment(val id: String, val userId: String, val broadcast: Boolean) {
    val createTime = System.currentTimeMillis() / 1000 // 秒
    var content: String? = null
    var img: String? = null
    var video: String? = null
    var lat: Double? = null
    var lon: Double? = null
    var regionId: String? = null    // 城市名（动态：地点）
    var regionValue: String? = null // 城市 id
    var topic: String? = null
    var target: String? = null
    var activityTimeType = 1        // 1 不限时间
    var activityTime: Long? = null  // 秒
    var section: String? = null
    var illustration: String? = null
    var privacy = 0
    var type = 0                    // 1 付费发布
    var paid = true
    val likes = LinkedHashMap<String, Long>()  // user id -> 时间（秒）
    val enters = LinkedHashMap<String, Long>()
}

/** The square area's state (StubServer.squareState). */
class SquareState {
    val moments = ArrayList<Moment>()
    /** reports filed: user/feedback/report (moments) and api/check/report/member (users) */
    val reports = ArrayList<Map<String, Any?>>()
    /** (user id, type) of each share reported by media/shareConfig/shareEvent */
    val shares = ArrayList<Pair<String, String>>()
    /** The fee of a broadcast (UserVoResp.broadcastFee), in yuan. */
    var broadcastFee = "10"
    var nextId = 1001L
}

fun StubServer.square() {
    // the logo the share sheet loads as its thumbnail (source/logo.png on the app's hosts)
    objects["/source/logo.png"] = StubObject("image/png", logoPng())
    route("media/moments/list") { c ->
        val u = c.user
        val uid = c.pageParam().str("userId")?.takeIf { it.isNotBlank() }
        val here = spot(u)
        pageOf(c, visible(u, false).filter { uid == null || it.userId == uid }.map { momentRow(it, u, here) })
    }
    route("media/moments/create") { c ->
        val u = c.user
        val m = Moment(squareState.nextId.toString(), u.id, false)
        m.content = c.arg("content")?.trim()
        m.img = media(c.arg("img"), 4)
        if (m.content.isNullOrEmpty() && m.img == null) throw Fail("E800005", "内容不能为空")
        m.lat = c.arg("lat")?.toDoubleOrNull()
        m.lon = c.arg("lon")?.toDoubleOrNull()
        m.regionId = c.arg("regionId")
        squareState.nextId++
        squareState.moments.add(m)
        mapOf("type" to 0, "momentId" to m.id, "payStatus" to 1)
    }
    route("media/moments/v2/create") { c ->
        val u = c.user
        val m = Moment(squareState.nextId.toString(), u.id, true)
        m.topic = c.arg("topic")?.takeIf { it.isNotBlank() } ?: throw Fail("E800005", "请选择主题")
        m.target = c.arg("target")
        m.activityTimeType = c.num("activityTimeType") ?: 1
        if (m.activityTimeType == 0) {
            val day = c.arg("activityTime")?.takeIf { it.isNotBlank() } ?: throw Fail("E800005", "请选择日期")
            m.activityTime = try { SimpleDateFormat("yyyy-MM-dd").parse(day).time / 1000 }
                catch (e: ParseException) { throw Fail("E800005", "日期格式错误: $day") }
            m.section = c.arg("section")?.takeIf { it.isNotBlank() } ?: throw Fail("E800005", "请选择时间段")
        }
        m.regionValue = c.arg("regionValue")?.takeIf { it.isNotBlank() }
        m.regionId = c.arg("regionId")?.takeIf { it.isNotBlank() } ?: region(m.regionValue ?: "")?.let { it.second ?: it.first }
        m.illustration = c.arg("illustration")
        m.img = media(c.arg("img"), 4)
        m.video = media(c.arg("video"), 1)
        if (m.img != null && m.video != null) throw Fail("E800005", "图片和视频不能同时发布")
        m.lat = c.arg("lat")?.toDoubleOrNull()
        m.lon = c.arg("lon")?.toDoubleOrNull()
        m.privacy = c.num("privacy") ?: 0
        m.type = c.num("type") ?: 0
        // 付费广播待支付，支付服务不会在此处付款
        m.paid = m.type != 1
        squareState.nextId++
        squareState.moments.add(m)
        log("broadcast ${m.id} by ${u.id}: ${m.topic}, ${if (m.paid) "free" else "awaiting payment of ${squareState.broadcastFee}"}")
        mapOf("type" to m.type, "momentId" to m.id, "payStatus" to if (m.paid) 1 else 0)
    }
    route("media/moments/v2/list") { c ->
        val u = c.user
        val p = c.pageParam()
        val here = spot(u, p.str("lat"), p.str("lon"))
        val uid = p.str("userId")?.takeIf { it.isNotBlank() }
        val sex = p.str("sex")?.toDoubleOrNull()?.toInt()
        val rv = p.str("regionValue")?.takeIf { it.isNotBlank() }
        var list = visible(u, true).filter {
            (uid == null || it.userId == uid) && (rv == null || it.regionValue == rv) &&
                (sex == null || findUser(it.userId)?.sex == sex)
        }
        // timeType 1：按活动时间，不限时间的排在后面；否则最新发布在前
        if (p.str("timeType")?.toDoubleOrNull()?.toInt() == 1)
            list = list.sortedWith(compareBy({ it.activityTime == null }, { it.activityTime }))
        pageOf(c, list.map { momentRow(it, u, here) })
    }
    // 点赞 / 取消点赞
    route("media/moments/thumbUp") { c ->
        val u = c.user
        spot(u, c.arg("lat"), c.arg("lon"))
        val m = moment(u, c.need("momentId"))
        val liked = m.likes.remove(u.id) == null
        if (liked) m.likes[u.id] = System.currentTimeMillis() / 1000
        mapOf("momentId" to m.id, "count" to m.likes.size, "flag" to if (liked) 1 else 2)
    }
    route("media/moments/thumbUpList") { c -> relations(c, false) }
    route("media/moments/enterList") { c -> relations(c, true) }
    route("media/moments/likeList/delete") { c -> own(c, c.need("momentId")).likes.clear(); null }
    route("media/moments/enterList/delete") { c -> own(c, c.need("momentId")).enters.clear(); null }
    route("media/moments/delete") { c -> squareState.moments.remove(own(c, c.need("id"))); null }
    // 报名：返回发给发布者的招呼语
    route("/media/moments/enter") { c ->
        val u = c.user
        spot(u, c.arg("lat"), c.arg("lon"))
        val m = moment(u, c.need("momentId"))
        if (!m.broadcast) throw Fail("E800005", "只能报名广播")
        if (m.userId == u.id) throw Fail("E800005", "不能报名自己的广播")
        if (m.enters.containsKey(u.id)) throw Fail("E800005", "已报名")
        m.enters[u.id] = System.currentTimeMillis() / 1000
        mapOf("userId" to u.id, "momentId" to m.id, "count" to m.enters.size, "flag" to 1,
            "msg" to "你好，我报名了你的约会广播「${m.topic}」")
    }
    route("media/shareConfig/shareEvent") { c ->
        squareState.shares.add(Pair(c.user.id, c.need("type")))
        null
    }
    // 广播主题、期望对象
    route("user/dictionary/fieldValIsTrue") { c ->
        val tag = c.need("fieldTag")
        val list = data("dictionary.json").asJsonObject.get(tag)?.asJsonArray ?: throw Fail("E800005", "没有这个字典: $tag")
        list.onEach { it.asJsonObject.addProperty("fieldTag", tag) }
    }
    route("user/feedback/report") { c ->
        val u = c.user
        val reason = c.arg("reason")?.takeIf { it.isNotBlank() } ?: throw Fail("E800005", "请选择举报理由")
        moment(u, c.need("dataId"))
        squareState.reports.add(mapOf("userId" to u.id, "dataId" to c.arg("dataId"), "type" to c.num("type"),
            "reason" to reason, "extraReason" to c.arg("extraReason")))
        "举报成功"
    }
    route("api/check/report/member") { c ->
        val u = c.user
        val o = findUser(c.need("objectId").toDoubleOrNull()?.toLong()?.toString()) ?: throw Fail("E800005", "用户不存在")
        if (o == u) throw Fail("E800005", "不能举报自己")
        squareState.reports.add(mapOf("userId" to u.id, "objectId" to o.id, "typeId" to c.num("typeId"),
            "reason" to c.arg("typeName"), "extraReason" to c.arg("note")))
        "举报成功"
    }
}

/** Square moments or broadcasts u may see, newest first: unpaid ones and blocked users' only to their own. */
private fun StubServer.visible(u: User, broadcast: Boolean) = squareState.moments.filter {
    it.broadcast == broadcast && (it.userId == u.id || it.paid && !peopleState.blocked(u.id, it.userId))
}.reversed()

private fun StubServer.moment(u: User, id: String): Moment =
    visible(u, true).plus(visible(u, false)).find { it.id == id } ?: throw Fail("E800005", "动态不存在: $id")

private fun StubServer.own(c: Call, id: String): Moment {
    val m = squareState.moments.find { it.id == id } ?: throw Fail("E800005", "动态不存在: $id")
    if (m.userId != c.user.id) throw Fail("E800005", "只能操作自己的动态")
    return m
}

/** Comma-separated urls, each of an object uploaded to the stand-in's store; blank gives null. */
private fun StubServer.media(urls: String?, max: Int): String? {
    val list = urls?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
    if (list.isEmpty()) return null
    if (list.size > max) throw Fail("E800005", "最多 $max 个文件")
    list.forEach {
        val path = try { URI(it).rawPath } catch (e: Exception) { null }
        if (path == null || !objects.containsKey(path)) throw Fail("E800005", "文件未上传: $it")
    }
    return list.joinToString(",")
}

/** Likers or entrants of one of u's moments (MomentLikeRelationUserVo page), latest first. */
private fun StubServer.relations(c: Call, enters: Boolean): Map<String, Any?> {
    val u = c.user
    val p = c.pageParam()
    val here = spot(u, p.str("lat"), p.str("lon"))
    val m = own(c, p.str("id")?.toDoubleOrNull()?.toLong()?.toString() ?: throw Fail("E800005", "缺少参数 id"))
    val rows = (if (enters) m.enters else m.likes).entries.reversed().mapNotNull { (id, time) ->
        findUser(id)?.let { personRow(it, u, here) + mapOf("momentId" to m.id, "createTime" to time.toString()) }
    }
    return pageOf(c, rows)
}

/** MomentsInfoVo / BroadcastListVo of m for u. */
private fun StubServer.momentRow(m: Moment, u: User, here: Pair<Double, Double>?): Map<String, Any?> {
    val o = findUser(m.userId)
    val at = if (m.lat != null && m.lon != null && !(m.lat == 0.0 && m.lon == 0.0)) Pair(m.lat!!, m.lon!!) else o?.let { spot(it) }
    return mapOf("id" to m.id, "userId" to m.userId, "nickname" to o?.nickname, "avatar" to o?.avatar, "sex" to o?.sex,
        "auditStatus" to (if (m.broadcast) o?.auditStatus?.toIntOrNull() else o?.auditStatus), "isVIP" to 0,
        "createTime" to m.createTime, "content" to m.content, "img" to m.img, "video" to m.video,
        "lat" to at?.first, "lon" to at?.second, "distance" to metres(here, at)?.toString(),
        "regionId" to m.regionId, "regionValue" to m.regionValue, "topic" to m.topic, "target" to m.target,
        "activityTimeType" to m.activityTimeType, "activityTime" to m.activityTime?.toString(), "section" to m.section,
        "illustration" to m.illustration, "type" to m.type, "isShow" to if (m.privacy == 1) 0 else 1,
        "thumbUp" to m.likes.size, "isLike" to if (m.likes.containsKey(u.id)) 1 else 2,
        "enterNum" to m.enters.size, "isEnter" to if (m.enters.containsKey(u.id)) 1 else 2, "isSelf" to (m.userId == u.id))
}

/** A plain 60x60 logo: a white disc on orange. */
private fun logoPng(): ByteArray {
    val img = BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB)
    val g = img.createGraphics()
    g.color = Color(0xF6AC1E)
    g.fillRect(0, 0, 60, 60)
    g.color = Color.WHITE
    g.fillOval(12, 12, 36, 36)
    g.dispose()
    return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
}
