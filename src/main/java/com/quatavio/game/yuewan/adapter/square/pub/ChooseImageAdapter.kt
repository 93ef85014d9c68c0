/*
 * Backs a media-picking grid: chosen Media items come first, followed by at most one trailing add
 * tile. getExtraItemCount decides whether the tile exists. getItemViewHolderType marks any
 * position past the data as the tile, so onCreateItemViewHolder builds an AddViewHolder for it.
 * Tapping the tile opens the picker and tapping a thumbnail opens a preview. Both start for result
 * on the hosting context cast to HttpActivity, so that activity receives the results under the two
 * request codes.
 */
package com.quatavio.game.yuewan.adapter.square.pub

import android.content.Intent
import android.os.Parcelable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dmcbig.mediapicker.PickerActivity
import com.dmcbig.mediapicker.PickerConfig
import com.dmcbig.mediapicker.entity.Media
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.ArrayListAdapter
import com.quatavio.game.yuewan.base.CommonViewHolder
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.constant.IntentConstants.ActivityRequestCode
import com.quatavio.game.yuewan.module.broadcast.PreviewPubImageActivity
import kotlinx.android.synthetic.main.item_view_add_btn_view.view.*
import java.io.File
import java.io.Serializable

open class ChooseImageAdapter : ArrayListAdapter<Media>() {

    private val TYPE_NORMAL_VIEW = 10
    private val TYPE_ADD_VIEW = 11

    /**
     * Caps the total number of items: the picker is asked only for what remains, and the add tile
     * disappears once the cap is reached.
     */
    private val MAX_COUNT = 4

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AddViewHolder) {
            holder.itemView.run {
                with(cover_view) {
                    visibility = View.GONE
                }
                with(image_view) {
                    // The icon with the trailing underscore is shown whenever the mode allows
                    // video.
                    this.setImageResource(if (chooseType == CHOOSE_TYPE.IMAGE_VIDEO || chooseType == CHOOSE_TYPE.IMAGE_VIDEO_RECORD) {
                        R.drawable.gb_icon_zp_
                    } else {
                        R.drawable.gb_icon_zp
                    })
                }
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        context.apply {
                            val pickIntent = Intent(this, PickerActivity::class.java)
                            var select_mode: Int
                            when (chooseType) {
                                CHOOSE_TYPE.IMAGE_VIDEO ->
                                {
                                        select_mode = PickerConfig.PICKER_IMAGE_VIDEO
                                }
                                CHOOSE_TYPE.IMAGE_VIDEO_RECORD-> {
                                    // Recording and video are offered only for the first pick.
                                    // Once anything is chosen only images can be added, e.g. with
                                    // one image chosen the mode is PICKER_IMAGE.
                                    select_mode = if(datas.isEmpty()){
                                        PickerConfig.PICKER_IMAGE_VIDEO_RECORD
                                    }else{
                                        PickerConfig.PICKER_IMAGE
                                    }
                                }
                                else->{
                                    select_mode = PickerConfig.PICKER_IMAGE
                                }
                            }
                            pickIntent.putExtra("select_mode", select_mode)
                            // 180 * 1048576 = 188743680 bytes, kept as a Long so the limit is
                            // passed as a long extra.
                            val maxSize = 180 * (1024 * 1024L)
                            pickIntent.putExtra("max_select_size", maxSize)        // 180MB
                            // With 3 items chosen this asks for 1 more. The tile is hidden at 4,
                            // so the requested count is at least 1 whenever this runs.
                            pickIntent.putExtra("max_select_count", MAX_COUNT - datas.size)
                            (this as HttpActivity).startActivityForResult(pickIntent, ActivityRequestCode.PickerActivity)
                        }
                    }
                })
            }
        } else if (holder is CommonViewHolder) {
            val item = getDatas()[position]
            holder.itemView.run {
                with(cover_view) {
                    // media type 3 is a video
                    visibility = if (item.mediaType == 3) View.VISIBLE else View.GONE

                }
                val options = RequestOptions().centerCrop().placeholder(R.drawable.pic_mowan_b).error(R.drawable.pic_mowan_b)
                // A compressed copy at zipPath is shown when one exists, otherwise the original
                // path; both are loaded as local files.
                Glide.with(context)
                        .load(File(if (item.zipPath.isNullOrBlank()) item.path else item.zipPath))
                        .apply(options)
                        .into(image_view)

                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        context.apply {
                            val intent = Intent(context, PreviewPubImageActivity::class.java)
                            intent.putExtra("max_select_count", MAX_COUNT)
                            // The preview gets the whole current list plus the tapped item. These
                            // casts assume the list is Serializable and Media is Parcelable;
                            // otherwise a ClassCastException is thrown on tap.
                            intent.putExtra("pre_raw_List", datas as Serializable)
                            intent.putExtra("media", item as Parcelable)
                            (this as HttpActivity).startActivityForResult(intent, ActivityRequestCode.PreviewPubImageActivity)
                        }
                    }
                })

            }
        }
    }


    override fun onCreateItemViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {

        var viewHolder: RecyclerView.ViewHolder
        // Both holder types inflate the same layout; only the holder class tells
        // onBindItemViewHolder which branch to run.
        if (type == TYPE_NORMAL_VIEW) {
            viewHolder = CommonViewHolder(LayoutInflater.from(parent.context).inflate(getItemViewLayout(), parent, false))
        }else {
            viewHolder = AddViewHolder(LayoutInflater.from(parent.context).inflate(getItemViewLayout(), parent, false))
        }
        return viewHolder
    }

    override fun getItemViewHolderType(position: Int, itemSize: Int): Int {
        // Positions at or beyond itemSize can only be the add tile, because getExtraItemCount adds
        // at most one.
        return if (position < itemSize) {
            TYPE_NORMAL_VIEW
        } else {
            TYPE_ADD_VIEW
        }
    }

    override fun getExtraItemCount(): Int {
        // There is no add tile once MAX_COUNT items are chosen, or when the first item is a video
        // (mediaType 3), so nothing can be added next to a chosen video. Example: [image, image]
        // gives 1 and [video] gives 0.
        return if (datas.size >= MAX_COUNT) {
            0
        } else if (!datas.isEmpty() && datas[0].mediaType == 3) {
            0
        } else {
            1
        }
    }

    override fun isShowEmptyView(): Boolean = false

    /**
     * Subclasses may swap the layout, but it must still contain cover_view and image_view because
     * binding reads both.
     */
    open fun getItemViewLayout() = R.layout.item_view_add_btn_view

    /**
     * Read when a row binds and on each tap, so after changing it the list must rebind before the
     * add icon updates.
     */
    var chooseType = CHOOSE_TYPE.IMAGE_VIDEO

    class AddViewHolder(item: View) : RecyclerView.ViewHolder(item)

    enum class CHOOSE_TYPE {
        IMAGE_ONLY, IMAGE_VIDEO, IMAGE_VIDEO_RECORD
    }
}
