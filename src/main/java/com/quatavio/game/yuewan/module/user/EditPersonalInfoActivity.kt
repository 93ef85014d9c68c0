/*
 * Lets the user view and edit their profile: on start it loads the current profile and the height
 * and weight option lists, then submits the edited fields as one UserInfoReq. The profile response
 * fills the views and seeds both userInfoReq and bean, and bean stays as the baseline that the
 * back-press check compares against. Each picker (date, looks, area, salary, photo, occupation
 * screen) reports back through a listener this class implements, and that callback writes the pick
 * into the views and into userInfoReq. Submitting copies the form into userInfoReq, validates it
 * and posts it. On success the cached sex is updated and the screen finishes, opening HomeActivity
 * instead in the complete-profile flow.
 */
package com.quatavio.game.yuewan.module.user

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valvovik.lib.ali_oss.OnUploadListener
import com.valvovik.lib.ali_oss.OssHanlderFactory
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.base.listener.HttpModelListener
import com.quatavio.game.yuewan.base.model.HttpGetModel
import com.quatavio.game.yuewan.constant.Constants
import com.quatavio.game.yuewan.home.HomeActivity
import com.quatavio.game.yuewan.http.req.UserInfoReq
import com.quatavio.game.yuewan.http.resp.BaseResp
import com.quatavio.game.yuewan.http.resp.ChildrenBean
import com.quatavio.game.yuewan.http.resp.DictionaryResp
import com.quatavio.game.yuewan.http.resp.UserVoResp
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.DateFormatUtil
import com.quatavio.game.yuewan.util.OssUploadFile
import com.quatavio.game.yuewan.widget.dialog.DialogFactory
import com.quatavio.game.yuewan.widget.pop.AreaPopupWindow
import com.quatavio.game.yuewan.widget.pop.SelectAreaPopHelper
import com.quatavio.game.yuewan.widget.pop.SelectDatePopHelper
import com.quatavio.game.yuewan.widget.pop.SelectLookPopHelper
import com.quatavio.game.yuewan.widget.pop.SelectPicPopHelper
import com.quatavio.game.yuewan.widget.pop.CHOOSE_PICTURE
import com.quatavio.game.yuewan.widget.pop.SelectSalaryPopHelper
import com.quatavio.game.yuewan.widget.wheelview.OnWheelScrollListener
import com.quatavio.game.yuewan.widget.wheelview.WheelView

import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.activity_edit_personal.*

