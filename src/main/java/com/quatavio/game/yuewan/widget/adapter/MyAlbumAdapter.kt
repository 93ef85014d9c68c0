/*
 * Shows a user's album of images and videos as a RecyclerView list, with one extra "add" tile
 * after the items while there are fewer than MAX_COUNT of them. Normal tiles load a thumbnail with
 * Glide and show paid or burn labels. For videos, the duration is read on a worker thread and sent
 * back through the handler, which stores it in data and rebinds that tile. Taps start the preview
 * or the media picker through startActivityForResult (request codes 100 and 200), so the context
 * must be a MyAlbumActivity. When isCancel is on, tiles become selectable and stay in sync with
 * MyAlbumActivity.mSubList; itemMove reorders data during drags.
 */
package com.quatavio.game.yuewan.widget.adapter

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dmcbig.mediapicker.PickerActivity
import com.dmcbig.mediapicker.PickerConfig
import com.dmcbig.mediapicker.entity.Media
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.http.resp.UserMediaResp
import com.quatavio.game.yuewan.module.user.MyAlbumActivity
import com.quatavio.game.yuewan.module.user.PreviewPhoneViewActivity
import com.quatavio.game.yuewan.util.FormatUtil
import com.quatavio.game.yuewan.util.TimeUtils

import java.io.IOException
import java.util.Collections

/**
 * data is the backing list, and its indices match adapter positions. Position data.size is the add
 * tile when that tile is shown.
 */
