/*
 * Working replacement (not a library stand-in) of the app's REST backend: a small HTTP server on a
 * loopback port with in-memory state, answering the paths the app's models route, in its
 * BaseResp wrapper {appCode, appMesg, success, result}. It is also the object store the OSS SDK
 * uploads to. Shared plumbing here; each area's paths live in their own file (Account.kt, ...).
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.UUID

/** A failed call: the app gets appCode=code and appMesg=message. */
class Fail(val code: String, message: String) : Exception(message)

/** One request: the query string and form fields in params, a JSON body in body. */
class Call(val method: String, val path: String, val params: Map<String, String>, val body: JsonElement?,
           val ex: HttpExchange, val server: StubServer) {

    fun arg(name: String): String? {
        val j = (body as? JsonObject)?.get(name)
        if (j != null && !j.isJsonNull) return if (j.isJsonPrimitive) j.asString else j.toString()
        return params[name]
    }

    fun need(name: String): String = arg(name)?.takeIf { it.isNotBlank() } ?: throw Fail("E800005", "缺少参数 $name")

    /** The app sends no auth header: the session is the user last logged in (or the OSS "token" header). */
    val user: User
        get() = ex.requestHeaders.getFirst("token")?.let { t -> server.users.find { it.token == t } }
            ?: server.session ?: throw Fail("E800000", "请先登录")
}

class User(val id: String, var mobile: String, var pwd: String, val inviteCode: String, val inviterId: String?) {
    var token = UUID.randomUUID().toString().replace("-", "")
    var sex = 0
    var nickname: String? = null
    var avatar: String? = null
    var birthday = 0L // 秒
    var height: String? = null
    var weight: String? = null
    var job: String? = null
    var annualSalary: String? = null
    var introduction: String? = null
    var qq: String? = null
    var wechat: String? = null
    var regionId: String? = null
    var lat: String? = null
    var lng: String? = null
    var auditStatus = "1"
    val created = System.currentTimeMillis()
}

class StubObject(val type: String, val bytes: ByteArray)

class StubServer {
    val gson = Gson()
    private val routes = HashMap<String, (Call) -> Any?>()
    private var http: HttpServer? = null
    var port = 0
        private set
    var echo = false
    val logFile = File(System.getProperty("yuewan.stub.log", "target/stub-server.log")).absoluteFile

    // 共享状态
    val users = ArrayList<User>()
    var session: User? = null
    val imgCodes = HashMap<String, String>()   // IMG_USER_LOGIN -> code
    val smsCodes = HashMap<String, String>()   // "USER_REGISTER:mobile" -> code
    val ossTokens = HashSet<String>()
    val objects = HashMap<String, StubObject>() // "/key" -> object
    val bucket = "yuewan"
    /** The version the version check answers as current. */
    var currentVersion: String = System.getProperty("yuewan.stub.version", "1.0.0")
    val albums = Albums()
    val settings = SettingsState()
    val peopleState = PeopleState()
    val squareState = SquareState()
    val inbox = MessageStore()
    val billing = MoneyStore()

    init {
        account()
        oss()
        album()
        settings()
        people()
        square()
        message()
        money()
    }

    /** Adds a path; "x" and "/x" are the same path. The handler returns the result or throws Fail. */
    fun route(vararg paths: String, handler: (Call) -> Any?) {
        for (p in paths) routes[p.trimStart('/')] = handler
    }

    fun log(line: String) {
        val text = "${SimpleDateFormat("HH:mm:ss.SSS").format(Date())} $line"
        logFile.parentFile?.mkdirs()
        logFile.appendText(text + "\n")
        if (echo) println(text)
    }

    /** The address the app must use, e.g. "http://localhost:8080/". */
    val address: String get() = "http://localhost:$port/"

