/*
 * Working replacement of the app's REST backend, people area: users near a location with their
 * distance (index search), keyword search, follows (my follows, who follows me), another user's
 * profile, greet actions and the blacklist. Other users exist only once registered through the account paths.
 */
package stubs.server

import com.google.gson.JsonObject
import java.util.Calendar

class Follow(val from: String, val to: String, val time: Long)

class Block(val id: String, val from: String, val to: String)

/** The people area's state (StubServer.peopleState). */
class PeopleState {
    val follows = ArrayList<Follow>()
    val blocks = ArrayList<Block>()
    /** user id -> ids of the users who opened that profile (UserVoResp.visitCnt) */
    val visitors = HashMap<String, MutableSet<String>>()
    /** (user id, friend id, actionType) of /user/friend/createAction */
    val actions = ArrayList<Triple<String, String, Int>>()
    /** index search: "user id:sex:city id" -> position of its next page */
    val cursors = HashMap<String, Int>()
    var nextBlockId = 1

    fun follows(from: String, to: String) = follows.any { it.from == from && it.to == to }

    fun blocked(a: String, b: String) = blocks.any { it.from == a && it.to == b || it.from == b && it.to == a }
}

fun StubServer.people() {
    // 首页附近的人：refreshFlag 从头开始，否则接着上一页
    route("search/indexSearch/indexSearch") { c ->
        val u = c.user
        val here = spot(u, c.arg("latitude"), c.arg("longitude"))
        val size = c.num("size") ?: 20
        val found = nearby(u, here, c.num("sex"), c.arg("cityId"), null)
        // 每个查询（性别、城市）各自翻页：首页附近和艺人列表互不干扰
        val key = "${u.id}:${c.num("sex")}:${c.arg("cityId")}"
        val cursor = peopleState.cursors[key]
        val fresh = c.arg("refreshFlag") == "true" || cursor == null
        val from = if (fresh) 0 else cursor!!
        peopleState.cursors[key] = from + size
        mapOf("scrollId" to "${u.id}:$from", "cleanFlag" to fresh,
            "indexUserInfoVoList" to found.drop(from).take(size).map { personRow(it, u, here) })
    }
    route("/search/indexSearch/user/keyword") { c ->
        val u = c.user
        val p = c.pageParam()
        val here = spot(u, p.str("latitude"), p.str("longitude"))
        val found = nearby(u, here, p.str("sex")?.toDoubleOrNull()?.toInt(), p.str("cityId"), p.str("keyword"))
        pageOf(c, found.map { personRow(it, u, here) })
    }
    // 我关注的
    route("user/friend/index") { c ->
        val u = c.user
        val here = spot(u)
        peopleState.follows.filter { it.from == u.id }.sortedByDescending { it.time }
            .mapNotNull { findUser(it.to) }.pageBy(c).map { personRow(it, u, here) }
    }
    // 关注我的
    route("/user/friend/attention/index") { c ->
        val u = c.user
        val here = spot(u)
        followers(u).pageBy(c).map { personRow(it, u, here) }
    }
    route("user/friend/attention") { c ->
        val u = c.user
        val friend = friend(c, u)
        if (peopleState.blocked(u.id, friend.id)) throw Fail("E800005", "已拉黑，无法关注")
        if (peopleState.follows(u.id, friend.id)) throw Fail("FA601", "已关注")
        peopleState.follows.add(Follow(u.id, friend.id, System.currentTimeMillis()))
        "关注成功"
    }
    route("user/friend/cancelAttention") { c ->
        val u = c.user
        val friend = friend(c, u)
        if (!peopleState.follows.removeIf { it.from == u.id && it.to == friend.id }) throw Fail("E800005", "尚未关注")
        "已取消关注"
    }
    route("user/friend/profile") { c ->
        val u = c.user
        val o = friend(c, u)
        if (peopleState.blocked(u.id, o.id)) throw Fail("E800005", "无法查看该用户")
        peopleState.visitors.getOrPut(o.id) { HashSet() }.add(u.id)
        val row = personRow(o, u, spot(u))
        // ProfileFriendResp 多为字符串
        row + mapOf("attention" to row["attention"].toString(), "auditStatus" to o.auditStatus, "sex" to o.sex.toString(),
            "height" to o.height, "weight" to o.weight, "age" to row["age"].toString(), "distance" to row["distance"]?.toString(),
            "mediaType" to "0", "qq" to o.qq, "wechat" to o.wechat, "introduction" to o.introduction,
            "hideSnsAccount" to 0, "allowVideo" to 1, "newMoments" to squareState.moments.any { it.userId == o.id && it.broadcast }, "medias" to mediaList(o, u))
    }
    // 打招呼等行为：4 聊天，6 红包
    route("/user/friend/createAction") { c ->
        val u = c.user
        val friend = friend(c, u)
        val type = c.num("actionType") ?: throw Fail("E800005", "缺少参数 actionType")
        if (peopleState.blocked(u.id, friend.id)) throw Fail("E800005", "对方不接收你的消息")
        peopleState.actions.add(Triple(u.id, friend.id, type))
        null
    }
    // 黑名单：拉黑同时解除双方关注
    route("user/feedback/deFriend") { c ->
        val u = c.user
        val friend = friend(c, u)
        if (peopleState.blocks.none { it.from == u.id && it.to == friend.id })
            peopleState.blocks.add(Block((peopleState.nextBlockId++).toString(), u.id, friend.id))
        peopleState.follows.removeIf { it.from == u.id && it.to == friend.id || it.from == friend.id && it.to == u.id }
        "已拉黑"
    }
    route("user/feedback/deFriendList") { c ->
        val u = c.user
        val rows = peopleState.blocks.filter { it.from == u.id }.reversed().mapNotNull { b ->
            findUser(b.to)?.let {
                mapOf("id" to b.id, "friendId" to it.id, "nickname" to it.nickname, "avatar" to it.avatar,
                    "authentication" to it.auditStatus)
            }
        }
        pageOf(c, rows)
    }
    route("user/feedback/cancelDeFriend") { c ->
        val u = c.user
        val id = c.need("id")
        if (!peopleState.blocks.removeIf { it.id == id && it.from == u.id }) throw Fail("E800005", "黑名单中没有这一项: $id")
        "已移出黑名单"
    }
}

