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
    private val instance: StubServer by lazy { StubServer().also { it.start(0) } }

    /** This sandbox's stand-in; the app's host (a JVM-wide property) is pointed at it on each use. */
    val server: StubServer
        get() = instance.also { System.setProperty("yuewan.api", it.address) }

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
     * Another user (register others before the app's own user signs in): sex, nickname and, when
     * given, a location and a region. Returns its id.
     */
    fun person(sex: Int, nickname: String, lat: Double? = null, lng: Double? = null, regionId: String? = null): String {
        register()
        post("user/updateUserInfoBySex", mapOf("sex" to sex))
        post("/user/updateUserInfo", mapOf("nickname" to nickname, "birthday" to "1996-06-06",
            "lat" to lat?.toString(), "lng" to lng?.toString(), "regionId" to regionId))
        return server.session!!.id
    }

    /** Runs block as another user's session of the stand-in (e.g. to follow or like), then back. */
    fun <T> asUser(id: String, block: () -> T): T {
        val before = server.session
        server.session = server.users.find { it.id == id }
        try { return block() } finally { server.session = before }
    }

    /**
     * A registered user with a profile (sex, nickname, birthday), the stand-in's session, and
     * logged in on this device as the login screen leaves it. Returns the mobile.
     */
    fun signIn(sex: Int = 1, nickname: String = "用户$mobiles", invite: String? = null): String {
        val mobile = register(invite = invite)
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

/** Grants the permissions LocationActivity asks for before it locates, as a person would. */
fun grantLocation() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)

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

/** The i-th row of a list as laid out on the screen (scrolled to it). */
fun row(list: RecyclerView, i: Int): View {
    list.scrollToPosition(i)
    waitFor("row $i") { list.findViewHolderForAdapterPosition(i) != null && !list.isLayoutRequested }
    return list.findViewHolderForAdapterPosition(i)!!.itemView
}

/** The texts a person sees on the activity's screen. */
fun visibleTexts(activity: Activity) = texts(activity.window.decorView)

/** Draws the activity's window into a PNG file. */
fun screenshot(activity: Activity, file: File) {
    val root = activity.window.decorView
    val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    file.parentFile.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}

val app get() = RuntimeEnvironment.getApplication()

/** The rows of a list, laid out as on a screen tall and wide enough for all of them. */
fun rows(list: RecyclerView): List<View> {
    list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
    list.layout(0, 0, list.measuredWidth, list.measuredHeight)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** A view and all views inside it. */
fun allViews(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

/** The texts shown in a view and its children. */
fun texts(v: View): List<String> = when {
    v.visibility != View.VISIBLE -> emptyList()
    v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
    v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

/** Hands the finished activity's result to the one that started it, parcelled as the system does. */
fun returnResult(from: Activity, started: Activity) {
    val result = shadowOf(started).resultIntent?.let {
        val parcel = android.os.Parcel.obtain()
        it.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        Intent.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }
    shadowOf(from).receiveResult(started.intent, shadowOf(started).resultCode, result)
}

/** A real PNG photo in the device's Pictures folder, where the media picker finds it. */
fun photo(name: String, width: Int = 640, height: Int = 480): File {
    @Suppress("DEPRECATION")
    val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name)
    file.parentFile.mkdirs()
    ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file)
    return file
}

/**
 * In the media picker that `from` started: taps the tiles at the given places (none given: all of
 * them), then done; `from` gets the result, parcelled as the system does.
 */
fun pickMedia(from: Activity, vararg tiles: Int) {
    val picker = follow(from, PickerActivity::class.java)
    val views = allViews(picker.window.decorView)
    val grid = views.filterIsInstance<RecyclerView>().single()
    (if (tiles.isEmpty()) (0 until grid.adapter!!.itemCount).toList() else tiles.toList()).forEach { row(grid, it).performClick() }
    views.filterIsInstance<TextView>().single { it.text.startsWith("完成") }.performClick()
    returnResult(from, picker)
}
