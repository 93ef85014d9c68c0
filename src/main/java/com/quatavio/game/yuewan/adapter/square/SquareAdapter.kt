/*
 * Turns a list of SquareBean posts into cards and connects each card's taps to opening a user's
 * details, sharing, liking and viewing the users who liked it. onBindItemViewHolder reads the item
 * from datas, fills the views and attaches click handlers. Each handler either starts an activity
 * or passes the event to a listener the host sets (onThumbUpListenr, onDeleteListener,
 * onReportListener). Like state comes back through informThumbInfo, which finds the item by moment
 * id, or through thumbInfo, which uses a position and falls back to likePosition from the last
 * like tap.
 */
package com.quatavio.game.yuewan.adapter.square

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.ArrayListAdapter
import com.quatavio.game.yuewan.base.CommonViewHolder
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.bean.ShareModel
import com.quatavio.game.yuewan.bean.SquareBean
import com.quatavio.game.yuewan.constant.IntentConstants.ActivityRequestCode
import com.quatavio.game.yuewan.module.square.LikeUserListActivity
import com.quatavio.game.yuewan.module.user.UserDetailInfoActivity
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.LikeCountTransUtil
import com.quatavio.game.yuewan.util.SquareTimeTransUtil
import com.quatavio.game.yuewan.widget.dialog.DialogFactory
import kotlinx.android.synthetic.main.item_square_adapter.view.*

open class SquareAdapter : ArrayListAdapter<SquareBean>() {

    /**
     * 为空时空view显示发布按钮
     */
    var userId: String? = null
    // Position of the most recently tapped like container; thumbInfo uses it when called with no
    // position, so the host can toggle the like after its own handling finishes.
    var likePosition = 0
    var onReportListener: DialogFactory.OnReportListener? = null

    // Sets the empty message and icon. The action button is visible only when userId is null or
    // blank: userId "" shows it, while any non-blank id sets it to GONE.
    override fun onRenderEmptyView(holder: ArrayListAdapter.EmptyViewHolder) {
        val view = holder.itemView
        view.findViewById<TextView>(R.id.view_empty_tv).setText(R.string.label_not_pub_square)
        view.findViewById<TextView>(R.id.view_empty_tv).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dt_icon, 0, 0)

