package com.quatavio.game.yuewan

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dmcbig.mediapicker.PickerActivity
import com.google.gson.Gson
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.SPUtils
import com.quatavio.game.yuewan.util.SystemUtil
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import java.time.Duration

/** The backend stand-in for the tests: one per JVM sandbox, on a free loopback port. */
object Backend {
    val server: StubServer by lazy {
        StubServer().also {
            it.start(0)
            System.setProperty("yuewan.api", it.address)
        }
    }

    /** Calls a path of the stand-in as the app does (JSON body) and returns the reply's result. */
    fun post(path: String, body: Any = emptyMap<String, Any>()): Any? {
        val json = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(body))
        val reply = OkHttpClient().newCall(Request.Builder().url(server.address + path).post(json).build())
            .execute().body()!!.string()
        val map = Gson().fromJson(reply, Map::class.java)
        if (map["success"] != true) fail("$path: $reply")
        return map["result"]
    }

    private var mobiles = 0

    /** A phone number no user of the stand-in has yet. */
    fun newMobile() = "139%08d".format(++mobiles)

    /**
     * Registers a user through the stand-in's own paths (captcha, SMS code, register), which makes
     * it the stand-in's session, and returns the mobile.
     */
    fun register(mobile: String = newMobile(), pwd: String = "abc123", invite: String? = null): String {
        post("user/refreshImgCode?type=IMG_USER_REGISTER")
        val img = server.imgCodes["IMG_USER_REGISTER"]!!
        post("user/sendMobileCode?imgCode=$img&mobile=$mobile&type=USER_REGISTER")
        val sms = server.smsCodes["USER_REGISTER:$mobile"]!!
        post("user/registerPhone", mapOf("mobile" to mobile, "code" to sms, "pwd" to pwd, "inviteCode" to invite, "channel" to "android"))
        return mobile
    }

    /**
     * A registered user with a profile (sex, nickname, birthday), the stand-in's session, and
     * logged in on this device as the login screen leaves it. Returns the mobile.
     */
    fun signIn(sex: Int = 1, nickname: String = "用户$mobiles"): String {
        val mobile = register()
        post("user/updateUserInfoBySex", mapOf("sex" to sex))
        post("/user/updateUserInfo", mapOf("nickname" to nickname, "birthday" to "1995-05-05"))
        val user = server.session!!
        SPUtils.putValue("app_ver_name", SystemUtil.getVersionName(app))
        CacheManager.getCacheInstance().token = user.token
        CacheManager.getCacheInstance().sex = sex
        CacheManager.getCacheInstance().replenishInfo = false
        CacheManager.getCacheInstance().setUserId(user.id.toInt())
        return mobile
    }
}

/** Runs the main looper (and its clock) until cond holds; the stand-in answers on other threads. */
fun waitFor(what: String = "condition", timeoutMs: Long = 10000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (cond()) return
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(10)
    }
}

/** Starts the activity that the given one started last, as the system would. */
fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
    var intent: Intent? = null
    waitFor("start of ${cls.simpleName}") {
        intent = shadowOf(from).peekNextStartedActivity()
        intent != null
    }
    shadowOf(from).nextStartedActivity
    if (intent!!.component?.className != cls.name) fail("started ${intent!!.component?.className}, not ${cls.name}")
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** The texts a person sees on the activity's screen. */
fun visibleTexts(activity: Activity): List<String> {
    val out = ArrayList<String>()
    fun walk(v: View) {
        if (!v.isShown) return
        if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(activity.window.decorView)
    return out
}

/** Draws the activity's window into a PNG file. */
fun screenshot(activity: Activity, file: File) {
    val root = activity.window.decorView
    val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    file.parentFile.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}

val app get() = RuntimeEnvironment.getApplication()

/** The person has granted what LocationActivity asks for (location, storage, phone state). */
fun grantLocation() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)

/** Scrolls the list to the adapter position and returns that row's view, as bound now. */
fun rowView(list: RecyclerView, position: Int): View {
    list.scrollToPosition(position)
    var holder: RecyclerView.ViewHolder? = null
    waitFor("row $position") {
        holder = list.findViewHolderForAdapterPosition(position)
        holder != null && !list.isLayoutRequested
    }
    return holder!!.itemView
}

/** A real PNG photo in the device's Pictures folder, where the media picker finds it. */
fun photo(name: String, width: Int = 640, height: Int = 480): File {
    @Suppress("DEPRECATION")
    val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name)
    file.parentFile.mkdirs()
    ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file)
    return file
}

/** In the media picker that `from` started: taps the tiles at the given places, then done; `from` gets the result. */
fun pickMedia(from: Activity, vararg tiles: Int) {
    val picker = follow(from, PickerActivity::class.java)
    val views = ArrayList<View>()
    fun walk(v: View) {
        views.add(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(picker.window.decorView)
    val grid = views.filterIsInstance<RecyclerView>().single()
    tiles.forEach { rowView(grid, it).performClick() }
    views.filterIsInstance<TextView>().single { it.text.startsWith("完成") }.performClick()
    shadowOf(from).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
}
