/*
 * Renders a list of broadcast posts, each with the poster's avatar and badge, publish time, a
 * capped image grid, like and sign-up counters and several text fields, plus an empty page that
 * differs for the user's own list. Taps on like, sign-up, share, report and delete are not handled
 * here; they are forwarded to listener fields the host sets, with the data index and post id. When
 * the host has a server result, it calls informThumbInfo or informEnter, which change the matching
 * bean in place and redraw only that row. Every click listener captures its row's bean and data
 * index at bind time, so all of them are set again on each bind.
 */
package com.quatavio.game.yuewan.adapter.broadcast

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.dmcbig.mediapicker.entity.Media
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.ArrayListAdapter
import com.quatavio.game.yuewan.base.CommonViewHolder
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.bean.BroadcastBean
import com.quatavio.game.yuewan.bean.ShareModel
import com.quatavio.game.yuewan.constant.IntentConstants.ActivityRequestCode
import com.quatavio.game.yuewan.http.resp.EnterResultVo
import com.quatavio.game.yuewan.module.square.LikeUserListActivity
import com.quatavio.game.yuewan.module.user.UserDetailInfoActivity
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.DateFormatUtil
import com.quatavio.game.yuewan.util.LikeCountTransUtil
import com.quatavio.game.yuewan.util.SquareTimeTransUtil
import com.quatavio.game.yuewan.widget.dialog.DialogFactory

/**
 * Data indices and adapter positions differ by getExtraItemCount(): the inform methods add it
 * before notifying, while onBindItemViewHolder indexes getDatas() directly with its position.
 */
class BroadcastAdapter : ArrayListAdapter<BroadcastBean>() {

    // 是否是我的广播
    var isMine = false
    /**
     * Read only by the empty page: on the own list, a null or blank userId shows the publish
     * button and a set one hides it.
     */
    var userId: String? = null
    // 点赞监听
    var onThumbUpListenr: OnThumbUpListenr? = null
    // 点赞位置
    var likePosition = 0
    // 是否参与广播监听
    var onEnterListener: OnEnterListener? = null

    /**
     * Applies a sign-up result to the first bean whose uniqueId equals momentId: isEnter becomes
     * true only when flag is 1, any other flag clears it, and enterNum takes count. If no bean
     * matches, nothing changes and no row is redrawn.
     */
    fun informEnter(resultVo: EnterResultVo) {
        if (getDatas().isNullOrEmpty()) {
            return
        }
        for (index in 0 until getDatas().size) {
            val bean = getDatas()[index]
            if (bean.uniqueId == resultVo.momentId) {
                bean.isEnter = resultVo.flag == 1
                bean.enterNum = resultVo.count
                // With, say, one extra item, data index 0 maps to adapter position 1; the redraw
                // refreshes enter_count_view's text and selection, which the sign-up click reads
                // later.
                notifyItemChanged(getExtraItemCount() + index)
                break
            }
        }
    }

    // 广播可以获取单独的广播
    fun getMomentById(momentId: String): BroadcastBean? {
        // Linear scan that returns the first bean with a matching uniqueId, or null when none
        // matches.
        for (bean in getDatas()) {
            if (momentId == bean.uniqueId) {
                return bean
            }
        }
        return null
    }
    // 通知点赞信息
    fun informThumbInfo(momentId: String, count: Long, isLike: Boolean) {
        // Same lookup as informEnter: only the first bean matching momentId gets the new like
        // count and like state and is redrawn. An empty list or no match changes nothing.
        if (getDatas().isNullOrEmpty()) {
            return
        }
        for (index in 0 until getDatas().size) {
            val bean = getDatas()[index]
            if (bean.uniqueId == momentId) {
                // count is narrowed from Long to Int with toInt(), so a value outside the Int
                // range wraps.
                bean.likeCount = count.toInt()
                bean.isLike = isLike
                notifyItemChanged(getExtraItemCount() + index)
                break
            }
        }
    }
    // 分享监听
    var onShareLisener: DialogFactory.OnShareListener? = null
    // 投诉监听
    var onReportListener: DialogFactory.OnReportListener? = null
    // 删除监听
    var onDeleteListener: OnDeleteListener? = null

    /**
     * Receives the data index and post id when the like area is tapped; likePosition holds the
     * same index.
     */
    interface OnThumbUpListenr {
        fun onThumbUp(position: Int, uniqueId: String?)
    }
    // 广播参与监听
    interface OnEnterListener {
        /**
         * isEntered is read from the row's enter_count_view selection at click time.
         */
        fun onEnter(uniqueId: String?, isEntered: Boolean)
    }

