/*
 * Shows a RecyclerView list of AttentionListBean users in one of two row layouts and lets the user
 * follow or unfollow each row. The adapter-wide type and each item's gender pick the layout in
 * getItemViewHolderType. onBindItemViewHolder then hands the row to handleMaleInfo or
 * handleFemaleInfo, which fill avatar, badges, tags, distance and online state and wire the click
 * handlers. Follow taps are only reported to onAttentionActionListener; isAttention changes only
 * when the caller later calls one of the attentionActionSuccess overloads. Row and avatar taps
 * show a toast, open an avatar preview or start UserDetailInfoActivity for a result, depending on
 * type and the cached user's sex.
 */
package com.quatavio.game.yuewan.adapter.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dmcbig.mediapicker.entity.Media
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.ArrayListAdapter
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.bean.AttentionListBean
import com.quatavio.game.yuewan.constant.IntentConstants
import com.quatavio.game.yuewan.constant.IntentConstants.ActivityRequestCode
import com.quatavio.game.yuewan.module.user.UserDetailInfoActivity
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.DistanceTransUtils
import kotlinx.android.synthetic.main.item_female_attention_list.view.*
import kotlinx.android.synthetic.main.item_male_attention_list.view.*
import kotlinx.android.synthetic.main.view_empty.view.*

class AttentionListAdapter(var type: Int = TYPE_LIKE_USER) : ArrayListAdapter<AttentionListBean>() {

    // The setter gets another JVM name because the property would otherwise produce
    // setOnAttentionActionListener(listener), which clashes on the JVM with the explicit function
    // of the same name and signature below.
    @set:JvmName("onAttentionAction")

    var onAttentionActionListener: OnAttentionActionListener? = null

    // Assigns the property; with the generated setter renamed, this is the setX-style entry point
    // for callers.
    fun setOnAttentionActionListener(listener: OnAttentionActionListener?) { onAttentionActionListener = listener }

    /**
     * @param position 数据集合中的位置
     */
    fun attentionActionSuccess(position: Int) {
        // Flips the follow flag of the row at position and redraws only that row. position must be
        // a valid index into datas or the lookup throws. A second call undoes the first, so it
        // belongs once per confirmed follow or unfollow.
        datas[position].isAttention = !datas[position].isAttention
        notifyItemChanged(position)
    }

    /**
     * @param userId 用户唯一ID
     */
    fun attentionActionSuccess(userId: String?) {
        // A null id or an empty list changes nothing. The loop stops at the first row whose
        // uniqueId matches, so a user listed twice has only the earlier row toggled, and an id
        // with no match changes nothing.
        if (userId == null || datas.isEmpty()) return
        for (index in 0 until datas.size) {
            val item = datas[index]
            if (item.uniqueId == userId) {
                item.isAttention = !item.isAttention
                notifyItemChanged(index)
                break
            }
        }
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val bean = datas[position]
        // Dispatch follows the holder class made in onCreateItemViewHolder, not the bean. Any
        // holder that is not a MaleAttentionHolder is cast to FemaleAttentionHolder, so any other
        // holder class would throw ClassCastException here.
        if (holder is MaleAttentionHolder) {

            handleMaleInfo(holder, bean, position)
        } else {

            handleFemaleInfo(holder as FemaleAttentionHolder, bean, position)
        }
    }

