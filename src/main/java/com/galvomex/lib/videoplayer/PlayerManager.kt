/*
 * Plays a video on a given Surface with two MediaPlayer instances: the first plays the loaded path
 * once, and when it completes the second, prepared meanwhile with a fixed source and set to loop,
 * takes over the same surface. loadMedia releases any earlier players, builds fresh ones through
 * init, then prepares the first player on the shared single-thread executor. The first player's
 * prepared callback prepares the second, starts the first and spawns a thread that logs the
 * playing position each second. currentPlayer, surface and logThread are shared by the caller, the
 * player callbacks, the executor and the logging thread, and release clears them under the object
 * lock.
 */
package com.galvomex.lib.videoplayer

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaPlayer.OnBufferingUpdateListener
import android.media.MediaPlayer.OnCompletionListener
import android.media.MediaPlayer.OnPreparedListener
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.Surface
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class PlayerManager {
    var mediaPlayer1: MediaPlayer? = null
    /**
     * Holds the player the logging thread reads: mediaPlayer1 once it starts, mediaPlayer2 after
     * the handover, and null after release.
     */
    var currentPlayer: MediaPlayer? = null
    var mediaPlayer2: MediaPlayer? = null
    /**
     * Kept so the completion handler can hand the surface to the second player, which loadMedia
     * never gives it.
     */
    var surface: Surface? = null
    /**
     * The thread logging the current position: each prepare replaces it and release() clears it,
     * and a thread that is no longer this one ends.
     */
    @Volatile
    var logThread: Thread? = null
    /**
     * loadMedia calls this right after release, so each load wires its callbacks onto two new
     * players.
     */
    fun init() {
        mediaPlayer1 = MediaPlayer()
        mediaPlayer2 = MediaPlayer()

        // setAudioAttributes exists from API 21; older versions fall back to the music stream
        // type.
        if (Build.VERSION.SDK_INT >= 21) {
            val attributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
            mediaPlayer1!!.setAudioAttributes(attributes)
            mediaPlayer2!!.setAudioAttributes(attributes)
        } else {
            mediaPlayer1!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer2!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
        }

        // The first player plays once, so its completion switches to the second one.
        mediaPlayer1!!.isLooping = false
        // The second player repeats its source after the handover, so it keeps playing until
        // released.
        mediaPlayer2!!.isLooping = true

        mediaPlayer1!!.setOnPreparedListener(object : OnPreparedListener {
            override fun onPrepared(mediaPlayer: MediaPlayer) {
                // Once the first player is prepared, the second one is prepared with its own
                // source.
                mediaPlayer2?.reset()
                mediaPlayer2?.setDataSource("http://media.example/6ea7357bc3fa4658b29b7933ba575008/fbbba953374248eb913cb1408dc61d85-5287d2089db37e62345123a1be272f8b.mp4")
                mediaPlayer2?.prepareAsync()
                // Starting and spawning the logger run on the executor, after the first player's
                // reset, setDataSource and prepareAsync task queued by loadMedia.
                excutorSerivce.execute(object : Runnable {
                    override fun run() {
                        mediaPlayer.start()
                        currentPlayer = mediaPlayer1

                        Log.e("XML", "during: " + mediaPlayer1?.duration)
                        logThread = Thread(object : Runnable {
                            override fun run() {
                                while (logThread === Thread.currentThread()) {
                                    // Logs 0 whenever no player is set or the current one is
                                    // paused or stopped. Read under the lock release() holds, so
                                    // a released player is never asked.
                                    synchronized(this@PlayerManager) {
                                        Log.e("XML", "current:" + if (currentPlayer?.isPlaying == true) currentPlayer!!.currentPosition else 0)
                                    }
                                    try {
                                        Thread.sleep(1000)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }

                        }).apply { start() }
                    }

                })
            }
        })
        mediaPlayer2!!.setOnPreparedListener { }

        mediaPlayer1!!.setOnCompletionListener(object : OnCompletionListener {
            override fun onCompletion(mediaPlayer: MediaPlayer) {
                excutorSerivce.execute(object : Runnable {
                    override fun run() {
                        // The first player stops before the second starts, so only one of them is
                        // driving the surface at a time.
                        mediaPlayer.stop()
                        mediaPlayer2?.setSurface(surface)
                        mediaPlayer2?.start()
                        currentPlayer = mediaPlayer2
                    }
                })
            }
        })
        mediaPlayer2!!.setOnCompletionListener { excutorSerivce.execute { } }

        mediaPlayer1!!.setOnBufferingUpdateListener(object : OnBufferingUpdateListener{
            override fun onBufferingUpdate(mediaPlayer: MediaPlayer, percent: Int) {
                Log.e("XML", "1: " + percent)
            }
        })
        mediaPlayer2!!.setOnBufferingUpdateListener { _, _ -> }

        mediaPlayer1!!.setOnSeekCompleteListener { excutorSerivce.execute { } }
        mediaPlayer2!!.setOnSeekCompleteListener { excutorSerivce.execute { } }

        mediaPlayer1!!.setScreenOnWhilePlaying(true)
        mediaPlayer2!!.setScreenOnWhilePlaying(true)
    }

    /**
     * headers may be null and are handed to setDataSource unchanged along with the parsed uri.
     */
    fun loadMedia(context: Context, surface:Surface, path: String, headers: HashMap<String, String>? = null, isOne: Boolean = false) {
        this.surface = surface
        val uri = Uri.parse(path)
        // The players of an earlier load are released before new ones are made.
        release()
        init()
        mediaPlayer1?.setSurface(surface)

        // The reset, data source and asynchronous prepare run on the executor thread rather than
        // the caller's; the first player's prepared callback follows once preparation finishes.
        excutorSerivce.execute(object : Runnable{
            override fun run() {
                mediaPlayer1?.reset()
                mediaPlayer1?.setDataSource(context, uri, headers)
                mediaPlayer1?.prepareAsync()
            }
        })
    }

    /**
     * Nulling after release turns later safe-call uses into no-ops; the logging thread ends.
     */
    @Synchronized
    fun release() {
        logThread = null
        currentPlayer = null
        mediaPlayer1?.release()
        mediaPlayer2?.release()
        mediaPlayer1 = null
        mediaPlayer2 = null
    }

    companion object {

        /**
         * A single worker thread runs the submitted tasks one at a time in submission order, which
         * keeps the load, start and handover steps from overlapping.
         */
        var excutorSerivce: ExecutorService = Executors.newSingleThreadExecutor()
    }
}
