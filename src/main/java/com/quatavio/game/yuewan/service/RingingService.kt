/*
 * Plays the default ringtone for an incoming call, or a looping outgoing tone for a placed call,
 * for at most 15 seconds. Each start command resets the shared isRinging flag and startTime. A
 * background thread then starts the sound and polls every 100 ms until isRinging is cleared, as
 * RingingReceiver does, or until 15 s have passed, and then stops and frees the sound. For
 * outgoing calls the tone starts only once SoundPool reports that loading is done, through
 * playMakeCallSounds.
 */
package com.quatavio.game.yuewan.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.Ringtone
import android.media.RingtoneManager
import android.media.SoundPool
import android.os.IBinder

import com.quatavio.game.yuewan.R

class RingingService : Service() {

    var soundPool: SoundPool? = null
    var isIncomingCall = false
    var outgoing: Int = 0
    var ringtone: Ringtone? = null
    var streamId = -1
    lateinit var audioManager: AudioManager
    var startTime = System.currentTimeMillis()

    companion object {
        // Lives in the companion, so it is shared; setting it to false from outside ends the
        // current ring.
        var isRinging = true
    }

    override fun onBind(intent: Intent?): IBinder? {

        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        if (intent == null) {
            return super.onStartCommand(intent, flags, startId)
        }

        isRinging = true

        startTime = System.currentTimeMillis()


        // The "key_call_state" extra picks the mode; when it is missing, the service treats the
        // call as outgoing.
        isIncomingCall = intent.getBooleanExtra("key_call_state", false)

        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

        //播放铃声相关的，在线程中执行，同时释放资源
        Thread(Runnable {

            if (isIncomingCall) {
                val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
                audioManager.mode = AudioManager.MODE_RINGTONE
                audioManager.isSpeakerphoneOn = true
                ringtone = RingtoneManager.getRingtone(this, uri)
                ringtone!!.play()
            } else {
                soundPool = SoundPool(1, AudioManager.STREAM_RING, 0)
                soundPool!!.setOnLoadCompleteListener { soundPool, _, _ -> streamId = playMakeCallSounds(soundPool) }
                outgoing = soundPool!!.load(this, R.raw.em_outgoing, 1)
            }

            // Example: started at t=0 and never cancelled, the loop exits once 15000 ms have
            // passed, after about 150 sleeps.
            while (isRinging && System.currentTimeMillis() - startTime < (15 * 1000)) {
                try {
                    Thread.sleep(100)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            if (isIncomingCall) {
                ringtone?.stop()
            } else {
                soundPool?.stop(streamId)
                soundPool?.release()
            }
        }).start()

        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * 播放拨打电话的声音
     *
     * @return 声音的id
     */
    fun playMakeCallSounds(soundPool: SoundPool): Int {
        try {
            /* 打电话的铃声 **/
            audioManager.mode = AudioManager.MODE_RINGTONE
            audioManager.isSpeakerphoneOn = true
            // A loop argument of -1 repeats the tone until it is stopped; the method returns the
            // stream id, or -1 if playing throws.
            return soundPool.play(outgoing, 0.3f, 0.3f, 1, -1, 1f)
        } catch (e: Exception) {
        }

        return -1
    }
}