class MyAlbumAdapter(val context: Context, var data: ArrayList<UserMediaResp>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set to true by a long press on any image, which also rebinds every tile.
     */
    var isEdit: Boolean = false
    /**
     * When true, onBindViewHolder shows the selection layout on tiles whose viewType is 0 or 1.
     */
    var isCancel: Boolean = false
    private val TYPE_NORMAL_VIEW: Int = 10
    private val TYPE_ADD_VIEW: Int = 11
    /**
     * Caps the album. At 20 items the add tile disappears, and the picker is limited to the free
     * slots, e.g. 15 items lets the user pick 5 more.
     */
    val MAX_COUNT: Int = 20
    /**
     * Shared so the click handler can index it right after getNewPicList refills it in data order.
     */
    var picList = ArrayList<Media>()

    /**
     * Handler() binds to the Looper of the thread that builds the adapter. It only acts on what ==
     * 1 messages, which come from getVideoDuration.
     */
    internal var handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                val bundle = msg.data
                val duration = bundle.getInt("duration")
                val position = bundle.getInt("position")
                // Storing the duration in milliseconds means the next bind shows the label and
                // getVideoDuration starts no new fetch.
                data[position].duration = duration
                notifyItemChanged(position)
            }
        }
    }


    /**
     * Both branches use the same holder class; only the inflated layout differs.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewtype: Int): RecyclerView.ViewHolder {
        return if (viewtype == TYPE_NORMAL_VIEW) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_my_album, parent, false)
            MyAlbumViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_ablum_add_btn_view, parent, false)
            MyAlbumViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        // For example, 3 items give 4 positions (3 tiles plus the add tile), while 20 items give
        // exactly 20.
        return data.size + getExtraItemCount()
    }

    private fun getExtraItemCount(): Int {
        return if (data.size >= MAX_COUNT) 0 else 1
    }

    /**
     * A position at or past data.size can only be the add tile.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < data.size)
            TYPE_NORMAL_VIEW
        else
            TYPE_ADD_VIEW
    }

    /**
     * Converts every entry into a picker Media. An empty id becomes -1, a null amount 0.0, and a
     * null viewType or viewStatus 0.
     */
    fun getNewPicList(): ArrayList<Media> {
        picList.clear()
        for (item in data) {
            var mediaId = if (!TextUtils.isEmpty(item.id)) item.id!!.toInt() else -1
            // media type "1" is a video (3), anything else an image (2)
            picList.add(Media(item.mediaUrl, if (item.mediaType == "1") 3 else 2, mediaId).apply {
                amount = item.amount?.toDouble() ?: 0.0
                viewType = item.viewType?.toInt() ?: 0
                viewStatus = item.viewStatus ?: 0
            })
        }
        return picList
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewType = holder.itemViewType
        if (itemViewType == TYPE_NORMAL_VIEW) {
            val itemView = holder.itemView
            val item = data[position]
            isVisibleChooseTv(holder, item)

            //图片加载url
            var imgPathUrl = item.mediaUrl
            //判断视频类型
            if (item.mediaType == "1") {
                // 视频
                if (item.duration != null) {
                    //设置时长
                    itemView.findViewById<TextView>(R.id.item_album_duration).text = TimeUtils.secToTim(item.duration!!.toLong() / 1000)
                }
                // Only starts a fetch while duration is still null.
                getVideoDuration(item.mediaUrl, position)
                itemView.findViewById<LinearLayout>(R.id.item_album_play_ll).visibility = View.VISIBLE
                // Asks the image host for a 100x100 JPEG snapshot frame instead of loading the
                // video itself.
                imgPathUrl += "?x-oss-process=video/snapshot,t_20,f_jpg,ar_auto,w_100,h_100"
            } else {
                imgPathUrl += "?x-oss-process=image/resize,m_fill,h_100,w_100"
                // 图片
                itemView.findViewById<LinearLayout>(R.id.item_album_play_ll).visibility = View.GONE
            }
            // The same default image is used while loading and on failure.
            val requestOptions = RequestOptions.placeholderOf(R.mipmap.icon_default_avatar)
                    .error(R.mipmap.icon_default_avatar)

            Glide.with(itemView.context).load(imgPathUrl).apply(requestOptions).into(itemView.findViewById<ImageView>(R.id.item_album_img_iv))
            setPicDesc(itemView, item)
            //  图片长按
            itemView.findViewById<ImageView>(R.id.item_album_img_iv).setOnLongClickListener {
                // Returning true consumes the long press so the click listener does not also fire.
                isEdit = true
                notifyDataSetChanged()
                true
            }
            itemView.findViewById<ImageView>(R.id.item_album_img_iv).setOnClickListener {
                val intent = Intent(itemView.context, PreviewPhoneViewActivity::class.java)
                // getNewPicList rebuilds picList from data, so it must run before
                // picList is read on the next line.
                intent.putExtra("pre_raw_List", getNewPicList())
                // adapterPosition is read at click time, not the bound position, so it still
                // matches picList after items have moved.
                intent.putExtra("media", picList[holder.adapterPosition])
                intent.putExtra("album_type", "1001")
                (itemView.context as MyAlbumActivity).startActivityForResult(intent, 100)
            }
        } else if (itemViewType == TYPE_ADD_VIEW) {
            val itemView = holder.itemView
            // Clears any bitmap left on a recycled view.
            itemView.findViewById<ImageView>(R.id.image_view).setImageBitmap(null)
            holder.itemView.setOnClickListener {
                //选择多张图片
                val onePhotoIntent = Intent(itemView.context, PickerActivity::class.java)
                onePhotoIntent.putExtra("select_mode", PickerConfig.PICKER_IMAGE_VIDEO)
                onePhotoIntent.putExtra("max_select_size", 188743680L)
                // The count limit is the number of free slots left under MAX_COUNT; the size limit
                // is a fixed value.
                onePhotoIntent.putExtra("max_select_count", MAX_COUNT - data.size)
                (itemView.context as MyAlbumActivity).startActivityForResult(onePhotoIntent, 200)
            }
        }
    }

    /**
     * 获取获取视频时长
     */
    private fun getVideoDuration(url: String?, position: Int) {
        // A worker thread runs only if no duration has been stored for this position yet.
        if (data[position].duration == null) {
            Thread(Runnable() {
                val mediaPlayer = MediaPlayer()
                try {
                    mediaPlayer.setDataSource(url)
                    // prepare() blocks while it reads the remote source, which is why this runs on
                    // its own thread. A source that cannot be read leaves the duration unset.
                    mediaPlayer.prepare()
                } catch (e: IOException) {
                    return@Runnable
                }
                // Message.obtain takes a message from the shared pool instead of allocating one.
                val message = Message.obtain()
                message.what = 1
                val bundle = Bundle()
                // MediaPlayer reports the duration in milliseconds, the unit onBindViewHolder
                // divides by 1000.
                bundle.putInt("duration", mediaPlayer.duration)
                bundle.putInt("position", position)
                message.data = bundle
                handler.sendMessage(message)
            }).start()
        }
    }


    /**
     * Holds no fields; every bind looks its views up again with findViewById.
     */
    inner class MyAlbumViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    /**
     * Resets every label and icon first, because a recycled view may still show another item's
     * state. viewType 1 shows the formatted amount, 2 shows the burn text, and any other value
     * leaves the tile cleared.
     */
    fun setPicDesc(itemView: View, item: UserMediaResp) {
        itemView.findViewById<TextView>(R.id.picDesc).text = ""
        itemView.findViewById<TextView>(R.id.picBurnDesc).text = ""
        itemView.findViewById<ImageView>(R.id.picDesc_iv).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.picDescImg).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.item_album_img_cover_iv).visibility = View.GONE
        //展示图
        when (item.viewType) {
            1  //付费可查看
            -> {
                itemView.findViewById<TextView>(R.id.picDesc).text = FormatUtil.getIntFormat(item.amount).toString()
                itemView.findViewById<ImageView>(R.id.picDesc_iv).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.picDescImg).setImageResource(R.drawable.xc_icon_xz)
                itemView.findViewById<TextView>(R.id.picBurnDesc).text = ""
            }
            2 -> {//阅后即焚
                itemView.findViewById<TextView>(R.id.picBurnDesc).text = itemView.context.getText(R.string.album_read_burn_pic)
                itemView.findViewById<TextView>(R.id.picDesc).text = ""
                itemView.findViewById<ImageView>(R.id.picDescImg).setImageResource(R.drawable.xc_icon_fh_a)
                itemView.findViewById<ImageView>(R.id.item_album_img_cover_iv).setImageResource(R.drawable.shape_its_pic_burn)
            }

        }
    }

    /**
     * Returns true when at least one activity can handle the intent.
     */
    private fun isIntentAvailable(context: Context, intent: Intent): Boolean {
        val packageManager = context.packageManager
        val list = packageManager.queryIntentActivities(intent, 0)
        return list.size > 0
    }

    /**
     * 是否显示选中布局
     */
    private fun isVisibleChooseTv(holder: RecyclerView.ViewHolder, item: UserMediaResp) {
        // The click listener toggles isSelected, updates the check view, and adds the item to or
        // removes it from MyAlbumActivity.mSubList, so the shared list follows the tiles.
        val itemView = holder.itemView
        if (isCancel) {
            itemView.findViewById<TextView>(R.id.item_album_choose_tv).isSelected = item.isSelected!!
            itemView.findViewById<LinearLayout>(R.id.item_album_ll).setOnClickListener {
                item.isSelected = !(item.isSelected)!!
                itemView.findViewById<TextView>(R.id.item_album_choose_tv).isSelected = item.isSelected!!
                if ((item.isSelected)!!) {
                    MyAlbumActivity.mSubList.add(item)
                } else {
                    MyAlbumActivity.mSubList.remove(item)
                }

            }
            // only view types 0 and 1 can be selected
            if (item.viewType in 0..1) {
                itemView.findViewById<LinearLayout>(R.id.item_album_ll).visibility = View.VISIBLE
            } else {
                itemView.findViewById<LinearLayout>(R.id.item_album_ll).visibility = View.GONE
            }
        } else {
            // Outside selection mode the selection layout stays hidden, whatever the item's state.
            itemView.findViewById<LinearLayout>(R.id.item_album_ll).visibility = View.GONE
        }

    }

    /**
     * 交换位置
     */
    fun itemMove(fromPosition: Int, toPosition: Int) {
        // A target at or past data.size would be the add tile, so those moves are ignored.
        // Swapping neighbours one step at a time shifts the items in between: moving 1 to 3 swaps
        // (1,2) and then (2,3), so the old items 2 and 3 each move down one place.
        if(toPosition<data.size){
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    Collections.swap(data, i, i + 1)
                }
            } else if (fromPosition > toPosition) {
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(data, i, i - 1)
                }
            }
            // Runs only after data has been reordered, so the animation matches the new order.
            notifyItemMoved(fromPosition, toPosition)
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Drops pending duration messages so handleMessage does not change data or notify after
        // the adapter is detached.
        handler.removeCallbacksAndMessages(null)
    }
}
