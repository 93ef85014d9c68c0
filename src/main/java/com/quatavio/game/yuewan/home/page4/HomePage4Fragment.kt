/*
 * Shows the signed-in user's own profile tab. Each time the fragment starts or is unhidden it
 * requests the profile and the wallet, and onSuccess matches each reply by its URL: the profile is
 * cached and drawn by setUserView, and the wallet is kept in walletResp and fills the balance row.
 * Most row taps open another activity. Tapping the avatar opens the system image picker; its
 * result goes through popHelper to onPickResponse, which uploads the file, shows it and posts the
 * new avatar. isReloadEnabled is cleared before the picker opens and set again in
 * onActivityResult, so loads asked for in between are skipped.
 */
package com.quatavio.game.yuewan.home.page4

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valvovik.lib.ali_oss.OnUploadListener
import com.valvovik.lib.ali_oss.OssHanlderFactory
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpFragment
import com.quatavio.game.yuewan.home.page5.HomePage5Fragment
import com.quatavio.game.yuewan.http.req.UserInfoReq
import com.quatavio.game.yuewan.http.resp.UserVoResp
import com.quatavio.game.yuewan.http.resp.UserWalletResp
import com.quatavio.game.yuewan.module.broadcast.UserBroadcastActivity
import com.quatavio.game.yuewan.module.setting.BlackListActivity
import com.quatavio.game.yuewan.module.setting.SettingsActivity
import com.quatavio.game.yuewan.module.user.AttentionMeActivity
import com.quatavio.game.yuewan.module.user.AuthenticationActivity
import com.quatavio.game.yuewan.module.user.CashMoneyActivity
import com.quatavio.game.yuewan.module.user.EditPersonalInfoActivity
import com.quatavio.game.yuewan.module.user.MineInviteActivity
import com.quatavio.game.yuewan.module.user.MyAlbumActivity
import com.quatavio.game.yuewan.module.user.MyAttentionActivity
import com.quatavio.game.yuewan.module.user.VipCenterActivity
import com.quatavio.game.yuewan.module.user.WoodpileActivity
import com.quatavio.game.yuewan.module.video.ContactCustomerActivity
import com.quatavio.game.yuewan.module.video.MyDynamicActivity
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.DateFormatUtil
import com.quatavio.game.yuewan.util.OssUploadFile
import com.quatavio.game.yuewan.util.Utils
import com.quatavio.game.yuewan.widget.TitleView
import com.quatavio.game.yuewan.widget.dialog.DialogFactory
import com.quatavio.game.yuewan.widget.pop.CHOOSE_PICTURE
import com.quatavio.game.yuewan.widget.pop.SelectPicPopHelper
import de.hdodenhof.circleimageview.CircleImageView
import kotlin.jvm.JvmStatic

/**
 * Keys under which newInstance stores its two strings and onCreate reads them back; no other shown
 * code reads param1 or param2.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * 首页Tab4
 */
class HomePage4Fragment : HttpFragment(), SelectPicPopHelper.IPickPhotoListener {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Last wallet reply, null until findUserWallet succeeds; while it is null, tapping the wallet
     * row does nothing, and balance and remaining-days texts fall back to "0".
     */
    var walletResp: UserWalletResp? = null
    /**
     * Built in onViewCreated with this fragment as its pick listener; onActivityResult feeds it
     * picker results, and it reports a chosen image back through onPickResponse.
     */
    private var popHelper: SelectPicPopHelper? = null
    /**
     * Request body reused for every avatar update; this class only ever sets its avatar field, so
     * other fields are posted as they already stand.
     */
    var userInfo = UserInfoReq()
    /**
     * URL from the latest successful upload; empty until one succeeds, and updateUserInfo posts
     * nothing while it is empty.
     */
    var picUrl = ""
    /**
     * Gate checked by loadData: false only between takePhoto and the next onActivityResult.
     */
    var isReloadEnabled = true