    interface OnDeleteListener {
        /**
         * position is the data index captured when the row was bound, not a live adapter position.
         */
        fun onDelete(position: Int, uniqueId: String?)
    }

    /**
     * The own list shows the not-published text with dt_icon above it. Other lists show the
     * generic empty text with xx_icon and always hide the action button.
     */
    override fun onRenderEmptyView(holder: EmptyViewHolder) {
        val view = holder.itemView
        if (isMine) {
            // 如果是空页面
            view.findViewById<TextView>(R.id.view_empty_tv).setText(R.string.label_not_pub_broadcast)
            view.findViewById<TextView>(R.id.view_empty_tv).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dt_icon, 0, 0)
            if (userId.isNullOrBlank()) {
                view.findViewById<TextView>(R.id.view_empty_action).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.view_empty_action).setText(R.string.btn_pub_broadcast)
            } else {
                view.findViewById<TextView>(R.id.view_empty_action).visibility = View.GONE
            }
        } else {
            // 如果是空页面
            view.findViewById<TextView>(R.id.view_empty_tv).setText(R.string.empty_data)
            view.findViewById<TextView>(R.id.view_empty_tv).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.xx_icon, 0, 0)
            view.findViewById<TextView>(R.id.view_empty_action).visibility = View.GONE
        }

    }

    override fun isShowEmptyView(): Boolean {
        return true
    }


    /**
     * Every item row uses one layout, and the type argument is ignored.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_broadcast_adapter, parent, false)
        return CommonViewHolder(view)
    }

    /**
     * Views are looked up by id on every bind, and each state is set in every branch. Rows are
     * recycled, so a state left unset would carry over from the previous post.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = getDatas()[position]
        if (holder is CommonViewHolder) {
            val itemView = holder.itemView
            // 基本信息
            // 点击用户详情
            itemView.findViewById<LinearLayout>(R.id.btn_user_info).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Opening the details page requires the poster's sex to be null or different
                    // from the cached own sex. Otherwise a toast is shown, and its text depends on
                    // whether the poster's sex is 1.
                    val myGender = CacheManager.getCacheInstance().sex
                    if (data.sex == null || data.sex != myGender) {
                        val intent = Intent(itemView.context, UserDetailInfoActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("key_user_id", data.userId)
                        intent.putExtras(bundle)
                        (itemView.context as HttpActivity).startActivityForResult(intent, ActivityRequestCode.UserDetailInfoActivity)
                    } else {
                        Toast.makeText(itemView.context, if (data.sex == null || data.sex != 1) R.string.toast_check_user_permission_female_show_details else R.string.toast_check_user_permission_male_show_details, Toast.LENGTH_SHORT).show()
                    }
                }

            })

            // 昵称年龄性别认证
            itemView.findViewById<ImageView>(R.id.gender_view).setSelected(data.sex == null || data.sex != 1)
            // 性别图标
            val placeHoder = if (data.sex == null || data.sex != 1) R.drawable.ws_icon_man else R.drawable.ws_icon_woman
            // Placeholder and error image follow the sex value: 1 uses ws_icon_woman, and anything
            // else, null included, uses ws_icon_man.
            val requestOptions = RequestOptions().centerCrop().placeholder(placeHoder).error(placeHoder)
            Glide.with(itemView.context).load(data.headerUrl).apply(requestOptions).into(itemView.findViewById<ImageView>(R.id.avatar_view))
            itemView.findViewById<TextView>(R.id.nickname_view).setText(data.nickName)
            // Made visible first because the non-VIP branch below sets it GONE, and a recycled row
            // would otherwise stay hidden.
            itemView.findViewById<ImageView>(R.id.identify_view).visibility = View.VISIBLE
            // 图标状态
            // 女性显示认证图标
            if (data.sex == null || data.sex != 1) {
                // For sex other than 1, audit status "2" enables and selects the badge and any
                // other status disables it. For sex 1, VIP 1 enables it unselected, and any other
                // VIP value disables and hides it.
                if (data.auditStatus == "2") {
                    itemView.findViewById<ImageView>(R.id.identify_view).setEnabled(true)
                    itemView.findViewById<ImageView>(R.id.identify_view).setSelected(true)
                } else {
                    itemView.findViewById<ImageView>(R.id.identify_view).setEnabled(false)
                }
            } else {
                // 男性显示 VIP
                if (data.isVIP != null && data.isVIP == 1) {
                    itemView.findViewById<ImageView>(R.id.identify_view).setEnabled(true)
                    itemView.findViewById<ImageView>(R.id.identify_view).setSelected(false)
                } else {
                    itemView.findViewById<ImageView>(R.id.identify_view).setEnabled(false)
                    itemView.findViewById<ImageView>(R.id.identify_view).visibility = View.GONE
                }
            }

            // A null pubTime is passed as 0 and compared against the current time.
            itemView.findViewById<TextView>(R.id.pub_time_view).setText(
                SquareTimeTransUtil.getTransStr(
                    itemView.context,
                    data.pubTime ?: 0,
                    System.currentTimeMillis()
                )
            )

            // Sharing first preloads a 60x60 logo bitmap, whose base URL comes from a system
            // property with a default. The dialog opens only when the bitmap is ready; a failed
            // load returns true and shows nothing.
            itemView.findViewById<LinearLayout>(R.id.btn_action).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    Glide.with(itemView)
                        .asBitmap()
                        .addListener(object : RequestListener<Bitmap> {
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                                return true
                            }

                            override fun onResourceReady(
                                resource: Bitmap?,
                                model: Any?,
                                target: Target<Bitmap>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // arrangeTime is multiplied by 1000 before formatting, so it is
                                // treated as seconds; null becomes 0.
                                val content = String.format(
                                    itemView.context.getString(R.string.share_str_),
                                    DateFormatUtil.formatMonthDate_((data.arrangeTime ?: 0L) * 1000),
                                    data.cityStr
                                )
                                // nickName and uniqueId must be non-null here, because !! throws
                                // otherwise.
                                val shareModel = ShareModel(
                                    0, data.nickName!!, content, resource, "https://share.example/#/shareDetails?momentId=${data.uniqueId}", data.uniqueId!!
                                )
                                // The share permission is read from the cache. The report action
                                // is offered for other users' posts and delete only for own posts;
                                // delete forwards the data index bound to this row.
                                val shareDialog = DialogFactory.getShareDialog(itemView.context, CacheManager.getCacheInstance().getSharePermissionStatus(), !data.isSelf, data.isSelf, shareModel, onReportListener, object : DialogFactory.OnDeleteListener {
                                    override fun onDelete(shareModel: ShareModel) {
                                        onDeleteListener?.onDelete(position, data.uniqueId)
                                    }
                                }, onShareLisener)
                                // Any exception from showing the dialog is printed and dropped, so
                                // the tap does not crash the app.
                                try {
                                    shareDialog.show()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                return true
                            }

                        })
                        .load(System.getProperty("yuewan.api", "https://cdn.example/") + "source/logo.png")
                        .preload(60, 60)
                }
            })

            // 底部操作行
            itemView.findViewById<LinearLayout>(R.id.like_count_container).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Stored before the listener runs, so the host can read which row was liked.
                    likePosition = position
                    // uniqueId!! throws if the post has no id.
                    onThumbUpListenr?.onThumbUp(position, data.uniqueId!!)
                }
            })
            itemView.findViewById<LinearLayout>(R.id.check_like_container).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Only the poster can open the list of users who liked the post.
                    if (!data.isSelf){
                        return
                    }
                    // CLEAR_TOP brings back an existing LikeUserListActivity in the task and
                    // closes whatever sits above it, instead of stacking another copy.
                    val intent = Intent(itemView.context, LikeUserListActivity::class.java)
                    intent.putExtra(LikeUserListActivity.KEY_MOMENT_ID, data.uniqueId)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    itemView.context.startActivity(intent)
                }
            })
            // 参与情况
            itemView.findViewById<LinearLayout>(R.id.enter_count_container).setOnClickListener(object : View.OnClickListener {
                // On an own post, this opens the sign-up list; key_from marks it as the enter
                // view. On another user's post, a selected counter, bound from isEnter, only shows
                // a toast. Otherwise the same sex rule as the details page decides whether the
                // listener is called.
                override fun onClick(view: View?) {
                    // 如果是自己
                    if (data.isSelf) {
                        // 跳转到查看信息
                        val intent = Intent(itemView.context, LikeUserListActivity::class.java)
                        intent.putExtra(LikeUserListActivity.KEY_MOMENT_ID, data.uniqueId)
                        intent.putExtra("key_from", LikeUserListActivity.FROM_BROADCAST_ENTER)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        itemView.context.startActivity(intent)
                    } else {
                        // 判断是否已报名
                        if (itemView.findViewById<TextView>(R.id.enter_count_view).isSelected) {
                            Toast.makeText(itemView.context, R.string.notice_enter_success, Toast.LENGTH_SHORT).show()
                        } else {
                            if (data.sex == null || data.sex != CacheManager.getCacheInstance().sex) {
                                // Reached only when enter_count_view is not selected, so isEntered
                                // is always false here.
                                onEnterListener?.onEnter(data.uniqueId, itemView.findViewById<TextView>(R.id.enter_count_view).isSelected)
                            } else {
                                Toast.makeText(itemView.context, if (data.sex == null || data.sex != 1) R.string.toast_check_user_permission_female_enter_broadcast else R.string.toast_check_user_permission_male_enter_broadcast, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            })
            val imageViews: RecyclerView = itemView.findViewById(R.id.image_views)
            // 三张图时每行三张，否则每行两张
            val layoutManager = imageViews.layoutManager?:GridLayoutManager(itemView.context, 6, GridLayoutManager.VERTICAL, false)
            (layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // The grid has 6 spans. Exactly three images take 2 spans each, giving three per
                // row. Any other count takes 3 spans each, giving two per row, so four images fill
                // two rows of two.
                override fun getSpanSize(position: Int): Int {
                    return if (data.imageUrls.size == 3) 2 else 3
                }
            }
            // The layout manager and inner adapter are created once per RecyclerView and reused on
            // later binds. The span lookup is replaced every time because it captures this row's
            // image count.
            imageViews.layoutManager = layoutManager
            val adapter = imageViews.adapter ?: SquareImageAdapter().also { imageViews.adapter = it }

            (adapter as SquareImageAdapter).clean()
            // clean() just above removes the previous post's images. Only the first four URLs
            // become Media, all with the bean's single mediaType, so five URLs show four images in
            // two rows of two.
            adapter.addAll(data.imageUrls.run {
                val list = ArrayList<Media>()
                forEach {
                    val media = Media(it, data.mediaType)
                    if (list.size < 4) {
                        list.add(media)
                    }
                }
                list
            })
            itemView.findViewById<TextView>(R.id.like_count_view).setText(LikeCountTransUtil.getTransStr(data.likeCount))
            // INVISIBLE rather than GONE keeps the view's space in the row for posts the user does
            // not own.
            itemView.findViewById<TextView>(R.id.check_like_view).visibility = if (data.isSelf) View.VISIBLE else View.INVISIBLE
            itemView.findViewById<TextView>(R.id.like_count_view).setSelected(data.isLike)
            // The location view is hidden on every bind, even though its text is still set.
            itemView.findViewById<TextView>(R.id.location_view).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.location_view).setText(data.address)
            itemView.findViewById<TextView>(R.id.topic_view).setText(data.topic)
            itemView.findViewById<TextView>(R.id.target_view).visibility = View.VISIBLE
            // A null or blank target puts the not-care string into the target template.
            itemView.findViewById<TextView>(R.id.target_view).setText(String.format(itemView.resources.getString(R.string.broadcast_activity_label_target_persons), if (data.target.isNullOrBlank()) itemView.resources.getString(R.string.broadcast_not_care) else data.target))
            // 如果是不限时间的，在arrange_content 前面增加不限时间，用逗号连接
            val arrangeContent = if (data.activityTimeType != null && data.activityTimeType == 1) {
                // activityTimeType 1 puts the not-limited-time label and a comma in front of the
                // arrangement text.
                itemView.context.getString(R.string.pub_broadcast_activity_label_not_limit_time) + ", " + data.arrageContent
            } else {
                data.arrageContent
            }
            // If the combined text is null or blank, the arrange view is hidden.
            if (arrangeContent.isNullOrBlank()) {
                itemView.findViewById<TextView>(R.id.arrange_view).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.arrange_view).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.arrange_view).setText(arrangeContent)
            }
            // The extra text is hidden when it is null or blank.
            itemView.findViewById<TextView>(R.id.extra_view).visibility = if (data.extra.isNullOrBlank()) View.GONE else View.VISIBLE
            itemView.findViewById<TextView>(R.id.extra_view).setText(data.extra)
            // 报名人数和情况
            itemView.findViewById<TextView>(R.id.enter_count_view).setText(LikeCountTransUtil.getTransStr(data.enterNum))
            // This selection mirrors isEnter, and the sign-up click reads it to decide whether the
            // user has already signed up.
            itemView.findViewById<TextView>(R.id.enter_count_view).setSelected(data.isEnter)
        }
    }
}
