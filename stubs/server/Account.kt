/*
 * Working replacement of the app's REST backend, account area: captcha, SMS code, register, login,
 * password reset/bind/change (also the set-password screen's register and reset), sex and profile,
 * the version check, the dictionary and the regions (data files dictionary.json and regions.json
 * beside this file).
 */
package stubs.server

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Base64
import javax.imageio.ImageIO
import kotlin.random.Random

fun StubServer.account() {
    // 图形验证码：每种类型一个，校验一次即作废
    route("user/refreshImgCode") { c ->
        val type = c.need("type")
        val code = (1..4).map { Random.nextInt(10) }.joinToString("")
        imgCodes[type] = code
        log("captcha $type: $code")
        mapOf("imgCode" to captchaPng(code))
    }
    // 短信验证码写入日志，代替手机收件箱
    route("user/sendMobileCode") { c ->
        val type = c.need("type")
        val mobile = mobile(c)
        checkImg("IMG_$type", c.arg("imgCode"))
        val owner = byMobile(mobile)
        when (type) {
            "USER_REGISTER" -> if (owner != null) throw Fail("E800003", "该手机号已注册")
            "USER_RESET" -> if (owner == null) throw Fail("E800004", "该手机号未注册")
            "USER_BIND_PHONE" -> if (owner != null && owner != c.user) throw Fail("E800003", "该手机号已被绑定")
            else -> throw Fail("E800005", "未知的短信类型 $type")
        }
        val code = "%06d".format(Random.nextInt(1000000))
        smsCodes["$type:$mobile"] = code
        log("SMS to $mobile [$type]: $code")
        null
    }
    route("user/registerPhone") { c ->
        val mobile = mobile(c)
        val pwd = c.need("pwd")
        if (byMobile(mobile) != null) throw Fail("E800003", "该手机号已注册")
        val invite = c.arg("inviteCode")?.trim().orEmpty()
        val inviter = if (invite.isEmpty()) null
            else users.find { it.inviteCode.equals(invite, true) } ?: throw Fail("E800049", "邀请码不存在")
        useSms("USER_REGISTER", mobile, c.arg("code"))
        loginResp(addUser(mobile, pwd, inviter))
    }
    // 设置密码页的注册与找回（短信码来自 user/sendMobileCode）
    route("api/user/fegin/register") { c ->
        val mobile = mobile(c)
        val pwd = c.need("password")
        if (byMobile(mobile) != null) throw Fail("E800003", "该手机号已注册")
        useSms("USER_REGISTER", mobile, c.arg("smsCode"))
        addUser(mobile, pwd, null)
        "注册成功"
    }
    route("api/user/fegin/forgetPassword") { c ->
        val mobile = mobile(c)
        val pwd = c.need("newPwd")
        val u = byMobile(mobile) ?: throw Fail("E800004", "该手机号未注册")
        useSms("USER_RESET", mobile, c.arg("smsCode"))
        u.pwd = pwd
        "密码已重置"
    }
    route("user/login") { c ->
        // 第三方登录无法在此校验
        if (c.arg("channel") != "phone") throw Fail("E0001", "第三方登录不可用: ${c.arg("channel")}")
        checkImg("IMG_USER_LOGIN", c.arg("code"))
        val u = byMobile(mobile(c))
        if (u == null || u.pwd != c.arg("pwd")) throw Fail("E0000", "账号或密码错误")
        session = u
        loginResp(u)
    }
    route("user/resetPwd") { c ->
        val mobile = mobile(c)
        val pwd = c.need("pwd")
        val u = byMobile(mobile) ?: throw Fail("E800004", "该手机号未注册")
        useSms("USER_RESET", mobile, c.arg("code"))
        u.pwd = pwd
        "密码已重置"
    }
    route("user/bindPhone") { c ->
        val u = c.user
        val mobile = mobile(c)
        val pwd = c.need("pwd")
        if (byMobile(mobile).let { it != null && it != u }) throw Fail("E800003", "该手机号已被绑定")
        useSms("USER_BIND_PHONE", mobile, c.arg("code"))
        u.mobile = mobile
        u.pwd = pwd
        "绑定成功"
    }
    route("user/updatePwd") { c ->
        val u = c.user
        if (u.pwd != c.arg("pwd")) throw Fail("E0000", "原密码错误")
        u.pwd = c.need("newPwd")
        "密码已修改"
    }
    route("user/updateUserInfoBySex") { c ->
        val sex = c.need("sex").toDouble().toInt()
        if (sex != 1 && sex != 2) throw Fail("E800005", "性别只能是1或2")
        c.user.sex = sex
        null
    }
    route("/user/updateUserInfo") { c ->
        val u = c.user
        val regionId = c.arg("regionId")?.takeIf { it.isNotEmpty() }
        if (regionId != null && region(regionId) == null) throw Fail("E800005", "地区不存在: $regionId")
        val birthday = c.arg("birthday")?.takeIf { it.isNotEmpty() }?.let {
            try { SimpleDateFormat("yyyy-MM-dd").parse(it).time / 1000 } catch (e: ParseException) { throw Fail("E800005", "生日格式错误: $it") }
        }
        regionId?.let { u.regionId = it }
        birthday?.let { u.birthday = it }
        c.arg("avatar")?.let { u.avatar = it }
        c.arg("nickname")?.takeIf { it.isNotBlank() }?.let { u.nickname = it }
        c.arg("height")?.let { u.height = it }
        c.arg("weight")?.let { u.weight = it }
        c.arg("job")?.let { u.job = it }
        c.arg("annualSalary")?.let { u.annualSalary = it }
        c.arg("introduction")?.let { u.introduction = it }
        c.arg("qq")?.let { u.qq = it }
        c.arg("wechat")?.let { u.wechat = it }
        c.arg("lat")?.let { u.lat = it }
        c.arg("lng")?.let { u.lng = it }
        "资料已更新"
    }
    route("user/profile") { c -> profile(c.user) }
    route("/system/version/queryVersionByApp") { c ->
        val asked = c.arg("versions")
        val newer = asked != null && compareVersions(currentVersion, asked) > 0
        mapOf("appCode" to c.arg("appCode"), "client" to (c.arg("client")?.toIntOrNull() ?: 3),
            "versions" to currentVersion, "type" to if (newer) 1 else 0, "vstatus" to 0,
            "description" to if (newer) "新版本 $currentVersion" else "已是最新版本",
            "url" to "http://${c.ex.requestHeaders.getFirst("Host")}${updatePackage()}")
    }
    route("user/dictionary/field") { c ->
        val tag = c.need("fieldTag")
        data("dictionary.json").asJsonObject.get(tag) ?: throw Fail("E800005", "没有这个字典: $tag")
    }
    // regionId "0": 省；省 id: 其下的市
    route("user/region/child") { c ->
        val id = c.arg("regionId") ?: "0"
        val provinces = provinces()
        if (id == "0") provinces.map { mapOf("id" to it["id"].asString, "province" to it["id"].asString, "provinceName" to it["name"].asString) }
        else {
            val p = provinces.find { it["id"].asString == id } ?: throw Fail("E800005", "地区不存在: $id")
            p["cities"].asJsonArray.map { it.asJsonObject }.map {
                mapOf("id" to it["id"].asString, "province" to id, "provinceName" to p["name"].asString,
                    "city" to it["id"].asString, "cityName" to it["name"].asString)
            }
        }
    }
}

