/*
 * Shows album Media items in a RecyclerView, each cell loading a thumbnail and a caption chosen by
 * the item's viewType. onBindViewHolder hands each cell to setPicDesc, which resets the shared
 * overlays and then picks the label, the cover and blurred or plain loading. Tapping the image
 * opens a preview over the whole data list through IntentConstants. data is a public var, so after
 * it is swapped the caller must notify the adapter for the cells to follow.
 */
package com.quatavio.game.yuewan.widget.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dmcbig.mediapicker.entity.Media
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.constant.IntentConstants
import com.quatavio.game.yuewan.module.user.ItsAlbumActivity
import com.quatavio.game.yuewan.util.GlideUtils

class ItsAlbumAdapter(val context: Context, var data: ArrayList<Media>): RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    inner class MyAlbumViewHolder(view: View) : RecyclerView.ViewHolder(view)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_its_album, parent, false)
        return MyAlbumViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView
        var item = data[position]
        setPicDesc(itemView, item)

        // The item's list and position are captured at bind time. The cast requires the cell to
        // sit in an ItsAlbumActivity, which supplies userId and userAvatar, or the click throws.
        itemView.findViewById<ImageView>(R.id.item_album_img_iv).setOnClickListener {
            var thisActivity = itemView.context as ItsAlbumActivity
            IntentConstants.openPreviewCheckPermissionActivity(itemView.context, data, data[position], thisActivity.userId,  thisActivity.userAvatar)
        }
    }

    fun setPicDesc(itemView: View, item: Media) {
        // Every path, whatever its type, gets the same resize query appended before loading, so
        // each request asks for a version bounded by 300 by 300.
        var path=item.path + "?x-oss-process=image/resize,m_lfit,h_300,w_300"
        // Both overlays start hidden on each bind because recycled cells keep the visibility left
        // by the item they showed before; only the branches below turn them back on.
        itemView.findViewById<ImageView>(R.id.picDescImg).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.item_album_img_cover_iv).visibility = View.GONE
        when(item.viewType){
            1->{ //红包图片
                itemView.findViewById<TextView>(R.id.picDesc).text = itemView.context.getString(R.string.ta_red_pic)
                itemView.findViewById<TextView>(R.id.picDesc).setTextColor(ContextCompat.getColor(itemView.context!!, R.color.color_F55F5F))
                itemView.findViewById<ImageView>(R.id.picDescImg).setImageResource(R.drawable.xc_icon_xz)
                itemView.findViewById<ImageView>(R.id.picDescImg).visibility = View.VISIBLE

                //未解锁则加载模糊图
                if (!item.payed && !item.allowView) {
                    GlideUtils.getMowanBlurImage(itemView.context, path, itemView.findViewById<ImageView>(R.id.item_album_img_iv))
                    itemView.findViewById<ImageView>(R.id.item_album_img_cover_iv).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.item_album_img_cover_iv).setImageResource(R.drawable.shape_its_pic_red)
                } else {
                    GlideUtils.getMowanImage(itemView.context, path, itemView.findViewById<ImageView>(R.id.item_album_img_iv))
                }
                return
            }
            2->{ //阅后即焚
                itemView.findViewById<ImageView>(R.id.item_album_img_cover_iv).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.item_album_img_cover_iv).setImageResource(R.drawable.shape_its_pic_burn)

                // A viewStatus of 0 takes the first icon, text and colour; any other value,
                // negatives included, takes the second set.
                if(item.viewStatus==0){
                    itemView.findViewById<ImageView>(R.id.picDescImg).setImageResource(R.drawable.xc_icon_fh_a)
                    itemView.findViewById<TextView>(R.id.picDesc).text = itemView.context.getString(R.string.ta_burn_pic)
                    itemView.findViewById<TextView>(R.id.picDesc).setTextColor(ContextCompat.getColor(itemView.context!!, R.color.color_FEAB2C))
                }
                else{
                    itemView.findViewById<ImageView>(R.id.picDescImg).setImageResource(R.drawable.xc_icon_fh)
                    itemView.findViewById<TextView>(R.id.picDesc).text = itemView.context.getString(R.string.ta_burned_pic)
                    itemView.findViewById<TextView>(R.id.picDesc).setTextColor(ContextCompat.getColor(itemView.context!!, R.color.color_A5A5A5))
                }
                // Whatever viewStatus is, this type always loads the blurred image under the burn
                // cover.
                GlideUtils.getMowanBlurImage(itemView.context, path, itemView.findViewById<ImageView>(R.id.item_album_img_iv))
                return
            }
            else ->{
                // The caption is cleared here because a recycled cell may still hold a label from
                // a type 1 or 2 item; picDescImg was already hidden above.
                itemView.findViewById<TextView>(R.id.picDesc).text = ""
                GlideUtils.getMowanImage(itemView.context, path, itemView.findViewById<ImageView>(R.id.item_album_img_iv))
            }
        }
    }
}