    fun start(port: Int = 0): Int {
        System.setProperty("java.awt.headless", "true")
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        server.start()
        http = server
        this.port = server.address.port
        log("stand-in listening at $address")
        return this.port
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

    private fun parseForm(s: String): Map<String, String> = s.split('&').filter { it.isNotEmpty() }
        .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=', "")) }

    private fun handle(ex: HttpExchange) {
        // toString keeps "//media/oss/token" whole (getPath would read "media" as a host)
        val full = ex.requestURI.toString()
        val rawPath = full.substringBefore('?')
        val path = decode(rawPath).trimStart('/')
        val bytes = ex.requestBody.readBytes()
        val handler = routes[path]
        if (handler == null) return objectStore(ex, rawPath, bytes)
        val params = HashMap(parseForm(full.substringAfter('?', "")))
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val text = String(bytes, Charsets.UTF_8)
        var body: JsonElement? = null
        val reply = LinkedHashMap<String, Any?>()
        try {
            if (type.contains("x-www-form-urlencoded")) params.putAll(parseForm(text))
            else if (text.isNotBlank()) body = JsonParser().parse(text)
            val result = handler(Call(ex.requestMethod, path, params, body, ex, this))
            reply["appCode"] = "S0000"; reply["appMesg"] = "操作成功"; reply["success"] = true; reply["result"] = result
        } catch (f: Fail) {
            reply["appCode"] = f.code; reply["appMesg"] = f.message ?: ""; reply["success"] = false
        } catch (e: Exception) {
            log("error in $path: $e")
            reply["appCode"] = "500"; reply["appMesg"] = e.toString(); reply["success"] = false
        }
        log("${ex.requestMethod} $path ${params.ifEmpty { "" }}${body ?: ""} -> ${reply["appCode"]}")
        send(ex, 200, "application/json;charset=UTF-8", gson.toJson(reply).toByteArray())
    }

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }

    /**
     * The OSS SDK puts to http://localhost:PORT/<key> (a host name endpoint counts as a bound
     * domain) or, for a numeric IP, to /<bucket>/<key>; the public URL it hands back has the same
     * path, so objects are kept by their path as sent.
     */
    private fun objectStore(ex: HttpExchange, key: String, bytes: ByteArray) {
        when (ex.requestMethod) {
            "PUT" -> {
                if (ex.requestHeaders.getFirst("x-oss-security-token") !in ossTokens) {
                    log("PUT $key refused: no token handed out by media/oss/token")
                    return send(ex, 403, "application/xml", "<Error><Code>AccessDenied</Code><Message>bad security token</Message></Error>".toByteArray())
                }
                objects[key] = StubObject(ex.requestHeaders.getFirst("Content-Type") ?: "application/octet-stream", bytes)
                val md5 = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02X".format(it) }
                ex.responseHeaders.set("ETag", "\"$md5\"")
                ex.responseHeaders.set("x-oss-request-id", UUID.randomUUID().toString())
                log("PUT $key stored ${bytes.size} bytes")
                send(ex, 200, "application/xml", ByteArray(0))
            }
            "GET", "HEAD" -> {
                val obj = objects[key]
                if (obj == null) {
                    log("${ex.requestMethod} $key: no such path")
                    return send(ex, 404, "application/json;charset=UTF-8",
                        gson.toJson(mapOf("appCode" to "404", "appMesg" to "no such path: $key", "success" to false)).toByteArray())
                }
                if (ex.requestMethod == "HEAD") return send(ex, 200, obj.type, ByteArray(0))
                send(ex, 200, obj.type, obj.bytes)
            }
            else -> {
                log("${ex.requestMethod} $key: no such path")
                send(ex, 200, "application/json;charset=UTF-8",
                    gson.toJson(mapOf("appCode" to "404", "appMesg" to "no such path: $key", "success" to false)).toByteArray())
            }
        }
    }

    /** media/oss/token: temporary credentials naming this server as the endpoint. */
    private fun oss() = route("media/oss/token") { c ->
        c.user
        val token = UUID.randomUUID().toString()
        ossTokens.add(token)
        val gmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }
        val expiration = gmt.format(Date(System.currentTimeMillis() + 3600_000))
        val endpoint = "http://" + (c.ex.requestHeaders.getFirst("Host") ?: "localhost:$port")
        val key = "STS." + UUID.randomUUID().toString().take(8)
        // OSSProvider reads the capitalised names, MediaOssResp the Kotlin ones
        mapOf("AccessKeyId" to key, "AccessKeySecret" to token.reversed(), "SecurityToken" to token,
            "Expiration" to expiration, "accessKeyId" to key, "accessKeySecret" to token.reversed(),
            "securityToken" to token, "expiration" to expiration, "endpoint" to endpoint, "bucket" to bucket)
    }

    /** Reads a data file shipped beside the server (copied onto the class path by the pom). */
    fun data(name: String): JsonElement {
        val stream = StubServer::class.java.getResourceAsStream(name) ?: throw IllegalStateException("$name not on the class path")
        return stream.reader(Charsets.UTF_8).use { JsonParser().parse(it) }
    }
}

/** Runs the stand-in on its own: `... stubs.server.StubServerKt [port]` (0 or none: a free port). */
fun main(args: Array<String>) {
    val server = StubServer()
    server.echo = true
    server.start(args.firstOrNull()?.toInt() ?: 0)
    println("stand-in: ${server.address}  (run the app with -Dyuewan.api=${server.address})")
    println("log (SMS and captcha codes): ${server.logFile}")
}
