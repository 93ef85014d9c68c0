/*
 * Plays a single media path on a TextureView through its own PlayerManager. Loading starts once
 * both a surface and a path are present. Assigning path loads at once if the surface already
 * exists; otherwise onSurfaceTextureAvailable loads the stored path. When the texture is
 * destroyed, the manager and the surface are released.
 */
package com.galvomex.lib.videoplayer.ui.view

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.widget.LinearLayout

import com.galvomex.lib.videoplayer.PlayerManager
import com.galvomex.lib.videoplayer.R

class PlayerView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet), TextureView.SurfaceTextureListener {
    var playerManager = PlayerManager()
    var surface: Surface? = null
    var path: String? = null
        set(value) {
            field = value
            // With a null path or no surface yet, loading waits for onSurfaceTextureAvailable.
            if (value != null && surface != null) {
                playerManager.loadMedia(context, surface!!, value)
            }
        }

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_video_player, this, true)
        findViewById<TextureView>(R.id.texture_view).surfaceTextureListener = this
    }

    override fun onSurfaceTextureAvailable(
        surfaceTexture: SurfaceTexture?, width: Int, height: Int
    ) {
        surface = Surface(surfaceTexture)
        // Null or blank paths are not loaded here.
        if (!path.isNullOrBlank())
            playerManager.loadMedia(context, surface!!, path!!)
    }

    override fun onSurfaceTextureSizeChanged(
        surfaceTexture: SurfaceTexture?, width: Int, height: Int
    ) {

    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture?): Boolean {
        playerManager.release()
        surface?.release()
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture?) {

    }


}
