/*
 * Shows one media item of a preview pager (an image in a zoomable photo view, or a looping video
 * player) and gates it behind payment or a burn-after-viewing rule. Each render in setImageView
 * hides every overlay, then picks the overlay and blur from media.viewType and the widget from
 * media.mediaType. Red-packet items (viewType 1) stay blurred until a payment dialog returns code
 * "0", after which the flags on media are set and the view re-renders. Burn items (viewType 2)
 * load unblurred only while a long press lasts: a successful load reports the view to
 * "/media/user/view" and starts a 2 or 6 second countdown that re-renders on completion.
 */
package com.quatavio.game.yuewan.module.user

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dmcbig.mediapicker.entity.Media
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.base.HttpFragment
import com.quatavio.game.yuewan.bean.PayResultBean
import com.quatavio.game.yuewan.bean.StartPayBo
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.CountdownUtil
import com.quatavio.game.yuewan.util.FormatUtil
import com.quatavio.game.yuewan.util.GlideUtils
import com.quatavio.game.yuewan.util.LongTouchEventListener
import com.quatavio.game.yuewan.widget.dialog.DialogFactory
import kotlinx.android.synthetic.main.fragment_preview_fragment.*
import uk.co.senab.photoview.PhotoView
import uk.co.senab.photoview.PhotoViewAttacher
import java.text.ParseException

/**
 * The host must be a PreviewCheckPermissionActivity, because tap handling and isCurrentVisible
 * cast activity to it, and media must be set before onStart.
 */
class PreviewCheckPermissionFragment : HttpFragment() {

    override fun getContentViewID(): Int {
        return R.layout.fragment_preview_fragment
    }

