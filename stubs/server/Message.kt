/*
 * Working replacement of the app's REST backend, message area: the notice overview and its three lists (income reminders from the rebate logs, system
 * notices, follow reminders), clearing a list, and the system messages page.
 */
package stubs.server

import com.google.gson.JsonObject

/** 陌玩通知 (type 2); time in ms */
class Notice(val id: Int, val userId: String, val title: String, val content: String, val time: Long)

/** What the message area stores; times in ms. */
class MessageStore {
    val notices = ArrayList<Notice>()
    /** "userId:type" -> time the list was cleared / last read */
    val cleared = HashMap<String, Long>()
    val read = HashMap<String, Long>()
}

/** One notice row, whatever its list. */
private class Item(val time: Long, val content: String, val row: Any?)

private val TYPE_DESC = mapOf(1 to "收益提醒", 2 to "陌玩通知", 3 to "关注提醒")

fun StubServer.message() {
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

/** Adds a system notice (陌玩通知) for user u. */
fun StubServer.sysNotice(u: User, title: String, content: String) {
    inbox.notices.add(Notice(inbox.notices.size + 1, u.id, title, content, System.currentTimeMillis()))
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
        else -> peopleState.follows.filter { it.to == u.id }.mapNotNull { f ->
                val from = findUser(f.from) ?: return@mapNotNull null
                Item(f.time, "${from.nickname ?: from.id}关注了你", personRow(from, u, spot(u, lat, lng)))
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
