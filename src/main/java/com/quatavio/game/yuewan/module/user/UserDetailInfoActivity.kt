/*
 * Shows another user's profile, keyed by the user id the launching intent carries, and finishes at
 * once when that id is missing or blank. onRefresh requests "user/friend/profile", and onSuccess
 * routes each form response by its url. A profile fills the views through showProfile. A follow or
 * unfollow flips the cached profile's attention flag and sends a local broadcast. A block returns
 * DEL_FRIEND to the caller and closes the page. picList holds the album as Media items: each
 * profile rebuilds it, a list handed back by the album or preview replaces it, and AlbumAdapter
 * draws its first four items.
 */
package com.quatavio.game.yuewan.module.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dmcbig.mediapicker.entity.Media
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.constant.IntentConstants
import com.quatavio.game.yuewan.http.resp.ProfileFriendResp
import com.quatavio.game.yuewan.module.broadcast.UserBroadcastActivity
import com.quatavio.game.yuewan.module.square.ComplaintsActivity
import com.quatavio.game.yuewan.receiver.ReceiverFactory
import com.quatavio.game.yuewan.util.ActivityJumper
import com.quatavio.game.yuewan.util.CacheUtils
import com.quatavio.game.yuewan.util.DistanceTransUtils
import com.quatavio.game.yuewan.util.GlideUtils
import com.quatavio.game.yuewan.widget.dialog.DialogFactory
import com.quatavio.game.yuewan.widget.pop.CommonPopupWindow
import kotlinx.android.synthetic.main.activity_user_detail_info.*

/**
 * 他人主页：资料、相册、关注、私聊、TA的广播；更多里拉黑/举报
 */
class UserDetailInfoActivity : HttpActivity() {