fun StubServer.byMobile(mobile: String) = users.find { it.mobile == mobile }

/** Stores a new user with a fresh invite code and makes it the session. */
private fun StubServer.addUser(mobile: String, pwd: String, inviter: User?): User {
    var inviteCode: String
    do inviteCode = (1..6).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[Random.nextInt(32)] }.joinToString("")
    while (users.any { it.inviteCode == inviteCode })
    val u = User((10001 + users.size).toString(), mobile, pwd, inviteCode, inviter?.id)
    users.add(u)
    session = u
    log("registered user ${u.id} $mobile, invite code ${u.inviteCode}, invited by ${inviter?.id}")
    return u
}

fun StubServer.loginResp(u: User) = mapOf("token" to u.token, "sex" to u.sex,
    "replenishInfo" to (u.sex == 0 || u.nickname == null || u.avatar == null))

/** UserVoResp of a user. */
fun StubServer.profile(u: User): Map<String, Any?> {
    val (province, city) = region(u.regionId ?: "") ?: Pair(null, null)
    val inviter = users.find { it.id == u.inviterId }
    return mapOf("id" to u.id, "mobile" to u.mobile, "sex" to u.sex, "birthday" to u.birthday,
        "nickname" to u.nickname, "avatar" to u.avatar, "height" to u.height, "weight" to u.weight,
        "job" to u.job, "annualSalary" to u.annualSalary, "introduction" to u.introduction,
        "qq" to u.qq, "wechat" to u.wechat, "regionId" to u.regionId, "provinceName" to province,
        "cityName" to city, "inviteCode" to u.inviteCode,
        "inviteUser" to inviter?.let { mapOf("id" to it.id, "friendId" to it.id, "nickname" to it.nickname, "avatar" to it.avatar, "sex" to it.sex) },
        "auditStatus" to u.auditStatus, "token" to u.token, "broadcastFee" to squareState.broadcastFee,
        "visitCnt" to (peopleState.visitors[u.id]?.size ?: 0).toString(), "countViewMedia" to burnCount(u).toString())
}