    /**
     * Filled from the host intent in onViewCreated, falling back to an empty string when the extra
     * is absent.
     */
    lateinit var userId: String
    lateinit var userAvatar: String
    /**
     * Index of this page; compared with the activity's index so only the visible page plays video.
     */
    var position = 0
    var albumType: String? = null
    /**
     * Null until the first burn countdown starts; replaced by a fresh instance on each countdown.
     */
    var countdownUtil: CountdownUtil? = null
    var isAutoPlay = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.userId = activity?.intent?.getStringExtra("key_user_id") ?: ""
        this.userAvatar = activity?.intent?.getStringExtra("key_user_avatar") ?: ""
        photoview!!.maximumScale = 5f
        // A tap on the photo lets the host activity toggle its bars.
        photoview!!.setOnPhotoTapListener(object : PhotoViewAttacher.OnPhotoTapListener {
            override fun onPhotoTap(view: View?, x: Float, y: Float) {
                (activity as PreviewCheckPermissionActivity).setBarStatus()
            }
        })
    }

    /**
     * Read by every render and payment path, so it has to be assigned before the fragment starts.
     */
    lateinit var media: Media

    /**
     * Re-renders on every start, so returning to the page rebuilds the overlays from the current
     * media flags.
     */
    override fun onStart() {
        super.onStart()
        setImageView()
    }

    fun setViewGone() {
        picDescLayout.visibility = View.GONE
        redPackageLayout.visibility = View.GONE
        countdown_layout.visibility = View.GONE
        picTip.visibility = View.GONE
        goToVip.visibility = View.GONE
    }

    /**
     * Starts from a blank state via setViewGone so repeated calls after payment or countdown never
     * leave stale overlays. For viewType 1, blur applies only while neither payed nor allowView is
     * set; viewType 2 always starts blurred; any other viewType shows the item unblurred with no
     * overlay.
     */
    fun setImageView() {
        setViewGone()
        var mediaBlur = false
        when (media.viewType) {
            1 -> {
                mediaBlur = !media.payed && !media.allowView
                showRedPackageLayout()
            }
            2 -> {
                showBureLayout()
                mediaBlur = true
            }
        }

        if (media.mediaType == 2) {
            setImageViewPic(mediaBlur, photoview)
            video_play.visibility = View.GONE
            photoview.visibility = View.VISIBLE
        } else if (media.mediaType == 3) {
            photoview.visibility = View.GONE
            video_play.visibility = View.VISIBLE
            val isCurrent = isCurrentVisible()
            // Autoplay needs all three: no blur, the fragment visible and this page current, so a
            // blurred burn video never autoplays from here.
            setPlayView(!mediaBlur && isVisible() && isCurrent)
            // The video thumbnail is never blurred, whatever the gate.
            setImageViewPic(false, video_play.thumbImageView)
        }
    }

    private fun setImageViewPic(
        isNeedBlur: Boolean,
        photoView: ImageView
    ) {
        if (isNeedBlur) {
            GlideUtils.getMowanIconBlurImage(activity as Context, media.path, photoView!!)
        } else {
            GlideUtils.getMowanIconImage(activity as Context, media.path, photoView!!)
        }
    }

    /**
     * 显示红包用户头像
     */
    fun showRedPackageLayout() {
        // Same icon and red text for both media types; only the caption differs between image (2)
        // and video (3).
        picDescImg.setImageResource(R.drawable.xc_icon_xz)
        if (media.mediaType == 2) {
            picDesc.text = getString(R.string.ta_red_pic)
        } else if (media.mediaType == 3) {
            picDesc.text = getString(R.string.ta_red_video)
        }
        picDesc.setTextColor(ContextCompat.getColor(context!!, R.color.color_F55F5F))
        // Unpaid items get the pay overlay; paid or allowed ones just show the tip and let the
        // photo view size to its content height.
        if (!media.payed && !media.allowView) {
            redPackageLayout.visibility = View.VISIBLE
            picDescLayout.visibility = View.VISIBLE
        } else {
            tvPicTip.visibility = View.VISIBLE
            val layoutParams = this.photoview.getLayoutParams()
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT
            this.photoview.setLayoutParams(layoutParams)
        }

        // Closing the red-packet overlay also finishes the host activity.
        deleteImg.setOnClickListener {
            redPackageLayout.visibility = View.GONE
            activity?.finish()
        }
        GlideUtils.getUserCircleImage(context!!, userAvatar, avatarImg)

        // The amount is formatted as an integer and followed by the coin label; getPriceText then
        // sizes its parts.
        redPackageAmount.text = getPriceText("${FormatUtil.getIntFormat(media.amount)}${getString(R.string.payment_confirm_coin)}")
        sendRedPackage.setOnClickListener {
            // Verified women (sex 2, audit status "2") and VIP men skip the fee confirmation and
            // go straight to payment; everyone else confirms the fee first. Note that the direct
            // path passes media.amount.toString() while the confirm path passes the
            // integer-formatted amount.
            if (CacheManager.getCacheInstance().getSex() === 2) {
                // 女生身份认证后
                if (CacheManager.getCacheInstance().getAuditStatus().equals("2")) {
                    showOncePaymentTipsDialog(media.amount.toString())
                } else {
                    showFeeSettingDialog(FormatUtil.getIntFormat(media.amount))
                }
            } else {
                // 男生vip
                if (CacheManager.getCacheInstance().vip === 1) {
                    showOncePaymentTipsDialog(media.amount.toString())
                } else {
                    showFeeSettingDialog(FormatUtil.getIntFormat(media.amount))
                }
            }
        }
    }

    /**
     * 显示阅后即焚用户头像
     */
    fun showBureLayout() {
        // viewStatus 0 means not yet viewed: red caption plus the long-press hint. Any other value
        // shows grey text and, for some users, a prompt button.
        picDescLayout.visibility = View.VISIBLE
        if (media.viewStatus == 0) {
            // 未查看
            picDescImg.setImageResource(R.drawable.xc_icon_fh_a)
            picDesc.text = getString(R.string.ta_burn_pic)
            picDesc.setTextColor(ContextCompat.getColor(context!!, R.color.color_F55F5F))
            picTip.setTextColor(ContextCompat.getColor(context!!, R.color.color_747474))
            picTip.visibility = View.VISIBLE
            picTip.text = getString(R.string.ta_burned_pic_long)
        } else {
            // 已查看过
            picDescImg.setImageResource(R.drawable.xc_icon_fh)
            picDesc.text = getString(R.string.ta_burned_pic)
            picDesc.setTextColor(ContextCompat.getColor(context!!, R.color.color_A5A5A5))
            picTip.setTextColor(ContextCompat.getColor(context!!, R.color.color_A5A5A5))
            // 显示提示文案
            if (CacheManager.getCacheInstance().getSex() === 1) {
                if (CacheManager.getCacheInstance().vip !== 1) {
                    picTip.text = getString(R.string.ta_burned_pic_male_tip)
                    goToVip.text = getString(R.string.ta_burned_pic_male_btn)
                    picTip.visibility = View.VISIBLE
                    goToVip.visibility = View.VISIBLE
                    goToVip.setOnClickListener {
                        startActivity(Intent(activity, VipCenterActivity::class.java))
                    }
                }
            } else {
                if (CacheManager.getCacheInstance().getAuditStatus().equals("1") || CacheManager.getCacheInstance().getAuditStatus().equals("4")) {
                    picTip.text = getString(R.string.ta_burned_pic_female_tip)
                    goToVip.text = getString(R.string.ta_burned_pic_female_btn)
                    picTip.visibility = View.VISIBLE
                    goToVip.visibility = View.VISIBLE
                    goToVip.setOnClickListener {
                        val intent = Intent(activity, AuthenticationActivity::class.java)
                        startActivity(intent)
                    }
                }
            }
        }

        // A long press reveals the image only while it is still unviewed; lifting the finger marks
        // any running countdown finished.
        val listener = LongTouchEventListener()

        listener.onLontPressListener = {
            if (media.viewStatus == 0) {
                // 未查看
                reLoadBurnImage()
            }
        }

        listener.onUpListener = {
            countdownUtil?.isFinish = true
        }

        photoview.setOnTouchListener(listener)

    }

    /**
     * Loads the unblurred image over the blurred one and hides the caption in favour of the
     * countdown ring.
     */
    private fun reLoadBurnImage() {
        countdown_layout.visibility = View.VISIBLE
        picDescLayout.visibility = View.GONE
        GlideUtils.getMowanIconImage(
                activity as Context,
                this!!.media!!.path,
                photoview!!,
                object : RequestListener<Bitmap> {
                    // Returning false lets Glide continue its normal failure handling after the
                    // placeholder is set.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                        photoview.setImageResource(R.drawable.pic_mowan_b)
                        return false
                    }

                    // The viewed flag is set locally before the server call, so a second long
                    // press cannot reload the image, and the countdown starts only once the image
                    // is actually shown.
                    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        media.viewStatus = 1
                        mediaUserView(media.id)
                        startBurnCountdown()
                        return false
                    }
                })
    }

    private fun startBurnCountdown() {
        // Defaults to 2000 ms; VIP men and women with audit status "2" get 6000 ms.
        var countdownTime = 2 * 1000L
        // 男生vip
        if (CacheManager.getCacheInstance().getSex() === 1) {
            if (CacheManager.getCacheInstance().vip === 1) {
                // vip查看时长 6s
                countdownTime = 6 * 1000L
            }
        } else {
            if (CacheManager.getCacheInstance().getAuditStatus().equals("2")) {
                // 女生身份认证后 6s
                countdownTime = 6 * 1000L
            }
        }

        countdownUtil = CountdownUtil()
        countdownUtil?.countdownTime = countdownTime
        countdownUtil?.countdownProgressListener = { progress ->
            if (donut_progress != null) {
                donut_progress.progress = progress
                // Seconds left come from integer division. For 6000 ms the divisor is 100000/6000
                // = 16, so progress 0 gives 100/16 = 6 and progress 50 gives 50/16 = 3. For 2000
                // ms the divisor is 50, so progress 30 gives 70/50 = 1.
                val fen = (100 - progress) / (100000 / countdownTime)
                if (countdownTime == 6 * 1000L) {
                    if (fen > 0)
                        countdown_tv.text = fen.toString() + "秒"
                } else {
                    // In the 2 second case a result of 1 shows "2秒" and any other result shows
                    // "1秒"; the 6 second case writes text only while the result is above zero.
                    if (fen == 1L) {
                        countdown_tv.text = "2秒"
                    } else {
                        countdown_tv.text = "1秒"
                    }
                }
            }
        }

        // donut_progress reads as null once the fragment's view is gone, which skips the
        // re-render. Otherwise re-rendering with viewStatus now 1 shows the burned state.
        countdownUtil?.countdownCompleteListener = { time ->
            if (donut_progress != null) {
                setImageView()
            }
        }

        // Seeds the 6 second label, since the first progress tick may come later; the 2 second
        // label is left to the listener.
        if (countdownTime == 6 * 1000L) {
            countdown_tv.text = "6秒"
        }
        countdownUtil?.startCountdown()
    }

    private fun setPlayView(canPlay: Boolean) {
        video_play.visibility = View.VISIBLE
        video_play.fullscreenButton.visibility = View.GONE
        // Looping is enabled and the thumbnail loaded before setUp; playback starts only when
        // canPlay is true.
        video_play.isNeedLoopPlay = true
        setupVideo(media.path)
        video_play.setUp(media.path, "", 0)
        if (canPlay) startPlay()
    }

    /**
     * 付款
     */
    private fun showFeeSettingDialog(amount: String) {
        val content = getString(R.string.pay_check_coin).format(amount)
        // Confirming the fee dialog leads to the same payment dialog used by the direct path.
        val feeSettingDialog = DialogFactory.getFeeSettingDialog(context!!, content, object : () -> Unit {
            override fun invoke() {
                showOncePaymentTipsDialog(amount)
            }

        }
        )
        feeSettingDialog?.show()
    }

    private fun showOncePaymentTipsDialog(fee: String) {
        // Paid and payable amounts are both parsed from the same fee string, with no red envelope
        // or VIP plan.
        val bo = StartPayBo()
        bo.paidAmt = FormatUtil.stringToDouble(fee)
        bo.payableAmt = FormatUtil.stringToDouble(fee)
        bo.redEnvelopeId = 0
        bo.productName = getString(R.string.one_pay_name)
        // Red-packet items pay with spendType 7 and carry the photo id; any other viewType uses
        // spendType 2 with no photo id.
        if (media.viewType == 1) {
            bo.spendType = 7
            bo.photoId = media.id.toString()
        } else {
            bo.spendType = 2
        }
        // userId must be numeric here; toInt throws NumberFormatException on the empty fallback.
        bo.spendUserId = userId.toInt()
        bo.vipId = 0
        bo.orderMag = getString(R.string.payment_look)
        DialogFactory.getOncePaymentTipDialot(
                activity as HttpActivity,
                bo,
                { t: PayResultBean ->
                    if (t.code == "0") {
                        // On code "0", every gate flag is opened and the page re-renders
                        // unblurred; the message is shown as a toast whether or not the payment
                        // succeeded.
                        media.isRevise = true
                        media.viewStatus = 1
                        media.payed = true
                        media.allowView = true
                        setImageView()
                    }
                    if (!TextUtils.isEmpty(t.message)) {
                        showToast(t.message!!)
                    }
                }).show(activity!!.supportFragmentManager, "showPaymentTipsDialog")
    }

    /**
     * Needs at least three characters: the last three get 15dp and the rest 56dp. For example
     * "120abc" renders "120" large and "abc" small.
     */
    fun getPriceText(price: String): SpannableString {
        val spannableString = SpannableString(price)
        val sizeSpan = AbsoluteSizeSpan(56, true)//第二个参数boolean dip,如果为true,表示前面的字体大小单位为dip，otherwise为px
        spannableString.setSpan(sizeSpan, 0, price.length - 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val sizeSpan2 = AbsoluteSizeSpan(15, true)//第二个参数boolean dip,如果为true,表示前面的字体大小单位为dip，otherwise为px
        spannableString.setSpan(
            sizeSpan2,
            price.length - 3,
            price.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        return spannableString
    }

    /**
     * Reports the view; onSuccess then marks the item viewed.
     */
    fun mediaUserView(id: Int) {
        val params = mapOf(
            "mediaId" to id.toString()
        )

        onPost("/media/user/view", params)
    }

    private fun setupVideo(path: String) {
        GlideUtils.getMowanIconImage(activity as Context, path, video_play.thumbImageView)
    }

    /**
     * Plays only for videos on the current page that are paid or allowed.
     */
    fun startPlay() {
        if (media.mediaType == 3) {
            if (isCurrentVisible()) {
                if (isCanPlay()) {
                    video_play?.let {
                        it.startPlay()
                    }
                }
            }
        }
    }

    fun stopPlay() {
        if (media.mediaType == 3) {
            video_play?.let {
                it.stopPlay()
            }
        }
    }

    private fun isCurrentVisible(): Boolean = (activity as PreviewCheckPermissionActivity).index == position

    private fun isCanPlay(): Boolean {
        return media.payed || media.allowView
    }

    /**
     * Releases the video player and marks any countdown finished when the view goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (media.mediaType === 3) {
            video_play?.let {
                it.release()
            }
        }
        countdownUtil?.isFinish = true

    }

    @Throws(ParseException::class)
    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        // Only the view report is handled; it sets isRevise and the viewed status on media.
        when (url) {
            "/media/user/view" -> {
                media.isRevise = true
                media.viewStatus = 1
            }
        }
    }
}
