/*
 * Robolectric tests of app start. Each test builds SplashActivity from the manifest's launch
 * intent and follows the activity it starts. With no stored login, the start lands on password
 * login, and the captcha image must load before the screenshot is written. A signed-in user lands
 * on HomeActivity, or on SexChooseActivity when replenishInfo is set.
 */
package com.quatavio.game.yuewan

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.quatavio.game.yuewan.home.HomeActivity
import com.quatavio.game.yuewan.module.login.PasswordLoginActivity
import com.quatavio.game.yuewan.module.user.SexChooseActivity
import com.quatavio.game.yuewan.util.SPUtils
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: the launcher activity of the manifest, on the backend stand-in. The README's start
 * command runs launcherShowsLoginWithCaptcha, which prints the screen reached and writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    private fun launch(): SplashActivity {
        // Reading Backend.server starts the test server if needed and points the app's API host at
        // it before the activity makes any request.
        Backend.server
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Checks that the manifest's application class is the one under test.
        assertTrue(app is MoWanApp)
        return Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
    }

    @Test
    fun launcherShowsLoginWithCaptcha() {
        val login = follow(launch(), PasswordLoginActivity::class.java)
        val captcha = login.findViewById<ImageView>(R.id.verification_code_iv)
        // The captcha arrives from the server on another thread, so the main looper is run until
        // the image view holds a bitmap.
        waitFor("captcha") { captcha.drawable is BitmapDrawable }
        println("Screen: ${login.javaClass.name}\nTexts: ${visibleTexts(login)}")
        screenshot(login, File("target/start.png"))
        println("Screenshot: target/start.png; captcha code (stand-in's log): ${Backend.server.imgCodes["IMG_USER_LOGIN"]}")
    }

    @Test
    fun storedTokenWithPendingInfoGoesToSexChoice() {
        Backend.signIn()
        // Marks the stored user's profile as still pending, which this test expects to route the
        // start to SexChooseActivity.
        SPUtils.putValue("replenishInfo", true)
        follow(launch(), SexChooseActivity::class.java)
    }

    @Test
    fun storedTokenGoesHome() {
        Backend.signIn()
        follow(launch(), HomeActivity::class.java)
    }
}