/** Province and city names of a region id (a province id gives no city). */
fun StubServer.region(id: String): Pair<String, String?>? {
    for (p in provinces()) {
        if (p["id"].asString == id) return Pair(p["name"].asString, null)
        p["cities"].asJsonArray.map { it.asJsonObject }.find { it["id"].asString == id }
            ?.let { return Pair(p["name"].asString, it["name"].asString) }
    }
    return null
}

private fun StubServer.provinces() = data("regions.json").asJsonObject["provinces"].asJsonArray.map { it.asJsonObject }

private fun mobile(c: Call): String {
    val mobile = c.need("mobile").replace(" ", "")
    if (!Regex("1\\d{10}").matches(mobile)) throw Fail("E800005", "手机号格式不正确")
    return mobile
}

private fun StubServer.checkImg(type: String, given: String?) {
    val code = imgCodes.remove(type)
    if (code == null || code != given?.trim()) throw Fail("E800001", "图形验证码错误")
}

private fun StubServer.useSms(type: String, mobile: String, given: String?) {
    if (smsCodes["$type:$mobile"].let { it == null || it != given?.trim() }) throw Fail("E800002", "短信验证码错误")
    smsCodes.remove("$type:$mobile")
}

private fun compareVersions(a: String, b: String): Int {
    val x = a.split('.').map { it.toIntOrNull() ?: 0 }
    val y = b.split('.').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(x.size, y.size)) {
        val d = x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }
        if (d != 0) return d
    }
    return 0
}

// 3x5 点阵数字，不依赖系统字体
private val DIGITS = listOf("111101101101111", "010110010010111", "111001111100111", "111001111001111",
    "101101111001001", "111100111001111", "111100111101111", "111001010010010", "111101111101111", "111101111001111")

/** The code drawn into a PNG, as the data URI "data:image/png;base64,..." the screens split on ",". */
private fun captchaPng(code: String): String {
    val img = BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB)
    val g = img.createGraphics()
    g.color = Color(0xF0F0F0)
    g.fillRect(0, 0, 120, 44)
    repeat(6) {
        g.color = Color(Random.nextInt(0xFFFFFF))
        g.drawLine(Random.nextInt(120), Random.nextInt(44), Random.nextInt(120), Random.nextInt(44))
    }
    code.forEachIndexed { i, ch ->
        g.color = Color(Random.nextInt(0x90), Random.nextInt(0x90), Random.nextInt(0x90))
        val x = 8 + i * 28
        val y = 4 + Random.nextInt(8)
        DIGITS[ch - '0'].forEachIndexed { bit, on -> if (on == '1') g.fillRect(x + bit % 3 * 6, y + bit / 3 * 6, 6, 6) }
    }
    g.dispose()
    val out = ByteArrayOutputStream()
    ImageIO.write(img, "png", out)
    return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray())
}