    // Fills the row inflated for view type TYPE_MALE, writing to the female_* synthetic views.
    // Click handlers are set again on every bind, so a recycled holder drops the previous item's
    // handlers.
    private fun handleMaleInfo(holder: MaleAttentionHolder, bean: AttentionListBean, position: Int) {

        holder.itemView.apply {

            val options1 = RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.pic_mowan_b)
                    .error(R.drawable.pic_mowan_b)
            // The large image prefers mediaUrl and falls back to headerUrl when mediaUrl is null,
            // empty or whitespace; e.g. mediaUrl "  " loads headerUrl.
            Glide.with(context).load(if (bean.mediaUrl?.isNotBlank() == true) {
                bean.mediaUrl
            } else {
                bean.headerUrl
            }).apply(options1).into(female_image_view)

            // Placeholder and error avatar follow gender: 1 gives the woman icon, any other value,
            // 0 included, the man icon.
            val holderResId1 = if (bean.gender == 1) R.drawable.ws_icon_woman else R.drawable.ws_icon_man


            val options2 = RequestOptions()
                    .centerCrop()
                    .placeholder(holderResId1)
                    .error(holderResId1)
            // toString() on a null headerUrl yields the text "null" rather than a null model, so
            // Glide receives that string.
            Glide.with(context).load(bean.headerUrl.toString()).apply(options2).into(female_header_view)
            female_nick_view.text = bean.nickName
            // mediaType 1 wins over mediaMulti 1, so a multi-image video shows only the play
            // badge. Resource 0 clears the badge so a recycled row does not keep the previous
            // item's icon.
            when {
                bean.mediaType == 1 -> female_media_multi_img.setImageResource(R.drawable.pic_icon_play)
                bean.mediaMulti == 1 -> female_media_multi_img.setImageResource(R.drawable.sy_icon_tp)
                else -> female_media_multi_img.setImageResource(0)
            }
            // Visibility is reset first because a recycled view may still be GONE from an earlier
            // gender-1 item that had neither VIP nor identification.
            female_vip_view.visibility = View.VISIBLE
            // VIP takes precedence over identification: VIP is enabled and unselected,
            // identified-only is enabled and selected, and neither is disabled and also hidden
            // when gender is 1.
            if (bean.isVip) {
                female_vip_view.isEnabled = true
                female_vip_view.isSelected = false
            } else if (bean.isIdentify) {
                female_vip_view.isEnabled = true
                female_vip_view.isSelected = true
            } else {
                female_vip_view.isEnabled = false
                if (bean.gender == 1) {
                    female_vip_view.visibility = View.GONE
                }
            }
            btn_female_attention.isSelected = bean.isAttention
            // A null or blank stealthVal hides the label. The style check compares against the
            // localized online string, so any other non-blank status gets the grey style.
            female_online_view.visibility = if (bean.stealthVal.isNullOrBlank()) View.GONE else View.VISIBLE
            female_online_view.text = bean.stealthVal
            if (bean.stealthVal == resources.getString(R.string.online)) {

                female_online_view.setTextColor(ContextCompat.getColor(context, R.color.color_6CC497))
                female_online_view.setBackgroundResource(R.drawable.so_r10_e5ffef)
            } else {
                female_online_view.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
                female_online_view.setBackgroundResource(R.drawable.so_r10_ededed)
            }
            // The branch reads bean.isAttention at tap time, so once attentionActionSuccess flips
            // the flag the same button reports the opposite action. uniqueId must be non-null or
            // the !! throws on tap. The position passed is the one captured at bind time.
            btn_female_attention.setOnClickListener {

                if (bean.isAttention) {

                    onAttentionActionListener?.onAttentionCancel(position, bean.uniqueId!!)
                } else {

                    onAttentionActionListener?.onAttention(position, bean.uniqueId!!)
                }
            }

            // Each tag is followed by a "▪" separator and the last one is cut off afterwards, e.g.
            // ["a", "b"] builds "a▪b▪" and shows "a▪b".
            val tag: StringBuilder = StringBuilder()
            bean.tags.forEach {

                tag.append(it)
                tag.append("▪")
            }
            // With no tags the view becomes INVISIBLE, not GONE, so it still takes its space in
            // the layout.
            if (tag.isEmpty()) {
                female_tag_view.visibility = View.INVISIBLE
            } else {
                female_tag_view.visibility = View.VISIBLE
                female_tag_view.text = tag.substring(0, tag.length - 1)
            }
            // A missing or non-numeric distance becomes null before DistanceTransUtils.trans
            // formats it together with isShowDistance.
            val distance = bean.distance?.toDoubleOrNull()
            female_distance_view.visibility = View.VISIBLE
            female_distance_view.text = DistanceTransUtils.trans(context, distance, bean.isShowDistance)
            // Search lists give the avatar no handler here. Other lists preview it as a one-item
            // Media list, and a null or empty headerUrl makes the tap do nothing.
            if (type != TYPE_SEARCH_USER) {
                female_header_view.setOnClickListener {
                    val headerUrl = bean.headerUrl
                    if (headerUrl.isNullOrEmpty()) return@setOnClickListener
                    val media = Media(headerUrl, 2)
                    val list: ArrayList<Media> = ArrayList()
                    list.add(media)
                    IntentConstants.openPreviewCheckPermissionActivity(context, list, media, bean.uniqueId, headerUrl)
                }
            }
            // Tapping a user of the same sex as the cached current user only shows a toast whose
            // text depends on that user's gender. Otherwise UserDetailInfoActivity starts for a
            // result with the id under "key_user_id". context must be an HttpActivity for the
            // toast and an Activity for the start, or the cast throws.
            holder.itemView.setOnClickListener {
                if (bean.gender == CacheManager.getCacheInstance().sex) {
                    (context as HttpActivity).showToast(
                            if (bean.gender == 1) R.string.toast_check_user_permission_male_show_details else R.string.toast_check_user_permission_female_show_details
                    )
                } else {
                    val intent = Intent(context, UserDetailInfoActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("key_user_id", bean.uniqueId)
                    intent.putExtras(bundle)
                    (context as Activity).startActivityForResult(intent, ActivityRequestCode.UserDetailInfoActivity)
                }
            }

        }

    }

