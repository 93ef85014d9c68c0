/*
 * Working replacement of the app's REST backend, message area: user actions (greet, red envelope,
 * follow), the notice overview and its three lists (income reminders from the rebate logs, system
 * notices, follow reminders), clearing a list, and the system messages page.
 */
package stubs.server

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** 用户动作，actionType: 1 关注 2 拉黑 4 打招呼 6 发红包 */
class UserAction(val userId: String, val friendId: String, val actionType: Int, val time: Long)

/** 陌玩通知 (type 2); time in ms */
class Notice(val id: Int, val userId: String, val title: String, val content: String, val time: Long)

/** What the message area stores; times in ms. */
class MessageStore {
    val actions = ArrayList<UserAction>()
    val notices = ArrayList<Notice>()
    /** "userId:type" -> time the list was cleared / last read */
    val cleared = HashMap<String, Long>()
    val read = HashMap<String, Long>()
}

/** One notice row, whatever its list. */
private class Item(val time: Long, val content: String, val row: Any?)

private val TYPE_DESC = mapOf(1 to "收益提醒", 2 to "陌玩通知", 3 to "关注提醒")

fun StubServer.message() {
    route("/user/friend/createAction") { c ->
        val u = c.user
        val friend = users.find { it.id == c.need("friendId") } ?: throw Fail("E800005", "用户不存在")
        val type = c.need("actionType").toDouble().toInt()
        if (type !in listOf(1, 2, 4, 6)) throw Fail("E800005", "未知的动作 $type")
        if (friend == u) throw Fail("E800005", "不能对自己操作")
        userAction(u, friend, type)
        null
    }
    route("message/sys/overview") { c ->
        val u = c.user
        (1..3).mapNotNull { type ->
            val items = items(u, type)
            val last = items.firstOrNull() ?: return@mapNotNull null
            val read = inbox.read["${u.id}:$type"] ?: 0
            mapOf("type" to type, "typeDesc" to TYPE_DESC[type], "count" to items.count { it.time > read },
                "content" to last.content, "gmtCreated" to last.time / 1000, "deleted" to false)
        }
    }
    route("message/sys/msgSy") { c -> pageRows(c, 1) }
    route("message/sys/msg") { c -> pageRows(c, 2) }
    route("message/sys/msgGz") { c -> pageRows(c, 3) }
    route("message/sys/msg/clean") { c ->
        val u = c.user
        val type = c.need("type").toDouble().toInt()
        if (type !in 1..3) throw Fail("E800005", "未知的消息类型 $type")
        inbox.cleared["${u.id}:$type"] = System.currentTimeMillis()
        null
    }
    // 系统消息页：陌玩通知按 startNo 分页
    route("api/user/my/getSysMessage") { c ->
        val u = c.user
        val size = c.arg("pageSize")?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        val page = c.arg("startNo")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val all = items(u, 2)
        val read = inbox.read["${u.id}:2"] ?: 0
        val datas = all.drop((page - 1) * size).take(size).map {
            val n = it.row as Notice
            mapOf("id" to n.id, "userId" to n.userId, "messageTite" to n.title, "message" to n.content,
                "gmtCreated" to n.time, "gmtModified" to n.time, "state" to if (n.time > read) 0 else 1)
        }
        inbox.read["${u.id}:2"] = System.currentTimeMillis()
        mapOf("datas" to datas, "page" to page, "pageNum" to (all.size + size - 1) / size, "size" to size, "total" to all.size)
    }
}

/** Stores an action of user u on friend; a follow (1) shows in the friend's follow reminders. */
fun StubServer.userAction(u: User, friend: User, type: Int) {
    inbox.actions.add(UserAction(u.id, friend.id, type, System.currentTimeMillis()))
    log("action $type: ${u.id} -> ${friend.id}")
}

/** Adds a system notice (陌玩通知) for user u. */
fun StubServer.sysNotice(u: User, title: String, content: String) {
    inbox.notices.add(Notice(inbox.notices.size + 1, u.id, title, content, System.currentTimeMillis()))
}

/** Whether a follows b (a follow action stored). */
fun StubServer.follows(a: User, b: User) = inbox.actions.any { it.userId == a.id && it.friendId == b.id && it.actionType == 1 }