        if (userId.isNullOrBlank()) {
            view.findViewById<TextView>(R.id.view_empty_action).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.view_empty_action).setText(R.string.btn_pub_square)
        } else {
            view.findViewById<TextView>(R.id.view_empty_action).visibility = View.GONE
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_square_adapter, parent, false)
        return CommonViewHolder(view)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = datas[position]
        if (holder is CommonViewHolder) {
            val itemView = holder.itemView

            // Details open only when the author's sex differs from the cached user's sex.
            // Otherwise a toast is shown, whose text depends on whether the author's sex is 1.
            itemView.findViewById<LinearLayout>(R.id.btn_user_info).setOnClickListener {
                // 同性别用户不能查看详情
                if (data.sex != CacheManager.getCacheInstance().getSex()) {
                    // The cast requires the hosting context to be an HttpActivity, and the result
                    // returns under the UserDetailInfoActivity request code.
                    val intent = Intent(itemView.context, UserDetailInfoActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("key_user_id", data.userId)
                    intent.putExtras(bundle)
                    (itemView.context as HttpActivity).startActivityForResult(intent, ActivityRequestCode.UserDetailInfoActivity)
                } else {
                    (itemView.context as HttpActivity).showToast(
                            when (data.sex) {
                                1 -> {
                                    R.string.toast_check_user_permission_male_show_details
                                }
                                else -> {
                                    R.string.toast_check_user_permission_female_show_details
                                }
                            })
                }
            }

            val headerUrl = data.headerUrl
            // Both the placeholder and the error image follow sex: 1 gives ws_icon_woman, and any
            // other value, including null, gives ws_icon_man.
            val placeHolder = when (data.sex) {
                1 -> {
                    R.drawable.ws_icon_woman
                }
                else -> {
                    R.drawable.ws_icon_man
                }
            }
            Glide.with(itemView.context).load(headerUrl).apply(RequestOptions().centerCrop().placeholder(placeHolder).error(placeHolder)).into(itemView.avatar_view)

            itemView.nickname_view.text = data.nickName
            // Reset to VISIBLE on each bind because a recycled view may have been hidden for an
            // earlier item.
            itemView.identify_view.visibility = View.VISIBLE

            // For sex 1 the badge follows isVIP: it is enabled and unselected when isVIP is 1,
            // otherwise disabled and hidden. For other values it stays visible, and it is enabled
            // and selected only when auditStatus equals "2".
            if (data.sex == 1) {
                if (data.isVIP == 1) {
                    itemView.identify_view.isEnabled = true
                    itemView.identify_view.isSelected = false
                } else {
                    itemView.identify_view.isEnabled = false
                    itemView.identify_view.visibility = View.GONE
                }
            } else {
                if (data.auditStatus == "2") {
                    itemView.identify_view.isEnabled = true
                    itemView.identify_view.isSelected = true
                } else {
                    itemView.identify_view.isEnabled = false
                }
            }

            // A null pubTime is treated as 0 and formatted relative to the current time.
            itemView.pub_time_view.text = SquareTimeTransUtil.getTransStr(itemView.context, data.pubTime
                    ?: 0L, System.currentTimeMillis())

            itemView.btn_action.setOnClickListener {
                // Sharing first loads a logo bitmap at 60x60. Its base comes from the system
                // property yuewan.api, or a fixed default if that is unset. The dialog is built
                // only in onResourceReady, so a failed load shows nothing. Returning true in both
                // callbacks marks the event as handled for Glide.
                Glide.with(itemView).asBitmap().addListener(object : RequestListener<Bitmap> {
                    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        // nickName, content and uniqueId are force-unwrapped, so a null in any of
                        // them throws when the bitmap arrives.
                        val shareModel = ShareModel(0,
                                data.nickName!!,
                                data.content!!,
                                resource,
                                "https://share.example/#/shareDetails?momentId=${data.uniqueId}",
                                data.uniqueId!!)

                        val dialog = DialogFactory.getShareDialog(itemView.context,
                                CacheManager.getCacheInstance().getSharePermissionStatus(),
                                true,
                                data.isSelf,
                                shareModel,
                                onReportListener,
                                ShareDeleteListener(holder, data))
                        // If showing the dialog throws, for example because the window is no
                        // longer valid, the exception is printed instead of crashing.
                        try {
                            dialog.show()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return true

                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {

                        return true
                    }
                }).load(System.getProperty("yuewan.api", "https://assets.example/") + "source/logo.png").preload(60, 60)
            }

            // Only records the position and notifies the listener; like state changes later, when
            // the host calls thumbInfo or informThumbInfo.
            itemView.like_count_container.setOnClickListener { v ->
                likePosition = position
                onThumbUpListenr?.onThumbUp(position, data.uniqueId!!)
            }

            itemView.check_like_view.setOnClickListener {
                val intent = Intent(itemView.context, LikeUserListActivity::class.java)
                intent.putExtra(LikeUserListActivity.KEY_MOMENT_ID, data.uniqueId)
                // CLEAR_TOP reuses an existing LikeUserListActivity in the task and drops the
                // activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                itemView.context.startActivity(intent)
            }


            // The grid has 6 spans. With exactly 3 images each cell takes 2 spans, three per row;
            // otherwise each takes 3, two per row. The layout manager is kept between binds, but
            // the lookup is replaced because it captures this item's data.
            val imageViews = itemView.image_views
            var layoutManager = imageViews.layoutManager
            if (layoutManager == null) {
                layoutManager = GridLayoutManager(itemView.context, 6, GridLayoutManager.VERTICAL, false)
            }
            (layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(spanPosition: Int): Int {
                    return if (data.imageUrls!!.size == 3) {
                        2
                    } else {
                        3
                    }
                }

            }
            imageViews.layoutManager = layoutManager
            var adapter = imageViews.adapter as SquareImageAdapter?
            if (adapter == null) {
                adapter = SquareImageAdapter()
                imageViews.adapter = adapter
            }
            // The nested adapter is reused and refilled with at most the first 4 URLs, so 6 URLs
            // show as a 2x2 grid. A null imageUrls throws.
            adapter.clean()
            adapter.addAll(if (data.imageUrls!!.size > 4) data.imageUrls!!.subList(0, 4) else data.imageUrls!!)


            itemView.content_view.text = data.content

            itemView.like_count_view.text = LikeCountTransUtil.getTransStr(data.likeCount)
            itemView.check_like_view.visibility = if (data.isSelf) View.VISIBLE else View.GONE

            itemView.like_count_container.isSelected = data.isLike

            // The location row is hidden when the address is null or blank.
            itemView.location_view.visibility = if (data.address.isNullOrBlank()) View.GONE else View.VISIBLE
            itemView.location_view.text = data.address

        }
    }

    // Called through ShareDeleteListener when delete is chosen in the share dialog.
    interface OnDeleteListener {
        fun onDelete(position: Int, uniqueId: String?)
    }

    var onDeleteListener: OnDeleteListener? = null

    // Returns at once on an empty list. Otherwise it updates the first item whose uniqueId matches
    // and notifies at index plus getExtraItemCount(). toInt keeps only the low 32 bits of count.
    fun informThumbInfo(momentId: String, count: Long, isLike: Boolean) {
        if (datas.isEmpty()) return

        for ((index, item) in datas.withIndex()) {

            if (item.uniqueId == momentId) {
                item.likeCount = count.toInt()
                item.isLike = isLike
                notifyItemChanged(index + getExtraItemCount())
                break
            }
        }
    }


    // Flips isLike and moves the count by one, so false with 5 becomes true with 6, and back
    // again. A position outside datas throws IndexOutOfBoundsException.
    fun thumbInfo(position: Int? = null) {
        val mPosition = position ?: likePosition
        val item = datas[mPosition]

        item.isLike = !item.isLike
        item.likeCount = if (item.isLike) item.likeCount + 1 else item.likeCount - 1
        notifyItemChanged(mPosition)
    }

    interface OnThumbUpListenr {
        fun onThumbUp(position: Int, uniqueId: String?)
    }

    var onThumbUpListenr: OnThumbUpListenr? = null

    // Reads holder.adapterPosition when delete is chosen, not the position at bind time, so rows
    // moved since binding report their current place.
    private inner class ShareDeleteListener(val holder: RecyclerView.ViewHolder, val data: SquareBean) : DialogFactory.OnDeleteListener {

        override fun onDelete(shareModel: ShareModel) {
            onDeleteListener?.onDelete(holder.adapterPosition, data.uniqueId)
        }
    }

    // Returns true for every state of the list.
    override fun isShowEmptyView(): Boolean {
        return true
    }

}
