package com.quatavio.game.yuewan.adapter.square

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.ArrayListAdapter
import com.quatavio.game.yuewan.base.CommonViewHolder
import com.quatavio.game.yuewan.bean.ShareModel
import com.quatavio.game.yuewan.bean.SquareBean
import com.quatavio.game.yuewan.constant.HttpConstants
import com.quatavio.game.yuewan.module.square.LikeUserListActivity
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.LikeCountTransUtil
import com.quatavio.game.yuewan.util.SquareTimeTransUtil
import com.quatavio.game.yuewan.widget.dialog.DialogFactory
import kotlinx.android.synthetic.main.item_square_adapter.view.*

/**
 * 我的动态：与 SquareAdapter 同一行布局，作者都是自己，空列表时显示发布按钮
 */
class MySquareAdapter : ArrayListAdapter<SquareBean>() {

    private var onReportListener: DialogFactory.OnReportListener? = null
    private var onThumbUpListenr: SquareAdapter.OnThumbUpListenr? = null
    private var onDeleteListener: SquareAdapter.OnDeleteListener? = null

    fun setOnReportListener(listener: DialogFactory.OnReportListener?) {
        onReportListener = listener
    }

    fun setOnThumbUpListenr(listener: SquareAdapter.OnThumbUpListenr?) {
        onThumbUpListenr = listener
    }

    fun setOnDeleteListener(listener: SquareAdapter.OnDeleteListener?) {
        onDeleteListener = listener
    }

    override fun onRenderEmptyView(holder: ArrayListAdapter.EmptyViewHolder) {
        val view = holder.itemView
        view.findViewById<TextView>(R.id.view_empty_tv).setText(R.string.label_not_pub_square)
        view.findViewById<TextView>(R.id.view_empty_tv).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dt_icon, 0, 0)
        view.findViewById<TextView>(R.id.view_empty_action).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.view_empty_action).setText(R.string.btn_pub_square)
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return CommonViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_square_adapter, parent, false))
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = datas[position]
        val itemView = holder.itemView
        val placeHolder = if (data.sex == 1) R.drawable.ws_icon_woman else R.drawable.ws_icon_man
        Glide.with(itemView.context).load(data.headerUrl).apply(RequestOptions().centerCrop().placeholder(placeHolder).error(placeHolder)).into(itemView.avatar_view)
        itemView.nickname_view.text = data.nickName

        // Same badge rule as the square: VIP for sex 1 (my own VIP flag), audit "2" otherwise.
        itemView.identify_view.visibility = View.VISIBLE
        if (data.sex == 1) {
            itemView.identify_view.isEnabled = CacheManager.getCacheInstance().getVip() == 1
            itemView.identify_view.isSelected = false
            if (!itemView.identify_view.isEnabled) itemView.identify_view.visibility = View.GONE
        } else {
            itemView.identify_view.isEnabled = data.auditStatus == "2"
            itemView.identify_view.isSelected = data.auditStatus == "2"
        }
        itemView.pub_time_view.text = SquareTimeTransUtil.getTransStr(itemView.context, data.pubTime ?: 0L, System.currentTimeMillis())
        itemView.content_view.text = data.content

        itemView.btn_action.setOnClickListener {
            val model = ShareModel(0, data.nickName ?: "", data.content ?: "", null,
                    HttpConstants.SQUARE_SHARE_URL + data.uniqueId, data.uniqueId ?: "")
            val dialog = DialogFactory.getShareDialog(itemView.context, CacheManager.getCacheInstance().getSharePermissionStatus(),
                    !data.isSelf, data.isSelf, model, onReportListener,
                    object : DialogFactory.OnDeleteListener {
                        override fun onDelete(shareModel: ShareModel) {
                            onDeleteListener?.onDelete(holder.adapterPosition, data.uniqueId)
                        }
                    })
            try {
                dialog.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        itemView.like_count_container.isSelected = data.isLike
        itemView.like_count_view.text = LikeCountTransUtil.getTransStr(data.likeCount)
        itemView.like_count_container.setOnClickListener {
            onThumbUpListenr?.onThumbUp(position, data.uniqueId)
        }
        itemView.check_like_view.visibility = if (data.isSelf) View.VISIBLE else View.GONE
        itemView.check_like_view.setOnClickListener {
            val intent = Intent(itemView.context, LikeUserListActivity::class.java)
            intent.putExtra(LikeUserListActivity.KEY_MOMENT_ID, data.uniqueId)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            itemView.context.startActivity(intent)
        }

        // Up to 4 images: three in a row when there are 3, otherwise two per row.
        val imageViews = itemView.image_views
        val layoutManager = imageViews.layoutManager as GridLayoutManager?
                ?: GridLayoutManager(itemView.context, 6, GridLayoutManager.VERTICAL, false)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(spanPosition: Int): Int = if (data.imageUrls.size == 3) 2 else 3
        }
        imageViews.layoutManager = layoutManager
        var adapter = imageViews.adapter as SquareImageAdapter?
        if (adapter == null) {
            adapter = SquareImageAdapter()
            imageViews.adapter = adapter
        }
        adapter.clean()
        adapter.addAll(if (data.imageUrls.size > 4) data.imageUrls.subList(0, 4) else data.imageUrls)

        itemView.location_view.visibility = if (data.address.isNullOrBlank()) View.GONE else View.VISIBLE
        itemView.location_view.text = data.address
    }

    fun informThumbInfo(momentId: String, count: Long, isLike: Boolean) {
        for ((index, item) in datas.withIndex()) {
            if (item.uniqueId == momentId) {
                item.likeCount = count.toInt()
                item.isLike = isLike
                notifyItemChanged(index + getExtraItemCount())
                break
            }
        }
    }

    override fun isShowEmptyView(): Boolean = true
}
