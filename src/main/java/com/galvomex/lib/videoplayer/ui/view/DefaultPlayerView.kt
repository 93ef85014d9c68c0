/*
 * Shows video on a TextureView inside an inflated layout and drives a VideoPlayer through a small
 * PlayState machine. The surface callbacks create and release a Surface, and assigning
 * currentSurface pushes it to the player. Assigning currentPlayState runs the matching action, so
 * START loads the stored media list. Media passed to load before a surface exists is kept in path
 * and loaded once the texture becomes available. videoPlayer and uniqueId must be assigned before
 * a load can reach the player.
 */
package com.galvomex.lib.videoplayer.ui.view

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.widget.RelativeLayout

import com.galvomex.lib.videoplayer.R
import com.galvomex.lib.videoplayer.VideoPlayer
import com.galvomex.lib.videoplayer.bean.MediaData
import com.galvomex.lib.videoplayer.ui.callback.OnPlayActionListener

open class DefaultPlayerView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) : RelativeLayout(context, attributeSet), TextureView.SurfaceTextureListener, OnPlayActionListener {
    /**
     * Aspect value read from the video_i_ratio attribute; it stays 0 when the attribute is absent.
     */
    var ratio = 0f
    var currentSurface: Surface? = null
        set(value) {
            field = value
            onSufaceChange(value)
        }
    var videoPlayer: VideoPlayer? = null
    var onStartPlayListener: VideoPlayer.OnStartPlayListener? = null
        set(value) {
            field = value
            videoPlayer?.onStartPlayListener = value
        }
    var path: List<MediaData>? = null
    /**
     * Must be set before load runs with a surface present; reading it earlier throws.
     */
    lateinit var uniqueId: String

    init {
        // Inflates the layout first so play_view exists for the lookup below.
        initView()
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.DefaultPlayerView)
        ratio = array.getFloat(R.styleable.DefaultPlayerView_video_i_ratio, ratio)
        array.recycle()
        findViewById<TextureView>(R.id.play_view).surfaceTextureListener = this
    }

    override fun load(context: Context, path: List<MediaData>) {
        this.path = path
        // Without a surface only the list is stored; onSurfaceTextureAvailable later turns PRE
        // into START, which calls load again.
        if (currentSurface != null) {
            videoPlayer?.loadData(context, uniqueId, currentSurface!!, path)
        }
    }

    override fun onStart() {
        currentPlayState = PlayState.START
    }

    override fun onResume() {
        onStart()
    }

    override fun onPause() {
        currentPlayState = PlayState.PAUSE
    }

    override fun onStop() {
        videoPlayer?.release()
    }

    override fun onSeekTo(position: Long) {

    }

    open fun onSufaceChange(surface: Surface?) {
        videoPlayer?.surface = surface
    }

    /**
     * The setter runs its action on every assignment, even when the value is unchanged. Assigning
     * RESUME calls onResume, which assigns START, so the stored value ends as START and load runs.
     */
    var currentPlayState: PlayState = PlayState.PRE
        set(value) {
            field = value
            when (value) {
                PlayState.RESUME -> onResume()
                PlayState.PAUSE -> handlePause()
                PlayState.HIDE -> handlePause()
                PlayState.START -> {
                    if (path != null)
                        load(context, path!!)
                }
                else -> {
                }
            }
        }

    private fun handlePause() {
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
        currentSurface = Surface(surface)
        // Example: a view that lost its surface while playing is in HIDE, becomes RESUME, then
        // START through onResume, and reloads path onto the new surface. A view in PRE stays in
        // PRE until a path exists.
        currentPlayState = when (currentPlayState) {
            PlayState.PRE -> {
                if (path != null) {
                    PlayState.START
                } else {
                    PlayState.PRE
                }
            }
            PlayState.HIDE -> PlayState.RESUME
            else -> currentPlayState
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {

    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
        // Only a playing view moves to HIDE, so the next available surface resumes it; other
        // states are kept as they are.
        if (currentPlayState == PlayState.START) {
            currentPlayState = PlayState.HIDE
        }
        currentSurface?.release()
        // Assigning null also clears the player's surface through onSufaceChange.
        currentSurface = null
        // Returning true tells the TextureView to release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {

    }

    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_default_player, this, true)
    }

    enum class PlayState { PRE, START, RESUME, PAUSE, HIDE, STOP }
}
