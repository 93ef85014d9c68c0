// Working replacement for the media picker (com.dmcbig.mediapicker): one preview page, a zoomable image or a looping
// video that plays while its page is the host's current one.
package com.dmcbig.mediapicker.view

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.VideoView
import com.bumptech.glide.Glide
import com.dmcbig.mediapicker.CurrentIndexInterface
import com.dmcbig.mediapicker.PickerConfig
import com.dmcbig.mediapicker.entity.Media
import uk.co.senab.photoview.PhotoView

class PreviewFragment : Fragment() {

    /** This page's position in the host's list. */
    var index = 0

    private var videoView: VideoView? = null

    private val media: Media? get() = arguments?.getParcelable(PickerConfig.MEDIA)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context
        val root = FrameLayout(context)
        val item = media ?: return root
        if (item.mediaType == 3) {
            val video = VideoView(context)
            video.setVideoPath(item.path)
            video.setOnPreparedListener { it.isLooping = true }
            root.addView(video, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            videoView = video
        } else {
            val photo = PhotoView(context)
            root.addView(photo, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
            Glide.with(this).load(item.path).into(photo)
        }
        return root
    }

    override fun onResume() {
        super.onResume()
        startPlay()
    }

    override fun onPause() {
        stopPlay()
        super.onPause()
    }

    override fun onDestroyView() {
        videoView?.stopPlayback()
        videoView = null
        super.onDestroyView()
    }

    /** Plays a video page when it is the one the host shows. */
    fun startPlay() {
        val host = activity as? CurrentIndexInterface
        if (host == null || host.getCurrentIndex() == index) videoView?.start()
    }

    fun stopPlay() {
        videoView?.pause()
    }

    companion object {
        /** albumType is the caller's album kind; the page shows any kind the same way. */
        @JvmStatic
        fun newInstance(media: Media, albumType: String?): PreviewFragment {
            val fragment = PreviewFragment()
            fragment.arguments = Bundle().apply {
                putParcelable(PickerConfig.MEDIA, media)
                putString(PickerConfig.ALBUM_TYPE, albumType)
            }
            return fragment
        }
    }
}
