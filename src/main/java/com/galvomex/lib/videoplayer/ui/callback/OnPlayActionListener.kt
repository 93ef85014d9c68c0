/*
 * Contract for a video player host: load a list of MediaData with a Context, then start, resume,
 * pause, stop and seek playback.
 */
package com.galvomex.lib.videoplayer.ui.callback

import android.content.Context
import com.galvomex.lib.videoplayer.bean.MediaData

/**
 * 播放器控制：加载、开始、恢复、暂停、停止与跳转
 */
interface OnPlayActionListener {
    fun load(context: Context, path: List<MediaData>)

    fun onStart()

    fun onResume()

    fun onPause()

    fun onStop()

    fun onSeekTo(position: Long)
}
