/*
 * Working replacement of the app's REST backend, settings area: privacy switches, the video
 * identity verification (audit code and commit), the blacklist, the stealth notice sent at logout
 * and the update package the version check points at.
 */
package stubs.server

import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.random.Random

/** UserPrivateResp: "1" on, "0" off. */
class Privacy {
    var opened = "1"
    var hideIndex = "0"
    var hideDistance = "0"
    var hideSnsAccount = "0"
    var allowVideo = "0"
}


class SettingsState {
    val privacy = HashMap<String, Privacy>()   // user id ->
    val auditCodes = HashMap<String, String>() // user id -> code to show in the video
    val auditVideos = HashMap<String, String>() // user id -> committed video url
    val stealth = HashMap<String, String>()    // user id -> last stealth value
}

fun StubServer.privacyOf(u: User) = settings.privacy.getOrPut(u.id) { Privacy() }

fun StubServer.settings() {
    route("user/private/setting/get") { c -> privacyOf(c.user) }
    // 只带修改的那一项
    route("user/private/setting/update") { c ->
        val p = privacyOf(c.user)
        fun flag(name: String, set: (String) -> Unit) = c.arg(name)?.let {
            if (it != "0" && it != "1") throw Fail("E800005", "$name 只能是0或1")
            set(it)
        }
        flag("opened") { p.opened = it }
        flag("hideIndex") { p.hideIndex = it }
        flag("hideDistance") { p.hideDistance = it }
        flag("hideSnsAccount") { p.hideSnsAccount = it }
        flag("allowVideo") { p.allowVideo = it }
        "设置成功"
    }
    // 认证码：录视频时念出，提交时校验
    route("/user/audit/code") { c ->
        val u = c.user
        if (c.arg("token") != u.token) throw Fail("E800000", "请先登录")
        settings.auditCodes.getOrPut(u.id) { "%06d".format(Random.nextInt(1000000)) }
    }
    route("/user/audit/commit") { c ->
        val u = c.user
        val video = c.need("auditVideo")
        if (u.id !in settings.auditCodes) throw Fail("E800005", "请先获取认证码")
        if (u.auditStatus == "4") throw Fail("E800005", "认证审核中")
        if (u.auditStatus == "2") throw Fail("E800005", "已认证")
        if (objectKey(video) !in objects) throw Fail("E800005", "视频未上传: $video")
        settings.auditVideos[u.id] = video
        u.auditStatus = "4" // 审核中，由人工审核
        log("audit of ${u.id}: code ${settings.auditCodes[u.id]}, video $video")
        "提交成功"
    }
    // 退出登录时通知隐身（stealth 0），结束会话
    route("/user/stealth/notify") { c ->
        val u = c.user
        val stealth = c.need("stealth")
        settings.stealth[u.id] = stealth
        if (stealth == "0" && session == u) session = null
        "ok"
    }
}

/** The update package's path: a small generated zip, served from the object store. */
fun StubServer.updatePackage(): String {
    val key = "/app/yuewan-$currentVersion.apk"
    objects.getOrPut(key) {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry("stand-in-update-$currentVersion.bin"))
            zip.write(Random(currentVersion.hashCode()).nextBytes(64 * 1024)) // 不可压缩，下载有进度
            zip.closeEntry()
        }
        StubObject("application/vnd.android.package-archive", out.toByteArray())
    }
    return key
}
