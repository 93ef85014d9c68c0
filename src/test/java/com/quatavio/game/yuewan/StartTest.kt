package com.quatavio.game.yuewan

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun appStartsFromManifestAndOpensSplash() {
        assertTrue(RuntimeEnvironment.getApplication() is MoWanApp)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(!splash.isFinishing)
    }
}
