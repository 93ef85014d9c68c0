/*
 * Grid of picked media thumbnails. Videos get a snapshot frame and a visible cover overlay, and
 * other media get a width-reduced image. Tapping opens a player for a video, or the picker's
 * preview screen for anything else, which receives the whole list together with the tapped item.
 */
package com.quatavio.game.yuewan.adapter.broadcast

import android.content.Intent
import android.os.Parcelable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dmcbig.mediapicker.PreviewActivity
import com.dmcbig.mediapicker.VideoPlayActivity
import com.dmcbig.mediapicker.entity.Media
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.ArrayListAdapter
import com.quatavio.game.yuewan.base.CommonViewHolder
import com.quatavio.game.yuewan.util.GlideUtils

import kotlinx.android.synthetic.main.item_square_image_adapter.view.*

import java.io.Serializable

class SquareImageAdapter : ArrayListAdapter<Media>(){

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val media =  datas[position]
        val holderView = holder.itemView
        // mediaType 3 为视频
        if(media.mediaType == 3){
            holderView.cover_view.visibility = View.VISIBLE
            // The query appended to the path asks the server for a jpg snapshot frame instead of
            // the video itself, so the image loader receives a still picture.
            GlideUtils.loadCenterCropImages(holderView.context,holderView.image_view,media.path+"?x-oss-process=video/snapshot,t_20,f_jpg,ar_auto,w_0,h_0,m_fast")
        }else{
            holderView.cover_view.visibility = View.GONE
            // This asks for the image resized to a width of 400, which keeps the thumbnails small.
            GlideUtils.loadCenterCropImages(holderView.context,holderView.image_view,media.path+"?x-oss-process=image/resize,w_400")
        }
        holder.itemView.setOnClickListener {
            if(media.mediaType == 3){
                val intent = Intent(holderView.context, VideoPlayActivity::class.java)
                intent.putExtra("path",media.path)
                intent.putExtra("album_type","1001")
                holderView.context.startActivity(intent)
            }else{
                var intent = Intent(holderView.context, PreviewActivity::class.java)
                intent.putExtra("max_select_count", 40)
                // The full list is sent, not just the tapped item, and the cast requires that list
                // to be Serializable.
                intent.putExtra("pre_raw_List", this.datas as Serializable)
                intent.putExtra("album_type","1001")
                intent.putExtra("media",media as Parcelable)
                // CLEAR_TOP closes any activities above an existing PreviewActivity in the task
                // instead of stacking a new one on top of them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                holderView.context.startActivity(intent)
            }


        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.item_square_image_adapter,parent,false)
        return CommonViewHolder(view)
    }

    override fun isShowEmptyView(): Boolean {
        return false
    }

}