    // Fills the row used whenever the view type is not TYPE_MALE. It shows only the avatar as
    // image and spreads up to three tags over separate views.
    private fun handleFemaleInfo(holder: FemaleAttentionHolder, bean: AttentionListBean, position: Int) {
        holder.itemView.apply {

            val defaultHeaderRes = if (bean.gender == 1) R.drawable.ws_icon_woman else R.drawable.ws_icon_man
            val options = RequestOptions()
                    .centerCrop()
                    .placeholder(defaultHeaderRes)
                    .error(defaultHeaderRes)
            Glide.with(context).load(bean.headerUrl.toString()).apply(options).into(male_image_view)

            when {
                bean.mediaType == 1 -> male_media_multi_img.setImageResource(R.drawable.pic_icon_play)
                bean.mediaMulti == 1 -> male_media_multi_img.setImageResource(R.drawable.sy_icon_tp)
                else -> male_media_multi_img.setImageResource(0)
            }

            val distance = bean.distance?.toDoubleOrNull()
            distance_tag_view.visibility = View.VISIBLE
            distance_tag_view.text = DistanceTransUtils.trans(context, distance, bean.isShowDistance)
            // Same reset and VIP or identification rules as in handleMaleInfo, applied to
            // male_vip_view.
            male_vip_view.visibility = View.VISIBLE
            if (bean.isVip) {
                male_vip_view.isEnabled = true
                male_vip_view.isSelected = false
            } else if (bean.isIdentify) {
                male_vip_view.isEnabled = true
                male_vip_view.isSelected = true
            } else {
                male_vip_view.isEnabled = false
                if (bean.gender == 1) {
                    male_vip_view.visibility = View.GONE
                }
            }
            // Same online-status rules as in handleMaleInfo.
            online_tag_view.visibility = if (bean.stealthVal.isNullOrBlank()) View.GONE else View.VISIBLE
            online_tag_view.text = bean.stealthVal
            if (bean.stealthVal == resources.getString(R.string.online)) {
                online_tag_view.setTextColor(ContextCompat.getColor(context, R.color.color_6CC497))
                online_tag_view.setBackgroundResource(R.drawable.so_r10_e5ffef)
            } else {
                online_tag_view.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
                online_tag_view.setBackgroundResource(R.drawable.so_r10_ededed)
            }
            male_nick_view.text = bean.nickName
            // Slot n shows tags[n] only when the list has that index and the entry is non-blank;
            // e.g. ["a", "", "c", "d"] shows "a" and "c", hides the second slot and drops "d".
            male_tag1_view.apply {
                if (bean.tags.size > 0 && !bean.tags[0].isNullOrBlank()) {
                    visibility = View.VISIBLE
                    text = bean.tags[0]
                } else {
                    visibility = View.GONE
                }
            }
            male_tag2_view.apply {
                if (bean.tags.size > 1 && !bean.tags[1].isNullOrBlank()) {
                    visibility = View.VISIBLE
                    text = bean.tags[1]
                } else {
                    visibility = View.GONE
                }
            }
            male_tag3_view.apply {
                if (bean.tags.size > 2 && !bean.tags[2].isNullOrBlank()) {
                    visibility = View.VISIBLE
                    text = bean.tags[2]
                } else {
                    visibility = View.GONE
                }
            }
            // Same follow-button rules as in handleMaleInfo: tap-time flag, non-null uniqueId,
            // bind-time position.
            male_attention_view.isSelected = bean.isAttention
            male_attention_view.setOnClickListener {
                if (bean.isAttention) {

                    onAttentionActionListener?.onAttentionCancel(position, bean.uniqueId!!)
                } else {

                    onAttentionActionListener?.onAttention(position, bean.uniqueId!!)
                }
            }

            // Search lists give the avatar no handler. In the detail branch the same-sex toast
            // check of the row tap applies as well, and the preview branch ignores an empty avatar
            // URL.
            if (type != TYPE_SEARCH_USER) {
                // 进场/点赞列表点击头像进入详情，其他列表预览头像
                male_image_view.setOnClickListener {
                    if (type != TYPE_BROADCAST_ENTER && type != TYPE_LIKE_USER) {
                        val headerUrl = bean.headerUrl
                        if (headerUrl.isNullOrEmpty()) return@setOnClickListener
                        val media = Media(headerUrl, 2)
                        val list: ArrayList<Media> = ArrayList()
                        list.add(media)
                        IntentConstants.openPreviewCheckPermissionActivity(context, list, media, bean.uniqueId, headerUrl)
                    } else if (bean.gender == CacheManager.getCacheInstance().sex) {
                        (context as HttpActivity).showToast(
                                if (bean.gender == 1) R.string.toast_check_user_permission_male_show_details else R.string.toast_check_user_permission_female_show_details
                        )
                    } else {
                        val intent = Intent(context, UserDetailInfoActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("key_user_id", bean.uniqueId)
                        intent.putExtras(bundle)
                        (context as HttpActivity).startActivityForResult(intent, ActivityRequestCode.UserDetailInfoActivity)
                    }
                }
            }

            // Same rules as the row tap in handleMaleInfo; here the activity is started through
            // the HttpActivity cast.
            holder.itemView.setOnClickListener {
                if (bean.gender == CacheManager.getCacheInstance().sex) {
                    (context as HttpActivity).showToast(
                            if (bean.gender == 1) R.string.toast_check_user_permission_male_show_details else R.string.toast_check_user_permission_female_show_details
                    )
                } else {
                    val intent = Intent(context, UserDetailInfoActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("key_user_id", bean.uniqueId)
                    intent.putExtras(bundle)
                    (context as HttpActivity).startActivityForResult(intent, ActivityRequestCode.UserDetailInfoActivity)
                }

            }
        }
    }

    // super renders the base empty view first, then the icon and text are replaced and the action
    // hidden per list type. TYPE_SEARCH_USER has no branch and keeps what the base class set.
    override fun onRenderEmptyView(holder: EmptyViewHolder) {

        super.onRenderEmptyView(holder)
        holder.itemView.apply {

            when (type) {
                TYPE_ATTENTION -> {
                    view_empty_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dt_icon, 0, 0)
                    view_empty_tv.setText(R.string.label_no_attention)
                    view_empty_action.visibility = View.GONE
                }
                TYPE_MALE, TYPE_FEMALE -> {

                    view_empty_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.my_icon, 0, 0)
                    view_empty_tv.setText(R.string.label_no_wumen)
                    view_empty_action.visibility = View.GONE
                }

                TYPE_LIKE_USER -> {

                    view_empty_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dz_icon, 0, 0)
                    view_empty_tv.setText(R.string.label_no_like)
                    view_empty_action.visibility = View.GONE
                }

                TYPE_BROADCAST_ENTER -> {

                    view_empty_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.qs_icon, 0, 0)
                    view_empty_tv.setText(R.string.label_no_enter)
                    view_empty_action.visibility = View.GONE
                }
            }
        }
    }

    // The parameter named type is the view type and shadows the adapter's type property here. Only
    // TYPE_MALE gets the male layout; any other value that arrives, TYPE_FEMALE included, gets the
    // female layout and FemaleAttentionHolder.
    override fun onCreateItemViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {

        return if (type == TYPE_MALE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_male_attention_list, parent, false)
            MaleAttentionHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_female_attention_list, parent, false)
            FemaleAttentionHolder(view)
        }
    }

    // itemSize 0 yields the empty-row type. Like, attention, search and broadcast-enter lists
    // always use TYPE_FEMALE. Other adapter types choose per item: gender 1 gives TYPE_FEMALE and
    // anything else TYPE_MALE. Example: an adapter of type TYPE_MALE (1000) with an item of gender
    // 2 returns 1000 and gets the male layout.
    override fun getItemViewHolderType(position: Int, itemSize: Int): Int {

        if (itemSize == 0) return TYPE_EMPTY_DATA_ITEM
        return if (type == TYPE_LIKE_USER || type == TYPE_ATTENTION || type == TYPE_SEARCH_USER || type == TYPE_BROADCAST_ENTER) TYPE_FEMALE else if (datas[position].gender == 1) TYPE_FEMALE else TYPE_MALE
    }

    // Always true, matching the empty-row type returned for an empty list and the per-type texts
    // set in onRenderEmptyView.
    override fun isShowEmptyView(): Boolean {
        return true
    }

    // Holders with no fields of their own; the class alone tells onBindItemViewHolder which binder
    // to run.
    class MaleAttentionHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class FemaleAttentionHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // Values chain from 1000: male 1000, female 1001, like 1002, attention 1003, search 1004,
    // broadcast-enter 1005. TYPE_MALE and TYPE_FEMALE serve both as list types and as view types,
    // so both uses share one number range. As vars they are computed once when the class
    // initializes.
    companion object {
        var TYPE_MALE = 1000
        var TYPE_FEMALE = TYPE_MALE + 1
        var TYPE_LIKE_USER = TYPE_FEMALE + 1
        var TYPE_ATTENTION = TYPE_LIKE_USER + 1
        var TYPE_SEARCH_USER = TYPE_ATTENTION + 1
        var TYPE_BROADCAST_ENTER = TYPE_SEARCH_USER + 1
    }

    // Receives follow taps only. The adapter changes no state on a tap, so the implementation must
    // call attentionActionSuccess to update the row.
    interface OnAttentionActionListener {

        /**
         * Called when the tapped row is not yet followed.
         */
        fun onAttention(position: Int, uniqueId: String)

        /**
         * Called when the tapped row is already followed.
         */
        fun onAttentionCancel(position: Int, uniqueId: String)
    }
}
