package com.quatavio.game.yuewan.widget

import android.content.Context
import android.util.AttributeSet
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

/**
 * 相册预览里的视频播放器：可循环播放，翻页时开始/停止
 */
class PreviewVideoPlayer(context: Context, attrs: AttributeSet?) : JzvdStd(context, attrs) {
    var isNeedLoopPlay = false

    fun startPlay() {
        if (state == Jzvd.STATE_PAUSE) {
            mediaInterface?.start()
            onStatePlaying()
        } else if (state != Jzvd.STATE_PLAYING) {
            startVideo()
        }
    }

    fun stopPlay() {
        if (state == Jzvd.STATE_PLAYING) {
            mediaInterface?.pause()
            onStatePause()
        }
    }

    fun release() {
        Jzvd.releaseAllVideos()
    }

    override fun onAutoCompletion() {
        super.onAutoCompletion()
        if (isNeedLoopPlay) startVideo()
    }
}