/** FriendVo of user u as seen by me (distance in metres from lat/lng when both are known). */
fun StubServer.friendRow(u: User, me: User, lat: String? = me.lat, lng: String? = me.lng): Map<String, Any?> {
    val (province, city) = region(u.regionId ?: "") ?: Pair(null, null)
    val age = if (u.birthday == 0L) 0 else
        SimpleDateFormat("yyyy").format(Date()).toInt() - SimpleDateFormat("yyyy").format(Date(u.birthday * 1000)).toInt()
    return mapOf("id" to u.id, "friendId" to u.id, "nickname" to u.nickname, "avatar" to u.avatar, "sex" to u.sex,
        "age" to age, "job" to u.job, "height" to (u.height?.toIntOrNull() ?: 0), "weight" to (u.weight?.toIntOrNull() ?: 0),
        "annualSalary" to u.annualSalary, "introduction" to u.introduction, "regionId" to u.regionId,
        "provinceName" to province, "cityName" to city, "auditStatus" to (u.auditStatus.toIntOrNull() ?: 0),
        "attention" to if (follows(me, u)) 1 else 0, "distance" to distance(lat, lng, u.lat, u.lng))
}

private fun distance(lat1: String?, lng1: String?, lat2: String?, lng2: String?): Double? {
    val p = listOf(lat1, lng1, lat2, lng2).map { it?.toDoubleOrNull() ?: return null }.map { Math.toRadians(it) }
    val h = sin((p[2] - p[0]) / 2).pow(2) + cos(p[0]) * cos(p[2]) * sin((p[3] - p[1]) / 2).pow(2)
    return 2 * 6371000 * asin(sqrt(h))
}

/** The rows of list type (1 income, 2 system, 3 follow) for u after its last clear, newest first. */
private fun StubServer.items(u: User, type: Int, lat: String? = u.lat, lng: String? = u.lng): List<Item> {
    val after = inbox.cleared["${u.id}:$type"] ?: 0
    val items = when (type) {
        1 -> billing.rewards.filter { it.userId == u.id }.map { r ->
            val from = users.find { it.id == r.invitedUserId }
            val amount = if (r.rewardCoin > 0) "${r.rewardCoin}陌玩币" else "${yuan(r.rewardBalance)}元"
            val content = "${from?.nickname ?: r.invitedUserId}为你带来$amount"
            Item(r.time, content, mapOf("avatar" to (from?.avatar ?: ""), "nickname" to from?.nickname, "userId" to r.invitedUserId,
                "title" to (REWARD_TYPES[r.rewardType] ?: "返利"), "content" to content, "gmtCreated" to r.time / 1000))
        }
        2 -> inbox.notices.filter { it.userId == u.id }.map { Item(it.time, it.content, it) }
        else -> inbox.actions.filter { it.friendId == u.id && it.actionType == 1 }.groupBy { it.userId }.values
            .map { it.last() }.mapNotNull { a ->
                val from = users.find { it.id == a.userId } ?: return@mapNotNull null
                Item(a.time, "${from.nickname ?: from.id}关注了你", friendRow(from, u, lat, lng))
            }
    }
    return items.filter { it.time > after }.sortedByDescending { it.time }
}

/** A page of list type's rows (page, size from the request); listing marks the list read. */
private fun StubServer.pageRows(c: Call, type: Int): List<Any?> {
    val u = c.user
    val page = c.arg("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
    val size = c.arg("size")?.toIntOrNull()?.coerceIn(1, 100) ?: 10
    val param = (c.body as? JsonObject)?.getAsJsonObject("param")
    val lat = param?.get("lat")?.takeUnless { it.isJsonNull }?.asString
    val lng = param?.get("lng")?.takeUnless { it.isJsonNull }?.asString
    val rows = items(u, type, lat, lng).drop((page - 1) * size).take(size).map { item ->
        (item.row as? Notice)?.let { mapOf("id" to it.id.toString(), "title" to it.title, "content" to it.content,
            "from" to "系统", "to" to it.userId, "type" to 2, "gmtCreated" to it.time / 1000) } ?: item.row
    }
    inbox.read["${u.id}:$type"] = System.currentTimeMillis()
    return rows
}
