package com.quatavio.game.yuewan.service

import android.content.Intent
import android.media.AudioManager
import android.media.RingtoneManager
import android.os.Looper
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.app
import com.quatavio.game.yuewan.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/**
 * The ringing service (RingingService) and its cancel receiver (RingingReceiver). The service's
 * package is instrumented, so its clock is the looper's and 15 s pass at once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.quatavio.game.yuewan.service"])
class RingingServiceTest {

    /** Whether the service's sound thread (a lambda class of it) still runs. */
    private fun ringing() = Thread.getAllStackTraces().keys.any { t ->
        t.isAlive && t.stackTrace.any { it.className.startsWith(RingingService::class.java.name + "$") }
    }

    @Test
    fun ringsForEachCallStateUntilCancelOrTimeout() {
        val service = Robolectric.setupService(RingingService::class.java)
        // calling out: the bundled sound loops until the cancel broadcast
        service.onStartCommand(Intent(app, RingingService::class.java).putExtra("key_call_state", false), 0, 1)
        waitFor("sound loading") { service.outgoing != 0 }
        shadowOf(service.soundPool).notifyResourceLoaded(R.raw.em_outgoing, true)
        assertEquals(-1, shadowOf(service.soundPool).getResourcePlaybacks(R.raw.em_outgoing).single().loop)
        assertTrue(ringing())
        app.sendBroadcast(Intent("com.quatavio.game.yuewan.action_cancel_calling"))
        waitFor("stop on cancel") { !ringing() }

        // called: the system ringtone (a minute long on this device, ring volume up), stopped after 15 s
        val tone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        app.getSystemService(AudioManager::class.java).setStreamVolume(AudioManager.STREAM_RING, 5, 0)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), ShadowMediaPlayer.MediaInfo(60_000, 0))
        service.onStartCommand(Intent(app, RingingService::class.java).putExtra("key_call_state", true), 0, 2)
        waitFor("ringtone") { service.ringtone?.isPlaying == true }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        waitFor("stop after 15 s") { !ringing() }
        assertFalse(service.ringtone!!.isPlaying)
    }
}