    // Set once in onCreate; onClick returns early while it is null, and onRefresh sends nothing.
    private var userId: String? = null
    // Last profile received. It is null until the first response, so attention reads as not
    // followed and the album gets an empty avatar until then.
    private var profile: ProfileFriendResp? = null
    // Shared by AlbumAdapter, the album screen and the preview. It is only cleared and refilled,
    // never reassigned, so the adapter always reads the current items.
    private val picList = ArrayList<Media>()
    private val albumAdapter = AlbumAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_detail_info)
        userId = intent.getStringExtra(IntentConstants.KEY_USER_ID)
        // Finishes before any listener is wired, so the click handlers below only run with a
        // non-blank id.
        if (userId.isNullOrBlank()) {
            finish()
            return
        }
        right.setText(R.string.sc_more)
        // Four columns, matching the four items AlbumAdapter caps its count at.
        user_detail_album_list.layoutManager = GridLayoutManager(this, 4)
        user_detail_album_list.adapter = albumAdapter
        user_detail_album_title.setOnClickListener(this)
        user_detail_broadcast.setOnClickListener(this)
        user_detail_attention.setOnClickListener(this)
        user_detail_chat.setOnClickListener(this)
    }

    // Runs on every resume, so the album's paid/viewed state is fresh after the preview.
    override fun onRefresh() {
        userId?.let { onForm("user/friend/profile", mapOf("friendId" to it)) }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        val id = userId ?: return
        when (v?.id) {
            // Opens the album only once a profile has filled picList with media.
            R.id.user_detail_album_title -> if (picList.isNotEmpty())
                IntentConstants.openItsAlbumActivity(this, picList, id, profile?.avatar ?: "")
            R.id.user_detail_broadcast -> {
                val intent = Intent(this, UserBroadcastActivity::class.java)
                intent.putExtra(UserBroadcastActivity.KEY_USER_ID, id)
                // Any source but the user centre lists this user's broadcasts.
                intent.putExtra(UserBroadcastActivity.KEY_FROM, javaClass.simpleName)
                startActivity(intent)
            }
            // The endpoint follows the current flag: "1" unfollows; anything else, including no
            // profile yet, follows. The flag itself changes only in onSuccess.
            R.id.user_detail_attention -> onForm(
                if (profile?.attention == "1") "user/friend/cancelAttention" else "user/friend/attention",
                mapOf("friendId" to id))
            R.id.user_detail_chat -> {
                // Caches the nickname and avatar for the chat screen before opening it; both are
                // null if no profile has loaded yet.
                CacheUtils.setNickNameAndAvatar(id, profile?.nickname, profile?.avatar)
                ActivityJumper.toChatActivity(this, id)
            }
        }
    }

    override fun onClickRight() {
        // In the "user-false" popup, take_photo_tv blocks after a confirm dialog and pick_photo_tv
        // opens a report. userId is non-blank here, since onCreate finishes without one.
        CommonPopupWindow(this, "user-false", View.OnClickListener { v ->
            when (v.id) {
                R.id.take_photo_tv -> DialogFactory.showAddBlackDialog(this, object : DialogFactory.OnConfirmClickListener {
                    override fun onClick() {
                        onForm("user/feedback/deFriend", mapOf("friendId" to userId!!))
                    }
                }).show()
                R.id.pick_photo_tv -> {
                    val intent = Intent(this, ComplaintsActivity::class.java)
                    intent.putExtra(ComplaintsActivity.KEY_TYPE, ComplaintsActivity.TYPE_USER)
                    intent.putExtra(ComplaintsActivity.KEY_ID, userId)
                    startActivityForResult(intent, IntentConstants.ActivityRequestCode.ComplaintsActivity)
                }
            }
        }).showAtLocation(window.decorView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }

    // Dispatches on the request url, since every form call of this page ends here.
    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when (url) {
            "user/friend/profile" -> if (any != null) showProfile(any as ProfileFriendResp)
            "user/friend/attention", "user/friend/cancelAttention" -> {
                // The new state comes from the url, not the response body. For example, a
                // successful "user/friend/attention" sets attention to "1", and the button then
                // shows the cancel text.
                val attention = url == "user/friend/attention"
                profile?.attention = if (attention) "1" else "0"
                showAttention()
                showToast(if (attention) R.string.attention_success else R.string.attention_cancel_success)
                // Lists showing this user flip their follow button.
                val intent = Intent(if (attention) "action_attention" else "action_cancel_attention")
                intent.putExtras(Bundle().apply {
                    putString("key_user_id", userId)
                    putString("key_from", javaClass.simpleName)
                })
                // Sent only when the local broadcast manager exists. It carries the user id, plus
                // this class's simple name as key_from.
                ReceiverFactory.localBroadcastManager?.sendBroadcast(intent)
            }
            "user/feedback/deFriend" -> {
                showToast(R.string.sc_black_success)
                // A chat with this user closes on this result.
                setResult(Activity.RESULT_OK, Intent().putExtra(IntentConstants.KEY_ACTION, IntentConstants.Action.DEL_FRIEND))
                finish()
            }
        }
    }

    private fun showProfile(p: ProfileFriendResp) {
        profile = p
        title_view.text = p.nickname
        // A video cover shows an OSS snapshot frame.
        val cover = if (p.mediaUrl.isNullOrBlank()) p.avatar
        else if (p.mediaType == "1") "${p.mediaUrl}?x-oss-process=video/snapshot,t_20,f_jpg,ar_auto,w_0,h_0,m_fast" else p.mediaUrl
        // With no mediaUrl the cover is the avatar. A video (mediaType "1") gets the snapshot
        // query appended, and any other type loads mediaUrl unchanged.
        Glide.with(this).load(cover).apply(RequestOptions().centerCrop().placeholder(R.drawable.pic_mowan_b).error(R.drawable.pic_mowan_b)).into(user_detail_cover)
        // The avatar placeholder and error image are chosen by sex: "1" gets ws_icon_woman, and
        // any other value gets ws_icon_man.
        val holder = if (p.sex == "1") R.drawable.ws_icon_woman else R.drawable.ws_icon_man
        Glide.with(this).load(p.avatar).apply(RequestOptions().centerCrop().placeholder(holder).error(holder)).into(user_detail_avatar)
        user_detail_nick.text = p.nickname
        // auditStatus "3" is a VIP, "2" an identified user.
        user_detail_badge.visibility = if (p.auditStatus == "3" || p.auditStatus == "2") View.VISIBLE else View.GONE
        // The text is set even while the badge is hidden; any status but "3" gets the identified
        // label.
        user_detail_badge.setText(if (p.auditStatus == "3") R.string.sc_detail_vip else R.string.sc_detail_identify)
        // The online label shows stealthVal as is and is hidden when that is blank.
        user_detail_online.visibility = if (p.stealthVal.isNullOrBlank()) View.GONE else View.VISIBLE
        user_detail_online.text = p.stealthVal

        // Tags go in the order age, job, height, weight, salary, skipping blank text and numbers
        // that are unparsable or not positive. For example, age "25", a blank job and height "170"
        // give two tags joined by "▪".
        val tags = arrayListOf<String>()
        val age = p.age?.toIntOrNull() ?: 0
        if (age > 0) tags.add(getString(R.string.thumb_up_list_tag_year, age.toString()))
        if (!p.job.isNullOrBlank()) tags.add(p.job!!)
        val height = p.height?.toIntOrNull() ?: 0
        if (height > 0) tags.add(getString(R.string.thumb_up_list_tag_height, height))
        val weight = p.weight?.toIntOrNull() ?: 0
        if (weight > 0) tags.add(getString(R.string.thumb_up_list_tag_weight, weight))
        if (p.sex == "1" && !p.annualSalary.isNullOrBlank()) tags.add(getString(R.string.thumb_up_list_tag_annual, p.annualSalary))
        user_detail_tags.text = tags.joinToString("▪")
        // Blank names are dropped, so a province with no city shows the province alone.
        val region = listOf(p.provinceName, p.cityName).filter { !it.isNullOrBlank() }.joinToString(" ")
        // The distance goes in as a Double or null, with true when hideDistance is 0. trim removes
        // the leading spaces when the region is empty.
        user_detail_location.text = "$region  ${DistanceTransUtils.trans(this, p.distance?.toDoubleOrNull(), p.hideDistance == 0)}".trim()
        // Contact accounts only when the user does not hide them.
        val showSns = p.hideSnsAccount == 0 && !(p.qq.isNullOrBlank() && p.wechat.isNullOrBlank())
        user_detail_sns.visibility = if (showSns) View.VISIBLE else View.GONE
        // The text is filled even when hidden; a null qq or wechat becomes an empty argument.
        user_detail_sns.text = getString(R.string.sc_detail_sns, p.qq ?: "", p.wechat ?: "")
        user_detail_intro.visibility = if (p.introduction.isNullOrBlank()) View.GONE else View.VISIBLE
        user_detail_intro.text = p.introduction

        // Rebuilt on every profile response, which discards any list the preview handed back
        // earlier.
        picList.clear()
        p.medias?.forEach {
            // As the own album: media type "1" is a video (3), anything else a picture (2).
            picList.add(Media(it.mediaUrl ?: "", if (it.mediaType == "1") 3 else 2, it.id?.toIntOrNull() ?: -1).apply {
                amount = it.amount ?: 0.0
                viewType = it.viewType ?: 0
                viewStatus = it.viewStatus ?: 0
                payed = it.payed ?: false
                // Each item's allowView falls back to the profile's allowView, then to false.
                allowView = it.allowView ?: p.allowView ?: false
            })
        }
        // The whole album section is hidden when the profile has no media.
        user_detail_album_layout.visibility = if (picList.isEmpty()) View.GONE else View.VISIBLE
        albumAdapter.notifyDataSetChanged()
        showAttention()
    }

    private fun showAttention() {
        // Any value but "1", or no profile yet, shows the follow state.
        val attention = profile?.attention == "1"
        user_detail_attention.isSelected = attention
        user_detail_attention.setText(if (attention) R.string.sc_detail_attention_cancel else R.string.sc_detail_attention)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The album and the preview hand back their list (viewed/paid states) with code 200.
        if (requestCode == 100 && resultCode == 200) {
            // A missing extra leaves the current list untouched.
            val list = data?.getParcelableArrayListExtra<Media>("pre_raw_List") ?: return
            picList.clear()
            picList.addAll(list)
            albumAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The first four album items; a tap opens the preview on that item.
     */
    private inner class AlbumAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Caps the grid at four. For example, seven media show four cells, while taps still pass
         * all seven on.
         */
        override fun getItemCount(): Int = Math.min(picList.size, 4)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_detail_album, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val media = picList[position]
            val imageView = holder.itemView.findViewById<ImageView>(R.id.user_detail_album_img)
            // Adds an OSS resize so each cell loads at most a 300 by 300 image.
            val path = media.path + "?x-oss-process=image/resize,m_lfit,h_300,w_300"
            // Locked red-packet pictures and burn-after-reading ones stay blurred, as in the album.
            if ((media.viewType == 1 && !media.payed && !media.allowView) || media.viewType == 2) {
                GlideUtils.getMowanBlurImage(this@UserDetailInfoActivity, path, imageView)
            } else {
                GlideUtils.getMowanImage(this@UserDetailInfoActivity, path, imageView)
            }
            imageView.setOnClickListener {
                // Passes the whole picList and the tapped item, so the preview can move past the
                // four shown.
                IntentConstants.openPreviewCheckPermissionActivity(this@UserDetailInfoActivity, picList, media, userId, profile?.avatar)
            }
        }
    }
}
