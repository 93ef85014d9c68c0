/*
 * Plays a list of MediaData items one after another on a Surface, keeping at most two MediaPlayer
 * instances in a two-slot array. loadData resets state and prepares item 0. Each prepared callback
 * records its index in readyList and starts playback if isForceStart is set; item 0's callback
 * also prepares item 1. Each completion releases its player, then either starts the other slot (if
 * that item is ready) or sets isForceStart, and prepares the item two ahead into the freed slot.
 */
package com.galvomex.lib.videoplayer

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.view.Surface
import com.galvomex.lib.videoplayer.bean.MediaData

class VideoPlayer {

    var uniqueId: String? = null

    var currentMediaIndex: Int = 0

    /**
     * 当前播放器
     */
    var currentPlayer: MediaPlayer? = null

    /**
     * Item i always lives in players[i % 2], so the slot of a finished item is reused for the item
     * two places later.
     */
    var players = arrayOfNulls<MediaPlayer>(2)

    /**
     * 待播放列表
     */
    var readyList = arrayListOf<Int>()

    var paths: List<MediaData>? = null

    /**
     * 当前播放的图层
     */
    var surface: Surface? = null
        set(value) {
            field = value
            // Clearing the surface pauses a playing current player, since resume() will not start
            // anything without a surface.
            if(currentPlayer!=null&&value==null){
                try {
                    if (currentPlayer!!.isPlaying){
                        pause()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    var isForceStart: Boolean = false

    fun loadData(
        context: Context,
        uniqueId: String,
        surface: Surface,
        paths: List<MediaData>,
    ) {
        this.surface = surface
        this.uniqueId = uniqueId
        currentMediaIndex = 0
        // onStart is reported before the empty check, so listeners see it even when onError
        // follows.
        onStartPlayListener?.onStart(uniqueId)

        if(paths.isEmpty()){
            onPlayErrorListener?.onError(uniqueId, java.lang.Exception(context.getString(R.string.video_lib_videos_is_empty)))
            return
        }
        this.paths = paths
        // Releases the previous list's players before the slots are refilled with new instances.
        resetPool()
        readyList.clear()
        currentPlayer = null
        // Makes the prepared callback of item 0 start it at once.
        isForceStart = true
        //资源准备完毕开始播放
        initPlayer(context, currentMediaIndex)
    }

    private fun initPlayer(
        context: Context,
        mediaIndex: Int,
    ) {
        val mediaData = paths?.getOrNull(mediaIndex)?:return
        val player = MediaPlayer()
        // On each path that reaches here, the slot's previous player was already released, by
        // resetPool() or by the completion of item mediaIndex - 2.
        players[mediaIndex % 2] = player
        player.apply {
            reset()
            if (Build.VERSION.SDK_INT >= 21) {
                setAudioAttributes(
                    AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                )
            } else {
                @Suppress("DEPRECATION")
                setAudioStreamType(AudioManager.STREAM_MUSIC)
            }
            setScreenOnWhilePlaying(true)
            // A looping player never fires completion, so a looping item keeps playing and neither
            // starts nor preloads later items.
            isLooping = mediaData.loop

            setOnPreparedListener {
                onStartPlayListener?.onPreComplete(uniqueId!!, mediaIndex, mediaData)
                // Marks this item ready, so the completion of the item before it can start it
                // directly.
                readyList.add(mediaIndex)
                // Set by loadData for item 0, or when the previous item finished before this one
                // was prepared.
                if (isForceStart) {
                    isForceStart = false
                    start(it)
                }
                //列表播放，加载一个预加载一个——————即一个预备播放视频的预备
                // Prepared fires once per player, also for local files that report no buffering.
                if (mediaIndex == 0 && !mediaData.loop) {
                    initPlayer(context, 1)
                }
            }

            setOnCompletionListener {
                it.release()
                if (mediaIndex < paths!!.size - 1) {
                    // The other slot holds item mediaIndex + 1, because item i sits in slot i % 2.
                    val nextPlayer = if (players[0] == it) players[1] else players[0]
                    if (readyList.contains(mediaIndex + 1)) {
                        start(nextPlayer)
                    } else {
                        // Not prepared yet, so its prepared callback will start it.
                        isForceStart = true
                    }
                }
                // With 3 items, completion of item 0 prepares item 2 into slot 0, while completion
                // of item 1 stops here because 1 + 2 is not below 3.
                if (!mediaData.loop && mediaIndex + 2 < paths!!.size) {
                    initPlayer(context, mediaIndex + 2)
                }
            }

            try {
                setDataSource(context, Uri.parse(mediaData.path))
                prepareAsync()
            } catch (e: java.lang.Exception) {
                // Failures are only printed, and onPlayErrorListener is not called.
                e.printStackTrace()
            }
        }
    }

    /**
     * With no argument, this resumes the current player.
     */
    fun start(player: MediaPlayer? = null) {
        if (player != null)
            currentPlayer = player
        resume()
    }

    fun resume() {
        // Volume is reapplied here because each item gets a fresh MediaPlayer.
        if (surface != null) {
            currentPlayer?.setSurface(surface)
            currentPlayer?.setVolume(leftVolume, rightVolume)
            currentPlayer?.start()
        }
    }

    fun pause() {
        if (currentPlayer!=null&& currentPlayer!!.isPlaying) {
            currentPlayer?.pause()
        }
    }

    fun hide() {

    }

    var leftVolume = 1f
    var rightVolume = 1f

    /**
     * Stored so that resume() applies it to players started later too.
     */
    fun setVolume(leftVolume: Float, rightVolume: Float) {
        this.leftVolume = leftVolume
        this.rightVolume = rightVolume
        currentPlayer?.setVolume(leftVolume, rightVolume)
    }

    fun resetPool() {
        // Each item gets a new player, so the old ones are released, not stopped; release() is
        // also safe on a player that release() or its completion already released.
        for (player in players) {
            player?.release()
        }
    }

    fun release() {
        for (player in players) {
            try {
                // stop() errors, such as on a player already released, are printed and the release
                // still runs.
                player?.stop()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            player?.release()
        }
    }

    /**
     * onStart fires on each loadData call; onPreComplete fires with the item's index when that
     * item finishes preparing.
     */
    interface OnStartPlayListener {
        fun onStart(uniqueId: String)
        fun onPreComplete(uniqueId: String, index: Int, mediaData: MediaData)
    }

    var onStartPlayListener: OnStartPlayListener? = null

    /**
     * Called only from loadData when the list is empty.
     */
    interface OnPlayErrorListener {
        fun onError(uniqueId: String, e: Exception)
    }

    var onPlayErrorListener: OnPlayErrorListener? = null
}