class EditPersonalInfoActivity : HttpActivity(), SelectLookPopHelper.OnLookListener, SelectDatePopHelper.OnAgeListener,
    AreaPopupWindow.OnAreaListener, SelectSalaryPopHelper.OnSalaryListener, SelectPicPopHelper.IPickPhotoListener {
    // Profile as returned by user/profile. It is null until that response arrives, so an early
    // back press compares every field against null.
    var bean: UserVoResp? = null
    // Handed to lookPopHelper at construction while still empty. The dictionary responses later
    // replace the helper's lists outright and never fill these two.
    var mHeighList = ArrayList<DictionaryResp>() //身高配置集合
    var mWeightList = ArrayList<DictionaryResp>() //体重配置集合
    // Set only from the loaded profile and written to CacheManager after a successful update;
    // nothing on this screen edits it.
    var mSex: Int = 0 //性别

    private var datePopHelper //生日
            : SelectDatePopHelper? = null
    private var lookPopHelper //外貌管理
            : SelectLookPopHelper? = null

    //上传头像
    private var popHelper: SelectPicPopHelper? = null
    // Request body built up across the picker callbacks, setProfileView and setUserResp; it is the
    // single object that updateUser posts.
    var userInfoReq = UserInfoReq()
    // Holds the URL reported by the upload, which onComplete then shows and stores as the avatar.
    var picUrl = ""

    private var areaPopHelper // 选择所在地
            : SelectAreaPopHelper? = null

    private var salaryPopHelper //年收入
            : SelectSalaryPopHelper? = null
    var type = ""

    // The layout must be set before initView, because initView touches the synthetic view
    // properties straight away.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_personal)
        initView()
        initListener()
    }

    fun initView() {
        // Loading stays visible until the weight dictionary succeeds (showContent) or any request
        // other than the update fails (showNetWorkError).
        loadingHelper.showLoading()
        // "1" marks the complete-profile flow. It preloads the OSS parameters, shows edit_perfect
        // instead of edit_01, and relabels the submit button. Any other value, or none, is ordinary
        // editing.
        type = intent.getStringExtra("IMPROVE_DATA") ?: ""
        if ("1" == type) {
            title_view.text = getString(R.string.edit_ws_title)
            OssUploadFile.getOss(baseContext)  //初始化拉取阿里bucket 参数
            edit_perfect.visibility = View.VISIBLE
            edit_01.visibility = View.GONE
            auth_upload.text = getString(R.string.edit_welcome_into)
        } else {
            edit_perfect.visibility = View.GONE
            edit_01.visibility = View.VISIBLE
        }
        datePopHelper = SelectDatePopHelper(this, System.currentTimeMillis(), this)
        // Both lists are still empty here; onSuccess swaps in the fetched lists once they arrive,
        // so lookPopHelper must exist before loadData runs.
        lookPopHelper = SelectLookPopHelper(this, mHeighList, mWeightList, this)

        popHelper = SelectPicPopHelper(this, this)
        loadData()
    }

    // Only sex 1 reveals the salary row and its divider. Any other value leaves their visibility
    // as the layout set it.
    private fun setSexView(sex: Int) {
        edit_sex_tv.text = getString(if (1 == sex) R.string.male else R.string.female)
        if (sex == 1) {
            edit_salary_ll.visibility = View.VISIBLE
            edit_view_01.visibility = View.VISIBLE
        }
    }

    // A reload repeats all three requests, not just the one that failed.
    override fun onReload() {
        super.onReload()
        loadData()
    }

    // Fires three independent requests whose responses may arrive in any order; onSuccess tells
    // them apart by url or by reqCode.
    private fun loadData() {
        profile()
        dictionary("HEIGHT_TAG", Constants.REQUST.REQ_HEIGHT)
        dictionary("WEIGHT_TAG", Constants.REQUST.REQ_WEIGHT)
    }


    // A regionId of "0" asks for provinces. Any other id fills the children of the province at
    // provinceIndex. With the default index of -1, a non-"0" response changes nothing.
    fun getRegionChild(regionId: String = "0", provinceIndex: Int = -1) {
        // The response is handled by this listener rather than by the activity's onSuccess, so
        // region data never reaches that method.
        HttpGetModel(object : HttpModelListener {

            override fun onSuccess(url: String, baseResp: BaseResp<*>, reqCode: Int) {
                // The result is treated as the list of child regions of regionId.
                val childrenList: List<ChildrenBean> = baseResp.result as List<ChildrenBean>
                if (regionId == "0") { //省级行政单位的
                    showSelectAreaPop(childrenList)
                } else { //对应下级行政单位数据
                    val items = areaPopHelper?.areaPopWindow?.dataList
                    // Both the popup's list and a non-negative index are required. A non-"0" id
                    // passed with the default index therefore stops here.
                    if (items != null && provinceIndex >= 0) {
                        items[provinceIndex].items = childrenList //地级行政单位
                        // initCity refreshes the city wheel for that province now that its
                        // children are attached.
                        areaPopHelper?.areaPopWindow?.initCity(provinceIndex)
                    }
                }
            }

            // Failures are ignored here, so the area popup simply doesn't open or update.
            override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {

            }

        }).doGet("/user/region/child", mapOf("regionId" to regionId), Constants.REQUST.REQ_TREE)
    }

    /**
     * 展示所在地省级单位数据
     */
    fun showSelectAreaPop(province: List<ChildrenBean>) {
        // The first province's children are requested up front so the default selection has city
        // data. An empty province list skips this and the popup still opens. The request is
        // asynchronous, so areaPopHelper is assigned below before its response is applied.
        val id = province.getOrNull(0)?.id
        if (id != null) {
            getRegionChild(id, 0)
        }
        areaPopHelper = SelectAreaPopHelper(this, province, this)
        areaPopHelper?.showAreaPopupWindow(edit_rl)
        areaPopHelper?.areaPopWindow?.yearListener =
            object : OnWheelScrollListener {
                override fun onScrollingStarted(wheel: WheelView?) {
                }

                // When the province wheel stops, children are fetched only if that province's
                // items are still null, so a province whose children have loaded isn't requested
                // again. For example, stopping on index 3 with no items calls
                // getRegionChild(province[3].id, 3).
                override fun onScrollingFinished(wheel: WheelView?) {
                    val currentItem = wheel?.currentItem ?: -1
                    if (currentItem < 0) return
                    if (province[currentItem].items != null) return
                    getRegionChild(province[currentItem].id ?: "0", currentItem)
                }

            }
    }


    // This URL string must equal the one onSuccess checks, or the profile never reaches
    // setProfileView.
    private fun profile() {
        onForm("user/profile")
    }

    // requestType comes back as the reqCode that onSuccess branches on.
    private fun dictionary(fieldTag: String, requestType: Int) {
        onGet("user/dictionary/field", mapOf("fieldTag" to fieldTag), requestType)
    }

    // Its success branch in onSuccess finishes the activity. Its failure doesn't switch to the
    // network-error view.
    private fun updateUser() {
        onPost("/user/updateUserInfo", userInfoReq, Constants.REQUST.REQ_UPDATE_USER)
    }

    // The activity itself listens to every one of these views; onClick dispatches by view id.
    fun initListener() {
        edit_nickname_tv.setOnClickListener(this)
        edit_id_tv.setOnClickListener(this)
        edit_age_ll.setOnClickListener(this)
        edit_looks_tv.setOnClickListener(this)
        edit_trade_tv.setOnClickListener(this)
        edit_location_tv.setOnClickListener(this)
        edit_revenue_tv.setOnClickListener(this)
        auth_upload.setOnClickListener(this)
        account_upload_tv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.account_upload_tv -> takePhoto() // 头像

            // Taps on the nickname and id views do nothing beyond the base class handling.
            R.id.edit_nickname_tv -> {
                //昵称设置
            }
            R.id.edit_id_tv -> {
                //id  设置
            }

            R.id.edit_age_ll -> {
                //出生日期
                datePopHelper?.showDatePopupWindow(edit_rl)
            }
            R.id.edit_looks_tv -> {
                //外貌管理  身高体重
                lookPopHelper?.showLookPopupWindow(edit_rl)
            }
            R.id.edit_location_tv -> {
                //所在地区
                getRegionChild()
            }
            // Request code 100 is matched in onActivityResult, which also requires result code 200
            // and reads a fieldName extra.
            R.id.edit_trade_tv -> {
                //职业   需要跳转页面
                startActivityForResult(Intent(this, OccupationActivity::class.java), 100)
            }
            // Salary options are fetched again on every tap. The popup is built and shown in
            // onSuccess under REQ_SALARY.
            R.id.edit_revenue_tv -> {
                //年收入  需要接口
                dictionary("ANNUAL_SALARY_TAG", Constants.REQUST.REQ_SALARY)

            }
            R.id.auth_upload -> {
                // The form is copied into userInfoReq before validation, because isOrNull reads
                // userInfoReq.avatar alongside the views.
                setUserResp()
                if (isOrNull()) {
                    updateUser()
                }
            }
        }
    }

    /**
     * 将界面上的用户信息写入更新请求
     */
    private fun setUserResp() {
        // Overwrites the request with the displayed text. Birthday and job come from views that
        // their callbacks also update, so both sources agree.
        userInfoReq.id = edit_id_tv.text.toString()
        userInfoReq.nickname = edit_nickname_tv.text.toString()
        // Annual salary is copied only when the sex text equals this literal. Otherwise the value
        // set earlier, by onSalaryResponse or not at all, stays in the request.
        if ("男" == edit_sex_tv.text.toString()) {  //男性  年收入添加
            userInfoReq.annualSalary = edit_revenue_tv.text.toString()
        }
        userInfoReq.birthday = edit_age_tv.text.toString()
        userInfoReq.job = edit_trade_tv.text.toString()
        userInfoReq.qq = edit_qq_edt.text.toString()
        userInfoReq.wechat = edit_chat_edt.text.toString()

        // An empty introduction leaves the earlier request value in place rather than clearing it.
        if (!TextUtils.isEmpty(edit_introduce_edt.text.toString())) {
            userInfoReq.introduction = edit_introduce_edt.text.toString()
        }
        if (!TextUtils.isEmpty(edit_nickname_tv.text.toString())) {
            userInfoReq.nickname = edit_nickname_tv.text.toString()
        }
    }

    /**
     * 打开系统图库选择图片
     */
    private fun takePhoto() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        // The picked image comes back through onActivityResult, which forwards every result to
        // popHelper.
        startActivityForResult(intent, CHOOSE_PICTURE)
    }

    /**
     * 提交信息 需要做非空验证
     */
    private fun isOrNull(): Boolean {
        // Checks run in this order and stop at the first failure, showing one toast: avatar,
        // trimmed nickname, location, then salary when the sex text matches the literal. Returns
        // true only if all of them pass.
        if (TextUtils.isEmpty(userInfoReq.avatar)) {
            showToast(getString(R.string.edit_avatar_empty))
            return false
        }
        if (TextUtils.isEmpty(edit_nickname_tv.text.toString().trim())) {
            showToast(getString(R.string.edit_nickname_empty))
            return false
        }
        if (TextUtils.isEmpty(edit_location_tv.text.toString())) {
            showToast(getString(R.string.edit_location_empty))
            return false
        }
        if ("男" == edit_sex_tv.text.trim().toString() && TextUtils.isEmpty(edit_revenue_tv.text.toString())) {
            showToast(getString(R.string.edit_salary_empty))
            return false
        }
        return true

    }


    override fun onPickResponse(uri: Uri) {
        // The URI's path is passed as the local file path to upload.
        val picList = arrayOf(uri.path)
        OssHanlderFactory.put(picList, object : OnUploadListener {
            // Each success overwrites picUrl; with one file, it ends up holding that file's URL.
            override fun onUploadSuccess(filepath: String, url: String) {
                picUrl = url
            }

            override fun onUploadFail(filepath: String, e: Exception) {
                dismissLoading()
                showToast(
                    resources.getString(R.string.file_upload_failed_) + filepath +
                            " " + e.message
                )
            }

            // Loads and stores whatever picUrl holds at this point. isOrNull only requires that
            // the avatar is non-empty.
            override fun onComplete() {
                showToast(getString(R.string.album_upload_hint))
                val options =
                    RequestOptions.placeholderOf(R.mipmap.icon_default_avatar)
                        .error(R.mipmap.icon_default_avatar)
                Glide.with(mContext!!).load(picUrl)
                    .apply(options)
                    .into(findViewById<CircleImageView>(R.id.account_avatar_civ))
                userInfoReq.avatar = picUrl
            }
        })

    }


    // The birthday string goes straight into the request; age is not used.
    override fun onAgeResponse(birthday: String, age: Int) {
        edit_age_tv.text = birthday
        userInfoReq.birthday = birthday
    }

    override fun onLookResponse(
        height: String,
        heightId: String,
        weight: String,
        weightId: String
    ) {
        // Labels are displayed but ids are sent. For example, height "170" with id "h1" and weight
        // "60" with id "w1" show as 170-60 and send h1 and w1.
        edit_looks_tv.text = "$height-$weight"
        userInfoReq.height = heightId
        userInfoReq.weight = weightId
    }

    override fun onClick(
        province: String?,
        provinceId: String?,
        city: String?,
        cityId: String?,
        county: String?,
        countyId: String?
    ) {

        // Only province and city are shown, and cityId is sent as the region. The county values
        // are ignored.
        edit_location_tv.text = "$province-$city"
        userInfoReq.regionId = cityId.toString()

    }

    // The displayed label itself is stored in annualSalary. setUserResp copies that same text
    // again when the sex literal matches.
    override fun onSalaryResponse(salary: String, salaryId: String) {
        edit_revenue_tv.text = salary
        userInfoReq.annualSalary = salary

    }

    // A failed update leaves the form on screen for retry. Any other failed request replaces the
    // content with the network-error view.
    override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onError(url, errorCode, errorMsg, reqCode)
        if (reqCode != Constants.REQUST.REQ_UPDATE_USER) {
            loadingHelper.showNetWorkError()
        }

    }

    // The profile is routed by url, and the dictionaries and update by reqCode, so both checks run
    // for every response.
    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        if ("user/profile" == url) { //  用户信息
            setProfileView(any as UserVoResp)
        }
        if (reqCode == Constants.REQUST.REQ_WEIGHT) {
            // Weight is the only response that ends the loading state, so the form stays covered
            // until it arrives, whatever order the others finish in.
            loadingHelper.showContent()
            //体重
            val weight = any as List<DictionaryResp>
            if (null != lookPopHelper) {
                // lookPopHelper is created in initView before loadData, so it is already set when
                // these responses arrive.
                lookPopHelper?.weightList = weight as ArrayList<DictionaryResp>
            }

        } else if (reqCode == Constants.REQUST.REQ_HEIGHT) {
            //身高
            val height = any as List<DictionaryResp>
            if (null != lookPopHelper) {
                lookPopHelper?.heighList = height as ArrayList<DictionaryResp>
            }
        } else if (reqCode == Constants.REQUST.REQ_SALARY) {
            //年收入  显示/弹出 选择收入弹框
            salaryPopHelper = SelectSalaryPopHelper(this, any as ArrayList<DictionaryResp>, this)
            salaryPopHelper?.showSalaryPopupWindow(edit_rl)
        } else if (reqCode == Constants.REQUST.REQ_UPDATE_USER) {
            // The cached sex comes from mSex, the loaded value, because this screen never edits
            // sex.
            CacheManager.getCacheInstance().sex = mSex
            // In the complete-profile flow, the replenishInfo flag is cleared and HomeActivity
            // replaces this screen. Ordinary editing just toasts and closes.
            if ("1" == type) {
                CacheManager.getCacheInstance().replenishInfo = false
                startActivity(Intent(this, HomeActivity::class.java))
                finish()
            } else {
                showToast("更新用户信息成功")
                finish()
            }

        }
    }

    // Seeds only weight, height, regionId and avatar into userInfoReq. The other request fields
    // are filled from the views later by setUserResp.
    private fun setProfileView(bean: UserVoResp) {
        this.bean = bean
        userInfoReq.weight = bean.weight
        userInfoReq.height = bean.height
        userInfoReq.regionId = bean.regionId
        userInfoReq.avatar = bean.avatar
        edit_id_tv.text = bean.id
        edit_nickname_tv.setText(bean.nickname)
        mSex = bean.sex
        setSexView(bean.sex)
        // A birthday of 0 shows as empty rather than as a formatted date.
        edit_age_tv.text = if (bean.birthday!=0L) DateFormatUtil.timeToString(bean.birthday) else ""
        if (!TextUtils.isEmpty(bean.height) && !TextUtils.isEmpty(bean.weight)) {
            // Height and weight appear only when both are present, with units appended; for
            // example 170 and 60 show as 170CM-60KG.
            edit_looks_tv.text = "${bean.height}CM-${bean.weight}KG"
        }
        edit_revenue_tv.text = bean.annualSalary
        edit_trade_tv.text = bean.job
        // Names are joined with no separator, unlike the province-city text that the area picker
        // writes.
        val areaName: String =
            (if (!TextUtils.isEmpty(bean.provinceName)) bean.provinceName else "") +
                    (if (!TextUtils.isEmpty(bean.cityName)) bean.cityName else "") +
                    if (!TextUtils.isEmpty(bean.areaName)) bean.areaName else ""
        edit_location_tv.text = areaName

        val options = RequestOptions.placeholderOf(R.mipmap.icon_default_avatar)
            .error(R.mipmap.icon_default_avatar)
        Glide.with(mContext!!).load(bean.avatar).apply(options)
            .into(findViewById<CircleImageView>(R.id.account_avatar_civ))
        edit_qq_edt.setText(bean.qq)
        edit_chat_edt.setText(bean.wechat)
        edit_introduce_edt.setText(bean.introduction)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to popHelper first, so photo picks are handled there whatever the
        // request code.
        popHelper?.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == 200 && data != null) {
            val fieldName = data.getStringExtra("fieldName")
            userInfoReq.job = fieldName
            edit_trade_tv.text = fieldName
        }
    }

    override fun onBackPressed() {
        // The form is copied into userInfoReq first, so the comparison sees what is currently on
        // screen.
        setUserResp()
        if (isNeedShowExitTip()) {
            val tip = getString(R.string.edit_give_up_tip)
            DialogFactory.showNormalDialog(
                this, null, tip,
                object : DialogFactory.OnConfirmClickListener {
                    override fun onClick() {
                        finish()
                    }
                }
            ).show()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 判断 是否需要添加提示
     */
    fun isNeedShowExitTip(): Boolean {
        // Returns true at the first field that differs from the loaded bean, using isModify's rule
        // that empty equals empty. annualSalary is checked last and decides the result if nothing
        // else changed.
        if (isModify(bean?.avatar, userInfoReq.avatar)) {
            return true
        }
        if (isModify(bean?.weight, userInfoReq.weight)) {
            return true
        }
        if (isModify(bean?.height, userInfoReq.height)) {
            return true
        }
        if (isModify(bean?.regionId, userInfoReq.regionId)) {
            return true
        }
        // Birthday is compared as formatted text, because the request holds a string while the
        // bean holds a timestamp.
        if (isModify(DateFormatUtil.timeToString(bean?.birthday), userInfoReq.birthday)) {
            return true
        }
        if (isModify(bean?.introduction, userInfoReq.introduction)) {
            return true
        }
        if (isModify(bean?.job, userInfoReq.job)) {
            return true
        }
        if (isModify(bean?.nickname, userInfoReq.nickname)) {
            return true
        }
        if (isModify(bean?.qq, userInfoReq.qq)) {
            return true
        }
        if (isModify(bean?.wechat, userInfoReq.wechat)) {
            return true
        }
        return isModify(bean?.annualSalary, userInfoReq.annualSalary)
    }

    // Null and empty count as the same value. Two non-empty values differ only by exact,
    // case-sensitive text, and one empty plus one non-empty counts as a change. For example,
    // (null, "") gives false, ("a", "A") gives true, and ("a", null) gives true.
    fun isModify(oldValue: String?, newValue: String?): Boolean {
        if (TextUtils.isEmpty(oldValue) && TextUtils.isEmpty(newValue)) {
            return false
        }
        if (!TextUtils.isEmpty(oldValue) && !TextUtils.isEmpty(newValue)) {
            return !oldValue.equals(newValue, ignoreCase = false)
        }

        return true
    }
}