    /**
     * Copied from the profile only in setUserView's non-sex-1 branch; the league row click
     * compares it with "1", so before any profile loads it is null and that click does nothing.
     */
    private var auditStatus: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments bundle both params simply stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created here rather than in onCreate so the views that listener binds already exist;
        // popHelper must be set before any picker result arrives.
        popHelper = SelectPicPopHelper(activity, this, this)
        listener()
    }

    /**
     * Runs on every start, including on return from any activity opened by onClick, so changes
     * made there (edited profile, new VIP state) show up on return.
     */
    override fun onStart() {
        super.onStart()
        loadData()
    }

    /**
     * Switching tabs with hide/show does not restart the fragment, so becoming visible again
     * triggers its own reload; hiding does nothing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            loadData()
        }
    }

    /**
     * Fires two independent requests whose replies may come back in either order, which is why
     * both setUserView and the wallet branch of onSuccess write the balance text.
     */
    private fun loadData() {
        if (isReloadEnabled) {
            profile()
            findUserWallet()
        }
    }

    /**
     * Goes through the same gate as the other triggers, so a reload asked for while the picker is
     * open is skipped too.
     */
    override fun onReload() {
        super.onReload()
        loadData()
    }

    /**
     * 获取用户信息
     */
    private fun profile() {
        // The reply is matched in onSuccess by this exact string, with no leading slash, unlike
        // the other paths.
        onForm("user/profile")
    }

    /**
     * 获取用户钱包
     */
    private fun findUserWallet() {
        // Posted with an empty map as body; onSuccess matches the reply by this exact path.
        onPost("/pay/userWallet/findUserWallet", HashMap<String, String>())
    }

    /**
     * 更新个人信息
     */
    private fun updateUserInfo() {
        // Writes the new avatar into both the request and the cached profile before posting, so
        // the cache holds the new URL even before the server answers.
        if (!TextUtils.isEmpty(picUrl)) {
            userInfo.avatar = picUrl

            // Requires a cached profile, which onSuccess stores once user/profile has succeeded.
            var userVoResp: UserVoResp = CacheManager.cacheInstance.userVoResp!!

            userVoResp.avatar = picUrl

            CacheManager.cacheInstance.userVoResp = userVoResp

            // onSuccess has no branch for this path, so a successful reply gets only the base
            // class handling; a failure goes to onError and shows the network error view.
            onPost("/user/updateUserInfo", userInfo)

        }
    }

    /**
     * 页面事件绑定
     */
    private fun listener() {
        // Every view bound here routes taps to this fragment's onClick, where the when branch for
        // the same id decides what happens; a view bound here without a branch only gets the base
        // handling.
        findViewById<RelativeLayout>(R.id.login_rl).setOnClickListener(this)
        findViewById<TitleView>(R.id.account_league_tv).setOnClickListener(this)
        findViewById<TitleView>(R.id.account_money_tv).setOnClickListener(this)
        findViewById<TitleView>(R.id.account_woodpile_tv).setOnClickListener(this)
        findViewById<TitleView>(R.id.account_album_tv).setOnClickListener(this)
        findViewById<TitleView>(R.id.account_trends_tv).setOnClickListener(this)
        findViewById<TitleView>(R.id.account_attention_tv).setOnClickListener(this)
        findViewById<TitleView>(R.id.account_blacklist_tv).setOnClickListener(this)
        findViewById<TitleView>(R.id.account_customer_tv).setOnClickListener(this)
        findViewById<TitleView>(R.id.account_setting_tv).setOnClickListener(this)
        findViewById<CircleImageView>(R.id.account_avatar_civ).setOnClickListener(this)
        findViewById<TextView>(R.id.account_burn_recover_tv).setOnClickListener(this)
        findViewById<TitleView>(R.id.account_attention_me_tv).setOnClickListener(this)
        findViewById<TitleView>(R.id.account_broadcast_tv).setOnClickListener(this)
        findViewById<TitleView>(R.id.mine_invite_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.invite_copy_tv).setOnClickListener(this)

    }

    /**
     * The Uri's path is passed as a local file path for upload. onUploadSuccess stores the
     * returned URL in picUrl, and onComplete then shows it in the avatar and posts it through
     * updateUserInfo, so the avatar shown and posted is whatever picUrl holds when onComplete
     * runs.
     */
    override fun onPickResponse(uri: Uri) {
        //上传图片后设置图片到UI 提交到服务器

        OssHanlderFactory.put(arrayOf(uri.path),
            object : OnUploadListener {
                override fun onComplete() {
                    //这里是上传完整的回调
                    // Once the fragment has left its activity, its views and requests are gone.
                    activity ?: return
                    // Shown before the image loads; the same hint text is used for the upload
                    // result whatever the later post returns.
                    showToast(getString(R.string.album_upload_hint))
                    var options = RequestOptions.placeholderOf(R.drawable.pic_mowan_b)
                        .error(R.drawable.pic_mowan_b)

                    // Loads the uploaded URL straight into the avatar view with the neutral
                    // placeholder, without waiting for the profile reload.
                    Glide.with(activity!!).load(picUrl).apply(options)
                        .into(findViewById<CircleImageView>(R.id.account_avatar_civ))
                    updateUserInfo()
                }

                override fun onUploadSuccess(filepath: String, url: String) {

                    // Only records the URL; display and posting wait for onComplete. If several
                    // files were uploaded, the last URL reported would be the one kept.
                    picUrl = url

                }

                // Returns early once the fragment has no activity, like onComplete; otherwise
                // closes the loading view and shows the failed path with the exception message.
                override fun onUploadFail(filepath: String, e: Exception) {
                    activity ?: return
                    dismissLoading()
                    showToast(resources.getString(R.string.file_upload_failed_) + filepath + " " + e.message)
                }

            })

    }

    /**
     * The base class sees the tap first; a null view has no id and matches no branch.
     */
    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            //联盟
            R.id.account_league_tv -> {

                // Cached sex 2 users only go on when auditStatus is "1", which opens
                // authentication with that status; for any other status the tap does nothing.
                // Every other sex value opens the VIP center.
                if (CacheManager.cacheInstance.sex == 2) {

                    if ("1" == auditStatus) {
                        val intent = Intent(activity, AuthenticationActivity::class.java)
                        intent.putExtra("AUDIT_STATUS", auditStatus)
                        startActivity(intent)
                    }

                } else {
                    startActivity(Intent(activity, VipCenterActivity::class.java))
                }
            }

            R.id.account_money_tv -> {   //钱包
                // The wallet page opens only once a wallet reply has arrived, and it receives that
                // reply as an extra.
                walletResp?.let {
                    val intent = Intent(activity, CashMoneyActivity::class.java)
                    intent.putExtra("walletResp", walletResp)
                    startActivity(intent)
                }
            }

            R.id.account_woodpile_tv -> {
                startActivity(Intent(activity, WoodpileActivity::class.java))
            }

            R.id.account_album_tv -> {
                startActivity(Intent(activity, MyAlbumActivity::class.java))
            }
            //动态
            R.id.account_trends_tv -> {
                startActivity(Intent(activity, MyDynamicActivity::class.java))
            }
            //圈子
            R.id.account_attention_tv -> {
                startActivity(Intent(activity, MyAttentionActivity::class.java))
            }
            //关注我的
            R.id.account_attention_me_tv -> {
                startActivity(Intent(activity, AttentionMeActivity::class.java))
            }
            //黑名单
            R.id.account_blacklist_tv -> {
                startActivity(Intent(activity, BlackListActivity::class.java))
            }
            //联系客户
            R.id.account_customer_tv -> {
                startActivity(Intent(activity, ContactCustomerActivity::class.java))

            }
            //编辑资料
            R.id.login_rl -> {
                startActivity(Intent(activity, EditPersonalInfoActivity::class.java).putExtra("IMPROVE_DATA", "0"))
            }
            //设置
            R.id.account_setting_tv -> {
                startActivity(Intent(activity, SettingsActivity::class.java))
            }
            //头像
            R.id.account_avatar_civ -> {
                // getOss is called with the activity on every avatar tap, just before the picker
                // is launched.
                OssUploadFile.getOss(activity!!)

                takePhoto()

            }
            //一键恢复
            R.id.account_burn_recover_tv -> {
                // Only opens a confirm dialog; the clear request is sent from its confirm button.
                showRecoverDialog()
            }

            //用户动态
            R.id.account_broadcast_tv -> {
                // Opens the broadcast page for the user's own id, as a string, marked as coming
                // from the user center; CLEAR_TOP makes an existing instance of that activity in
                // the task come to the top, with the activities above it closed.
                val intent = Intent(activity, UserBroadcastActivity::class.java)
                intent.putExtra(UserBroadcastActivity.KEY_USER_ID, CacheManager.cacheInstance.userId.toString())
                intent.putExtra(UserBroadcastActivity.KEY_FROM, HomePage5Fragment.FROM_USER_CENTER)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
            R.id.mine_invite_tv -> {
                startActivity(Intent(activity, MineInviteActivity::class.java))

            }
            R.id.invite_copy_tv -> {
                // Copies only a non-empty invite code; before any profile is cached userVoResp is
                // null, isEmpty(null) is true, and the tap does nothing.
                if (!TextUtils.isEmpty(CacheManager.cacheInstance.userVoResp?.inviteCode)) {
                    Utils.copyClipboard(CacheManager.cacheInstance.userVoResp?.inviteCode!!)

                    showToast(R.string.copy_success_tips)
                }
            }


        }
    }

    /**
     * The request is posted with an empty string body only after confirmation; its success branch
     * in onSuccess resets the counter view.
     */
    fun showRecoverDialog() {
        val title = getString(R.string.mine_recover_title_tip)
        val tip = getString(R.string.mine_recover_tip)
        DialogFactory.showNormalDialog(activity!!, title, tip, object : DialogFactory.OnConfirmClickListener {
            override fun onClick() {
                onPost("/media/user/clearViewFriend", "")
            }
        }).show()


    }

    private fun takePhoto() {
        // Cleared before launching so loads triggered while the picker is open are skipped;
        // onActivityResult sets it back.
        isReloadEnabled = false
        val intentAlbum = Intent("android.intent.action.PICK")
        intentAlbum.setDataAndType(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            "image/*"
        )
        // The CHOOSE_PICTURE result comes back in onActivityResult, which hands it to popHelper.
        startActivityForResult(intentAlbum, CHOOSE_PICTURE)

    }

    /**
     * Any failed request, including the avatar update and the clear request, switches the page to
     * the network error view.
     */
    override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onError(url, errorCode, errorMsg, reqCode)
        loadingHelper.showNetWorkError()
    }

    /**
     * Dispatches on the URL exactly as it was sent; URLs with no branch, such as
     * /user/updateUserInfo, get only the base handling.
     */
    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when (url) {

            "user/profile" -> {
                loadingHelper.showContent()
                // Cached before drawing so other code, including the invite copy and
                // updateUserInfo, reads the same profile.
                var userVoResp = any as UserVoResp
                CacheManager.cacheInstance.userVoResp = userVoResp
                setUserView(userVoResp)
            }
            //获取用户钱包
            "/pay/userWallet/findUserWallet" -> {
                loadingHelper.showContent()
                walletResp = any as UserWalletResp

                // Stores the VIP flag in the cache as an Int only when the reply carries a
                // non-empty value; otherwise the cached flag keeps its previous value.
                if (!TextUtils.isEmpty(walletResp?.vipFlag)) {
                    CacheManager.cacheInstance.vip = walletResp?.vipFlag!!.toInt()
                }

                // Rewrites the balance because setUserView may have run first and shown "0"; the
                // string resource is formatted and then passed through Html.fromHtml, so any
                // markup in it is applied.
                var subTitleView = findViewById<TitleView>(R.id.account_money_tv).subTitleText
                subTitleView?.let {
                    subTitleView.text =
                        Html.fromHtml(getString(R.string.mine_money_tip, walletResp?.balance))
                }
            }

            "/media/user/clearViewFriend" -> {
                showToast(R.string.mine_recover_success_tip)
                // Sets the counter to "0" locally instead of reloading the profile.
                findViewById<TextView>(R.id.mine_burn_tv).text = getString(R.string.mine_burn_count, "0")

            }

        }

    }

    /**
     * Draws every profile field from one reply. It also reads walletResp for the balance and
     * remaining days, so those show "0" when the profile arrives before the wallet. Each view is
     * set visible before its checks, so a view hidden for an earlier profile reappears when data
     * arrives.
     */
    @SuppressLint("SetTextI18n")
    private fun setUserView(userVoResp: UserVoResp) {
        findViewById<TextView>(R.id.account_name_tv).text = userVoResp.nickname
        val subTitleView = findViewById<TitleView>(R.id.account_money_tv).subTitleText
        subTitleView?.let {
            // E.g. a null balance shows as "0" in the mine_money_tip text.
            val money = if (walletResp?.balance!=null) walletResp?.balance else "0"

            subTitleView.text = Html.fromHtml(getString(R.string.mine_money_tip, money))
        }
        findViewById<TextView>(R.id.account_lab_01).visibility = View.VISIBLE
        // A birthday of 0 counts as unset. Age is TimestampToYear() minus
        // TimestampTo10Year(birthday), e.g. a difference of 28 with job "teacher" gives
        // "28岁·teacher", and no job gives "28岁".
        if (userVoResp.birthday == 0L && TextUtils.isEmpty(userVoResp.job)) {
            findViewById<TextView>(R.id.account_lab_01).visibility = View.GONE
        } else if (TextUtils.isEmpty(userVoResp.job)) {
            val age = DateFormatUtil.TimestampToYear() - DateFormatUtil.TimestampTo10Year(userVoResp.birthday)
            findViewById<TextView>(R.id.account_lab_01).text = "$age" + "岁"
        } else if (userVoResp.birthday == 0L) {
            findViewById<TextView>(R.id.account_lab_01).text = userVoResp.job

        } else {
            val age = DateFormatUtil.TimestampToYear() - DateFormatUtil.TimestampTo10Year(userVoResp.birthday)

            findViewById<TextView>(R.id.account_lab_01).text = "$age" + "岁·" + userVoResp.job
        }
        findViewById<TextView>(R.id.account_lab_02).visibility = View.VISIBLE

        // E.g. height "170" and weight "60" give "170cm·60kg"; with no weight it shows "170cm",
        // and with both empty the label is hidden.
        if (TextUtils.isEmpty(userVoResp.height) && TextUtils.isEmpty(userVoResp.weight)) {
            findViewById<TextView>(R.id.account_lab_02).visibility = View.GONE
        } else if (TextUtils.isEmpty(userVoResp.height)) {
            findViewById<TextView>(R.id.account_lab_02).text = userVoResp.weight + "kg"

        } else if (TextUtils.isEmpty(userVoResp.weight)) {
            findViewById<TextView>(R.id.account_lab_02).text = userVoResp.height + "cm"

        } else {
            findViewById<TextView>(R.id.account_lab_02).text =
                userVoResp.height + "cm·" + userVoResp.weight + "kg"

        }
        findViewById<TextView>(R.id.invite_code_tv).text =
            getString(
                R.string.mine_invite_code,
                userVoResp.inviteCode
            )
        // The inviter row is shown only when the inviter has a nickname, but its text is filled
        // either way.
        if (TextUtils.isEmpty(userVoResp.inviteUser?.nickname)) {

            findViewById<TextView>(R.id.invite_tv).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.invite_tv).visibility = View.VISIBLE

        }
        findViewById<TextView>(R.id.invite_tv).text = getString(
            R.string.mine_invite,
            userVoResp.inviteUser?.nickname
        )
        // Clears any earlier icon first, so the VIP icon stays only when the sex 1, status "3"
        // branch adds it back.
        findViewById<TextView>(R.id.account_name_tv).setCompoundDrawables(null, null, null, null)

        // An empty view count shows as "0".
        val countViewMedia = if (TextUtils.isEmpty(userVoResp.countViewMedia)) "0" else userVoResp.countViewMedia
        findViewById<TextView>(R.id.mine_burn_tv).text =  getString(R.string.mine_burn_count, countViewMedia)


        val options: RequestOptions
        //1.女 2.男
        if (userVoResp.sex == 1) { //女
            options = RequestOptions.placeholderOf(R.drawable.ws_icon_woman)
                .error(R.drawable.ws_icon_woman)
            findViewById<TextView>(R.id.account_lab_03).text =  getString(R.string.edit_info_revenue) + userVoResp.annualSalary
            findViewById<TitleView>(R.id.account_historical_tv).visibility = View.GONE
            findViewById<View>(R.id.account_historical_line).visibility = View.GONE
            findViewById<TitleView>(R.id.account_league_tv).titleText?.let {
                it.text = getString(R.string.mine_league)
            }
            if ("3" == userVoResp.auditStatus) { //已经是盟主

                findViewById<TitleView>(R.id.account_league_tv).subTitleText?.let {
                    it.text = getString(R.string.mine_league)

                }
                // setCompoundDrawables draws with the drawable's own bounds, so bounds are set to
                // its minimum size first; if the activity is gone the drawable is null and no icon
                // is set.
                val drawable = activity?.resources?.getDrawable(R.drawable.hp_icon_vip)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                findViewById<TextView>(R.id.account_name_tv).setCompoundDrawables(null, null, drawable, null)
                findViewById<TextView>(R.id.account_tip_tv).text =  getString(R.string.mine_txt_hint)
                findViewById<TextView>(R.id.account_tip_tv).isSelected = true
                // This overwrites the subtitle set just above, so for status "3" it ends showing
                // the remaining days from walletResp, or "0" before the wallet loads.
                findViewById<TitleView>(R.id.account_league_tv).subTitleText?.let {

                    val days = if (walletResp?.surplusDays!=null) walletResp?.surplusDays else "0"

                    it.text = Html.fromHtml(getString(R.string.mine_member_surplus, days))
                }
            } else {
                findViewById<TitleView>(R.id.account_league_tv).subTitleText?.let {
                    it.text = getString(R.string.mine_member_01)
                }
                findViewById<TextView>(R.id.account_tip_tv).text = getString(R.string.mine_member_01)
                findViewById<TextView>(R.id.account_tip_tv).isSelected = false
            }

        } else {
            options = RequestOptions.placeholderOf(R.drawable.ws_icon_man)
                .error(R.drawable.ws_icon_man)
            findViewById<TextView>(R.id.account_lab_03).visibility = View.GONE
            findViewById<TitleView>(R.id.account_historical_tv).subTitleText?.let {
                it.text = getString(R.string.mine_number, userVoResp.visitCnt)

            }
            findViewById<TitleView>(R.id.account_historical_tv).visibility = View.VISIBLE
            findViewById<TitleView>(R.id.account_historical_tv).setRightDrawable(false)
            findViewById<View>(R.id.account_historical_line).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.mine_burn_layout).visibility = View.VISIBLE
            findViewById<View>(R.id.mine_burn_line).visibility = View.VISIBLE

            findViewById<TitleView>(R.id.account_league_tv).titleText?.let {
                it.text = getString(R.string.mine_identification)
            }
            auditStatus = userVoResp.auditStatus
            // Only statuses "1", "2" and "4" change the tip and subtitle; any other value leaves
            // them as the layout or an earlier profile set them.
            if ("1" == userVoResp.auditStatus) { //已经是未认证
                findViewById<TextView>(R.id.account_tip_tv).isSelected = false
                findViewById<TextView>(R.id.account_tip_tv).text = getString(R.string.mine_real_)
                findViewById<TitleView>(R.id.account_league_tv).subTitleText?.let {
                    it.text = getString(R.string.mine_identification_tip)
                }
            } else if ("2" == userVoResp.auditStatus) {   //已经认证中
                findViewById<TextView>(R.id.account_tip_tv).isSelected = true
                findViewById<TextView>(R.id.account_tip_tv).text = getString(R.string.mine_pass_real)
                findViewById<TitleView>(R.id.account_league_tv).setRightDrawable(false)
                findViewById<TitleView>(R.id.account_league_tv).subTitleText?.let {
                    it.text = getString(R.string.mine_auth)
                }
            }else if ("4" == userVoResp.auditStatus) {   //4 认证失败
                findViewById<TextView>(R.id.account_tip_tv).isSelected = false
                findViewById<TitleView>(R.id.account_league_tv).subTitleText?.let {
                    it.text = getString(R.string.mine_auditStatus_04)
                }
                findViewById<TitleView>(R.id.account_league_tv).setRightDrawable(false)
                findViewById<TextView>(R.id.account_tip_tv).text = getString(R.string.mine_real_)
            }
        }

        // The placeholder and error image depend on sex, chosen above; the avatar URL comes from
        // the profile just received.
        Glide.with(activity!!).load(userVoResp.avatar).apply(options)
            .into(findViewById<CircleImageView>(R.id.account_avatar_civ))
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Re-enables reloads on every result, whatever the request code; popHelper decides whether
        // the result is a picked image.
        isReloadEnabled = true
        popHelper?.onActivityResult(requestCode, resultCode, data)
    }


    override fun hasScrollView(): Boolean = true

    /**
     * Layout that must contain every id looked up in this class.
     */
    override fun getContentViewID(): Int = R.layout.fragment_home_page4

    companion object {

        /**
         * Stores both strings in the arguments bundle, which the framework restores when it
         * recreates the fragment, so onCreate can read them again.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            HomePage4Fragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