fun StubServer.findUser(id: String?) = users.find { it.id == id }

private fun StubServer.friend(c: Call, u: User): User {
    val friend = findUser(c.need("friendId")) ?: throw Fail("E800005", "用户不存在: ${c.arg("friendId")}")
    if (friend == u) throw Fail("E800005", "不能对自己操作")
    return friend
}

private fun StubServer.followers(u: User) =
    peopleState.follows.filter { it.to == u.id }.sortedByDescending { it.time }.mapNotNull { findUser(it.from) }

/** Users u may see, nearest first (those with no location last); sex 0 means no profile yet. */
private fun StubServer.nearby(u: User, here: Pair<Double, Double>?, sex: Int?, cityId: String?, keyword: String?): List<User> =
    users.filter {
        it != u && it.sex != 0 && (sex == null || it.sex == sex) && !peopleState.blocked(u.id, it.id) &&
            (cityId.isNullOrBlank() || cityId == "null" || it.regionId == cityId) &&
            (keyword.isNullOrBlank() || it.id == keyword || it.nickname?.contains(keyword, true) == true)
    }.map { it to metres(here, spot(it)) }.sortedWith(compareBy({ it.second == null }, { it.second })).map { it.first }

/**
 * A row of u as seen by viewer, with the fields of FriendVo, IndexUserInfoVo and
 * MomentLikeRelationUserVo (distance in metres).
 */
fun StubServer.personRow(u: User, viewer: User, here: Pair<Double, Double>?): Map<String, Any?> {
    val (province, city) = region(u.regionId ?: "") ?: Pair(null, null)
    val d = metres(here, spot(u))
    val focus = peopleState.follows(viewer.id, u.id)
    return mapOf("id" to u.id, "userId" to u.id, "friendId" to u.id, "nickname" to u.nickname, "avatar" to u.avatar,
        "sex" to u.sex, "age" to age(u), "birthday" to u.birthday, "job" to u.job, "annualSalary" to u.annualSalary,
        "height" to (u.height?.toIntOrNull() ?: 0), "weight" to (u.weight?.toIntOrNull() ?: 0),
        "regionId" to u.regionId, "provinceName" to province, "provice" to province, "cityName" to city, "city" to city,
        "auditStatus" to (u.auditStatus.toIntOrNull() ?: 1), "attention" to if (focus) 1 else 0, "isFocus" to focus,
        "distance" to d, "distanceSort" to d?.toString(), "hideDistance" to 0, "stealth" to 0, "mediaType" to 0)
}

private fun age(u: User): Int {
    if (u.birthday == 0L) return 0
    val born = Calendar.getInstance().apply { timeInMillis = u.birthday * 1000 }
    return Calendar.getInstance().get(Calendar.YEAR) - born.get(Calendar.YEAR)
}

/** The point the app sent, kept as u's location; without one, u's stored location. */
fun spot(u: User, lat: String? = null, lon: String? = null): Pair<Double, Double>? {
    val la = lat?.toDoubleOrNull()
    val lo = lon?.toDoubleOrNull()
    if (la != null && lo != null && !(la == 0.0 && lo == 0.0)) {
        u.lat = la.toString()
        u.lng = lo.toString()
    }
    val sla = u.lat?.toDoubleOrNull() ?: return null
    return Pair(sla, u.lng?.toDoubleOrNull() ?: return null)
}

/** Haversine distance in whole metres, or null when a point is unknown. */
fun metres(a: Pair<Double, Double>?, b: Pair<Double, Double>?): Double? {
    if (a == null || b == null) return null
    val dLat = Math.toRadians(b.first - a.first)
    val dLon = Math.toRadians(b.second - a.second)
    val h = Math.sin(dLat / 2).let { it * it } +
        Math.cos(Math.toRadians(a.first)) * Math.cos(Math.toRadians(b.first)) * Math.sin(dLon / 2).let { it * it }
    return Math.round(2 * 6371000.0 * Math.asin(Math.sqrt(h))).toDouble()
}

/** The "param" object of a paged body {page, size, param}. */
fun Call.pageParam(): JsonObject = (body as? JsonObject)?.get("param")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()

fun JsonObject.str(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }

fun Call.num(name: String) = arg(name)?.toDoubleOrNull()?.toInt()

/** The page the request asks for (page from 1, size). */
fun <T> List<T>.pageBy(c: Call): List<T> {
    val size = c.num("size") ?: 10
    return drop(((c.num("page") ?: 1) - 1).coerceAtLeast(0) * size).take(size)
}

/** A page bean (PageVo and its kin): page, size, total, pageNum (pages in all) and datas. */
fun pageOf(c: Call, all: List<Any?>): Map<String, Any?> {
    val size = c.num("size") ?: 10
    return mapOf("page" to (c.num("page") ?: 1), "size" to size, "total" to all.size,
        "pageNum" to (all.size + size - 1) / maxOf(size, 1), "datas" to all.pageBy(c))
}
