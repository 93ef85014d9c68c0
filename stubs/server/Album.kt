/*
 * Working replacement of the app's REST backend, album area: a user's pictures and videos (urls of
 * objects uploaded to the stand-in's object store) with the red-envelope price and the
 * burn-after-reading flag, and the view records: a burn item viewed once is burned for that viewer
 * until he recovers it, a priced item stays locked until paid (payment is the money area's).
 */
package stubs.server

import com.google.gson.JsonObject
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date

class AlbumMedia(val id: Int, val owner: String, val url: String, val mediaType: String) {
    var viewType = 0 // 0 免费, 1 红包, 2 阅后即焚
    var amount: Double? = null
    val created: String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
}

/** Album state: media in album order, burn records per viewer, visitors per owner. */
class Albums {
    val media = ArrayList<AlbumMedia>()
    val burned = HashMap<String, MutableSet<Int>>()     // viewer id -> media ids viewed (burn records)
    var nextId = 1
    /** Whether the viewer paid for a priced item; the money area answers this from its orders. */
    var paidFor: (viewer: User, media: AlbumMedia) -> Boolean = { _, _ -> false }

    fun of(owner: String) = media.filter { it.owner == owner }
}

const val ALBUM_MAX = 20

fun StubServer.album() {
    route("media/user/my") { c ->
        val u = c.user
        val page = c.arg("page")?.toDoubleOrNull()?.toInt() ?: 1
        val size = c.arg("size")?.toDoubleOrNull()?.toInt() ?: 20
        albums.of(u.id).drop((page - 1).coerceAtLeast(0) * size).take(size).map { mediaVo(it, u) }
    }
    // 他人相册（UserMediaResp 列表，按查看者计算解锁和焚毁）
    route("/media/user/friend") { c ->
        val viewer = c.user
        val owner = users.find { it.id == c.need("friendId") } ?: throw Fail("E800005", "用户不存在")
        // MwUserMediaPageBo: 1 图片, 2 视频；存储的 mediaType: "0" 图片, "1" 视频
        val type = when (c.arg("mediaType")) { "1" -> "0"; "2" -> "1"; else -> null }
        mediaList(owner, viewer).filter { type == null || it["mediaType"] == type }
    }
    route("media/user/upload") { c ->
        val u = c.user
        val items = c.body?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject }
            ?: throw Fail("E800005", "缺少参数 media")
        if (albums.of(u.id).size + items.size > ALBUM_MAX) throw Fail("E800005", "相册最多${ALBUM_MAX}个")
        val added = items.map { o ->
            val url = o["mediaUrl"]?.takeIf { !it.isJsonNull }?.asString ?: throw Fail("E800005", "缺少参数 mediaUrl")
            if (objectKey(url) !in objects) throw Fail("E800005", "文件未上传: $url")
            val type = o["mediaType"]?.takeIf { !it.isJsonNull }?.asString ?: "0"
            if (type != "0" && type != "1") throw Fail("E800005", "mediaType 只能是0或1")
            AlbumMedia(albums.nextId++, u.id, url, type)
        }
        albums.media.addAll(added) // 按发送顺序排在相册末尾
        log("album of ${u.id}: added ${added.map { it.id }}")
        null
    }
    route("/media/user/updateViewType") { c ->
        val u = c.user
        val list = ownMedia(u, (c.body as? JsonObject)?.get("mediaIds")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString })
        val viewType = c.need("viewType").toIntOrNull()?.takeIf { it in 0..2 } ?: throw Fail("E800005", "viewType 只能是0、1或2")
        val amount = if (viewType != 1) null
            else c.arg("amount")?.toDoubleOrNull()?.takeIf { it > 0 } ?: throw Fail("E800005", "红包金额错误")
        list.forEach { it.viewType = viewType; it.amount = amount }
        null
    }
    route("media/user/delete") { c ->
        val u = c.user
        val list = ownMedia(u, c.body?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString })
        albums.media.removeAll(list)
        albums.burned.values.forEach { set -> set.removeAll(list.map { it.id }) }
        "删除成功"
    }
    // 查看一次阅后即焚：对该查看者焚毁；记为访客
    route("/media/user/view") { c ->
        val viewer = c.user
        val id = c.need("mediaId").toIntOrNull()
        val m = albums.media.find { it.id == id } ?: throw Fail("E800005", "媒体不存在")
        if (m.owner != viewer.id) {
            val vo = mediaVo(m, viewer)
            if (vo["allowView"] != true) throw Fail("E800005", if (m.viewType == 2) "已焚毁" else "请先支付红包")
            if (m.viewType == 2) albums.burned.getOrPut(viewer.id) { HashSet() }.add(m.id)
        }
        mediaVo(m, viewer)
    }
    // 一键恢复：清除别人对本人照片的焚毁记录
    route("/media/user/clearViewFriend") { c ->
        val mine = albums.of(c.user.id).map { it.id }
        albums.burned.values.forEach { it.removeAll(mine) }
        null
    }
}

/** An owner's album as the viewer sees it (UserMediaResp list), e.g. for a profile's medias. */
fun StubServer.mediaList(owner: User, viewer: User) = albums.of(owner.id).map { mediaVo(it, viewer) }

/** How often the user's burn-after-reading items were burned by viewers (countViewMedia). */
fun StubServer.burnCount(u: User): Int {
    val mine = albums.of(u.id).filter { it.viewType == 2 }.map { it.id }
    return albums.burned.values.sumOf { set -> set.count { it in mine } }
}

/** UserMediaResp of one item for a viewer: payed and allowView say whether he may see it. */
private fun StubServer.mediaVo(m: AlbumMedia, viewer: User): Map<String, Any?> {
    val own = m.owner == viewer.id
    val burned = !own && m.viewType == 2 && m.id in albums.burned[viewer.id].orEmpty()
    val payed = !own && m.viewType == 1 && albums.paidFor(viewer, m)
    val allowView = own || when (m.viewType) { 1 -> payed; 2 -> !burned; else -> true }
    return mapOf("id" to m.id.toString(), "userId" to m.owner, "mediaUrl" to m.url, "mediaType" to m.mediaType,
        "mediaIndex" to albums.of(m.owner).indexOf(m).toString(), "viewType" to m.viewType, "amount" to m.amount,
        "viewStatus" to if (burned || payed) 1 else 0, "payed" to payed, "allowView" to allowView,
        "gmtCreated" to m.created)
}

private fun StubServer.ownMedia(u: User, ids: List<String>?): List<AlbumMedia> {
    if (ids.isNullOrEmpty()) throw Fail("E800005", "缺少参数 mediaIds")
    return ids.map { id -> albums.media.find { it.id.toString() == id && it.owner == u.id } ?: throw Fail("E800005", "媒体不存在: $id") }
}

/** The object store key of an uploaded file's url (its path). */
fun objectKey(url: String): String = try { URI(url).rawPath ?: url } catch (e: Exception) { url }
