/*
 * Shows a paged, pull-to-refresh list of moments with time, sex and region filters, and handles
 * the like, enter, report and delete actions raised by the list adapter. Every filter choice is
 * written into the BroadcastBoReq held in requestBo.param. Once setLocation has set isInit, a
 * filter change calls onReload, which resets to page 1 and posts "media/moments/v2/list" through
 * queryList. Responses arrive in onSuccess keyed by URL: list pages are appended and the page
 * counter advanced, while like and enter results are re-sent as local broadcasts that the two
 * receiver executors turn back into adapter updates. The three filter checkboxes act as one
 * single-choice group, and they share one PopupWindow field for their pickers.
 */
package com.quatavio.game.yuewan.home.page5

import android.content.BroadcastReceiver
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.amap.api.services.core.LatLonPoint
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.adapter.broadcast.BroadcastAdapter
import com.quatavio.game.yuewan.base.ArrayListAdapter
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.base.HttpFragment
import com.quatavio.game.yuewan.base.LocationActivity
import com.quatavio.game.yuewan.bean.BroadcastBean
import com.quatavio.game.yuewan.bean.RegionVo
import com.quatavio.game.yuewan.bean.ShareModel
import com.quatavio.game.yuewan.constant.IntentConstants.ActivityRequestCode
import com.quatavio.game.yuewan.http.req.BroadcastBoReq
import com.quatavio.game.yuewan.http.req.BroadcastPageReq
import com.quatavio.game.yuewan.http.req.EnterMomentBo
import com.quatavio.game.yuewan.http.resp.BroadcastListPageVo
import com.quatavio.game.yuewan.http.resp.EnterResultVo
import com.quatavio.game.yuewan.http.resp.LikeResultVo
import com.quatavio.game.yuewan.module.chat.ChatActivity
import com.quatavio.game.yuewan.module.square.ComplaintsActivity
import com.quatavio.game.yuewan.receiver.EnterMomentReceiverExcutor
import com.quatavio.game.yuewan.receiver.MomentLikeReceiverExcutor
import com.quatavio.game.yuewan.receiver.ReceiverExcutor
import com.quatavio.game.yuewan.receiver.ReceiverFactory
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.CacheUtils
import com.quatavio.game.yuewan.util.checkEmptyState
import com.quatavio.game.yuewan.util.WindowsUtil
import com.quatavio.game.yuewan.widget.HomeAreaView
import com.quatavio.game.yuewan.widget.dialog.DialogFactory
import io.reactivex.functions.Consumer
import java.text.ParseException

/**
 * The fragment is its own OnCheckedChangeListener so that all three filter checkboxes go through
 * onCheckedChanged, which keeps at most one of them checked.
 */
class HomePage5Fragment : HttpFragment(), CompoundButton.OnCheckedChangeListener {

    /**
     * This is the row last picked in the time popup; getTimeAndSexFilterView uses it to pre-check
     * that row when the popup opens again.
     */
    private var timeFilterIndex = 0

    /**
     * Row 0 maps to timeType 2 and any other row maps to 1. Before isInit is set, the choice only
     * updates the label and the request, and nothing is reloaded.
     */
    private fun setTimeFilterIndex(index: Int) {
        timeFilterIndex = index
        val view = this.view!!.findViewById<CheckBox>(R.id.btn_time_filter)
        view.text = resources.getStringArray(R.array.broadcast_time_filter_label)[index]
        (requestBo.param as BroadcastBoReq).timeType = if (index == 0) 2 else 1
        if (isInit)
            onReload()
    }


    /**
     * This is the row last picked in the sex popup, used the same way as timeFilterIndex.
     */
    private var sexFilterIndex = 0

    /**
     * Rows are mapped to the request's sex code in swapped order: row 1 sends 2, row 2 sends 1,
     * and row 0 (or any other row) sends null, which means no sex filter.
     */
    private fun setSexFilterIndex(index: Int) {
        sexFilterIndex = index
        val view = this.view!!.findViewById<CheckBox>(R.id.btn_sex_filter)
        view.text = resources.getStringArray(R.array.broadcast_sex_filter_label)[index]
        (requestBo.param as BroadcastBoReq).sex = (
            when (index) {
                1 -> 2
                2 -> 1
                else -> null
            }
        )
        if (isInit)
            onReload()
    }


    /**
     * The label shows the city name, or the province name when the city name is blank. The request
     * gets a null regionValue for the near-me entry (id "0") or for null, so either one means "no
     * region".
     */
    var chooseRegionVo: RegionVo? = null
        set(value) {
            field = value
            val view = this.view!!.findViewById<CheckBox>(R.id.btn_district_filter)
            // When the value is null, both names are null and the checkbox text is cleared.
            val name = if (field?.cityName.isNullOrBlank()) field?.provinceName else field?.cityName
            view.text = name

            (requestBo.param as BroadcastBoReq).regionValue = (
                if (value?.id == "0" || value == null) {
                    null
                } else {
                    value.id
                }
            )

            if (isInit)
                onReload()
        }

    /**
     * This one field is shared by the time, sex and area pickers; each show method dismisses
     * whatever popup is open before it replaces this reference.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * This caches the province list from the first "user/region/child" response with
     * nearMeRegionVo at index 0; child lists are later stored in each province's items.
     */
    var rootRegions = arrayListOf<RegionVo>()
    /**
     * It is assigned in onViewCreated, so the region branch of onSuccess and the area picker rely
     * on the view having been created.
     */
    lateinit var nearMeRegionVo: RegionVo

    /**
     * These are only read back from the arguments that newInstance sets.
     */
    private var param1: String? = null
    private var param2: String? = null

    var broadcastAdapter = BroadcastAdapter()//广播适配器
    /**
     * This holds the adapter position of the row awaiting deletion; onDelete sets it and the
     * "media/moments/delete" success handler consumes it.
     */
    var adapterIndex = -1
    /**
     * This carries the page number, the page size and the filter param for every list request;
     * page is 1-based.
     */
    var requestBo = BroadcastPageReq()
    var receiver: BroadcastReceiver? = null
    var latLonPoint: LatLonPoint? = null
    var userId: String? = null
    /**
     * It stays false until setLocation runs; it stops the filter setters from reloading while the
     * view is still being set up.
     */
    var isInit: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }


    override fun getContentViewID(): Int = R.layout.fragment_broadcast

    /**
     * Page 1 is reloaded on every resume, whether or not isInit is set, so returning from another
     * screen refreshes the list.
     */
    override fun onResume() {
        super.onResume()
        onReload()
    }

    /**
     * The subscription removes its own "SHARE_WX" key on the first event, so each share registers
     * again through onShare. Only type 0 reports the share count.
     */
    fun registerShareBus() {
        mRxManager.on("SHARE_WX", Consumer<Int> { type ->
            mRxManager.removeRxBusByKey("SHARE_WX")

            if (type == 0) {
                (activity as HttpActivity).postShareCount(7)
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The near-me entry uses id "0" as its "no region" marker; both chooseRegionVo and the
        // area picker test for that value.
        nearMeRegionVo = RegionVo("0", resources.getString(R.string.broadcast_district_filter_label))
        nearMeRegionVo.id = "0"
        // Going through the setter writes the label and clears regionValue; there is no reload
        // here because isInit is still false.
        chooseRegionVo = nearMeRegionVo

        val timeFilterLabels = resources.getStringArray(R.array.broadcast_time_filter_label)
        val timeFilterView = view.findViewById<CheckBox>(R.id.btn_time_filter)
        timeFilterView.text = timeFilterLabels[0]
        view.findViewById<CheckBox>(R.id.btn_time_filter).setOnCheckedChangeListener(this)

        val sexFilterLabels = resources.getStringArray(R.array.broadcast_sex_filter_label)
        val sexFilterView = view.findViewById<CheckBox>(R.id.btn_sex_filter)
        sexFilterView.text = sexFilterLabels[0]
        view.findViewById<CheckBox>(R.id.btn_sex_filter).setOnCheckedChangeListener(this)

        view.findViewById<CheckBox>(R.id.btn_district_filter).text =
                resources.getString(R.string.broadcast_district_filter_label)
        view.findViewById<CheckBox>(R.id.btn_district_filter).setOnCheckedChangeListener(this)

        // Refresh starts again from page 1, while load-more asks for requestBo.page, which
        // onSuccess has already advanced past the last page loaded.
        view.findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                queryList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                onReload()
            }
        })


        view.findViewById<RecyclerView>(R.id.list_view).adapter = broadcastAdapter

        broadcastAdapter.onShareLisener = object : DialogFactory.OnShareListener {
            override fun onShare() {
                registerShareBus()
            }
        }
        broadcastAdapter.onThumbUpListenr = object : BroadcastAdapter.OnThumbUpListenr {
            override fun onThumbUp(position: Int, uniqueId: String?) {
                // With no location yet, the tap only asks the host activity for its cached
                // location, and no like request is sent for that tap.
                if (latLonPoint == null) {
                    startLocation() //获取缓存中的经纬度
                } else {
                    onForm(
                        "media/moments/thumbUp", mapOf(
                            "momentId" to uniqueId,
                            "lat" to latLonPoint?.latitude,
                            "lon" to latLonPoint?.longitude
                        )
                    )
                }
            }
        }

        // Tapping the empty-list placeholder opens the publish screen through the host activity.
        broadcastAdapter.setOnEmptyViewClickListener(object : ArrayListAdapter.OnEmptyItemClickListener {
            override fun onClick() {
                (activity as HttpActivity).goPubBroadcast()
            }
        })

        broadcastAdapter.onReportListener = object : DialogFactory.OnReportListener {
            override fun onReport(shareModel: ShareModel) {
                val intent = Intent(context, ComplaintsActivity::class.java)
                val bundle = Bundle()
                // A share model of type 0 is reported as complaint type 2, and any other type as
                // 1.
                bundle.putInt(ComplaintsActivity.KEY_TYPE, if (shareModel.type == 0) 2 else 1)
                bundle.putString(ComplaintsActivity.KEY_ID, shareModel.unitqueId)
                intent.putExtras(bundle)
                startActivityForResult(intent, ActivityRequestCode.ComplaintsActivity)
            }
        }
        broadcastAdapter.onDeleteListener = object : BroadcastAdapter.OnDeleteListener {
            override fun onDelete(position: Int, uniqueId: String?) {
                // The position is stored before the dialog opens because the delete response
                // carries nothing that locates the row.
                adapterIndex = position
                showDeleteDialog(uniqueId)
            }
        }
        broadcastAdapter.onEnterListener = object : BroadcastAdapter.OnEnterListener {
            override fun onEnter(uniqueId: String?, isEntered: Boolean) {
                // A null id is ignored. An already-entered moment only shows the success toast and
                // sends no request.
                uniqueId?.let {
                    if (isEntered) {
                        showToast(R.string.notice_enter_success)
                    } else {
                        enterMoment(uniqueId)
                    }
                }
            }
        }


        // One receiver is built from both executors, and the same instance is handed to
        // unRegisterReceiver in onDestroyView.
        receiver = ReceiverFactory.createActionReceiver(
            arrayListOf<ReceiverExcutor>(
                momentLikeReceiverExcutor, enterMomentReceiverExcutor
            )
        )

        startLocation() //获取缓存中的经纬度
    }

    /**
     * The confirm button posts the delete request; the row is removed in onSuccess at
     * adapterIndex, not here.
     */
    fun showDeleteDialog(uniqueId: String?) {
        val dialog = DialogFactory.showNormalDialog(
            activity!!,
            null,
            getString(R.string.broadcast_delete_broadcast),
            object : DialogFactory.OnConfirmClickListener {
                override fun onClick() {
                    onForm(
                        "media/moments/delete", mapOf(
                            "id" to uniqueId
                        )
                    )
                }
            }
        )
        // Any exception thrown while showing the dialog is printed and swallowed, so the fragment
        // carries on without a dialog.
        try {
            dialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The host activity must be a LocationActivity, because the cast fails otherwise.
     */
    fun startLocation() {
        (activity as LocationActivity).getCacheLocation()
    }

    fun enterMoment(uniqueId: String) {
        // The path has a leading slash, and the onSuccess branch matches it with the same slash,
        // so the two strings must change together.
        onPost("/media/moments/enter", EnterMomentBo(latLonPoint?.latitude.toString(), latLonPoint?.longitude.toString(), uniqueId))
    }

    /**
     * The receiver is unregistered before super runs, while the fragment's state is still intact.
     */
    override fun onDestroyView() {
        if (receiver != null)
            ReceiverFactory.unRegisterReceiver(receiver!!)
        super.onDestroyView()
    }

    /**
     * This is the call that turns on loading: it stores the location and user filter, sets isInit
     * and reloads. Any non-blank from sets queryType 1 and clears timeType; FROM_USER_CENTER then
     * sets timeType back to 2 and marks the adapter rows as the user's own. For example, from =
     * FROM_USER_DETAIL leaves timeType null, while from = null keeps whatever the time filter set.
     */
    fun setLocation(latLonPoint: LatLonPoint?, userId: String? = null, from: String? = null) {
        this.latLonPoint = latLonPoint
        this.userId = userId
        (requestBo.param as BroadcastBoReq).lat = latLonPoint?.latitude
        (requestBo.param as BroadcastBoReq).lon = latLonPoint?.longitude
        (requestBo.param as BroadcastBoReq).userId = userId
        if (!from.isNullOrBlank()) {
            (requestBo.param as BroadcastBoReq).queryType = 1
            (requestBo.param as BroadcastBoReq).timeType = null
        } else {
            (requestBo.param as BroadcastBoReq).queryType = null
        }
        if (from == FROM_USER_CENTER) {
            broadcastAdapter.isMine = true
            (requestBo.param as BroadcastBoReq).timeType = 2
        }
        // The filter bar is shown only when no userId is given, so a single user's list cannot be
        // filtered.
        view!!.findViewById<LinearLayout>(R.id.btn_filter).visibility = if (userId.isNullOrBlank()) View.VISIBLE else View.GONE
        isInit = true
        onReload()
    }

    @Throws(ParseException::class)
    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when (url) {
            "media/moments/thumbUp" -> {
                // A like result is re-sent as "action_moment_like" with this class's simple name
                // as key_from, and momentLikeReceiverExcutor then updates the matching row.
                any ?: return
                any as LikeResultVo
                val intent = Intent("action_moment_like")
                val bundle = Bundle()
                bundle.putSerializable("key_data", any)
                bundle.putString("key_from", javaClass.simpleName)
                intent.putExtras(bundle)
                ReceiverFactory.localBroadcastManager?.sendBroadcast(intent)
            }
            "media/moments/v2/list" -> {
                loadingHelper.showContent()

                // A null body still ends the refresh or load-more for the current page before the
                // branch returns.
                any ?: view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh).checkEmptyState(requestBo.page)
                any ?: return
                any as BroadcastListPageVo
                // Whether to clear the list depends on the page number in the response, not on
                // requestBo.page, so a stale page-1 reply also resets the list.
                if (any.page == 1) {
                    broadcastAdapter.clean()
                }
                //将返回结果转化为自己的数据类型
                val dataList = arrayListOf<BroadcastBean>()
                any.datas?.forEach {
                    dataList.add(BroadcastBean.fromBroadcastListVo(it))
                }
                broadcastAdapter.addAll(dataList)
                // The second argument says whether the page came back full. For example, with size
                // 10, a reply of 10 rows allows another load-more, but a reply of 7 does not.
                view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh)
                    .checkEmptyState(requestBo.page, dataList.size == requestBo.size)
                // The page counter moves on only after a successful page, so a failed load-more
                // retries the same page.
                requestBo.page++
            }
            "/media/moments/enter" -> {
                // The enter result is broadcast for the adapter, then a text message carrying the
                // server's msg is sent to the moment's owner with the sender's nickname and avatar
                // attached.
                any ?: return
                any as EnterResultVo
                val intent = Intent("action_enter_moment")
                intent.putExtras(Bundle().apply {
                    putSerializable("key_data", any)
                })
                ReceiverFactory.localBroadcastManager?.sendBroadcast(intent)
                //开始环信会话
                val broadcastBean = broadcastAdapter.getMomentById(any.momentId!!)
                val message = EMMessage.createTxtSendMessage(any.msg, broadcastBean?.userId)
                message.setAttribute("nickName", CacheManager.cacheInstance.userVoResp?.nickname)
                message.setAttribute("avatar", CacheManager.cacheInstance.userVoResp?.avatar)
                EMClient.getInstance().chatManager().sendMessage(message)
                showChatDialog(broadcastBean)
            }
            "user/region/child" -> {
                any ?: return
                // A region reply that arrives when no popup exists is dropped.
                val homeAreaView = popupWindow?.contentView ?: return
                any as ArrayList<RegionVo>
                // The first reply fills the province list, with near-me put at the front. Later
                // replies are child lists for the province selected in the popup; they are stored
                // into that province's items so the area picker's onLoad can reuse them without
                // another request.
                if (rootRegions.isEmpty()) {
                    rootRegions.addAll(any)
                    rootRegions.add(0, nearMeRegionVo)
                    (homeAreaView as HomeAreaView).initProvinces(rootRegions)
                } else {
                    (homeAreaView as HomeAreaView).let {
                        it.provinceAdapter.regionVo?.let { vo ->
                            rootRegions.find {
                                vo.province == it.province
                            }?.apply {
                                this.items.clear()
                                this.items.addAll(any)
                            }
                        }
                        it.initCities(any)
                    }
                }
            }
            "media/moments/delete" -> {
                // This removes the row recorded by onDelete; if another delete started in between,
                // adapterIndex points at the later row.
                broadcastAdapter.notifyRemoved(adapterIndex)
            }
        }
    }

    /**
     * 展示聊天对话框
     */
    fun showChatDialog(broadcastBean: BroadcastBean?) {
        // A null bean shows nothing. Both buttons cache the owner's nickname and avatar, and only
        // confirm opens ChatActivity with CLEAR_TOP.
        broadcastBean ?: return
        val dialog = DialogFactory.showNormalDialog(
            activity!!,
            getString(R.string.dialog_title_enter_success),
            getString(R.string.dialog_label_chat_to_him),
            object : DialogFactory.OnConfirmClickListener {
                override fun onClick() {
                    CacheUtils.setNickNameAndAvatar(broadcastBean.userId, broadcastBean.nickName, broadcastBean.headerUrl)
                    val intent = Intent(activity, ChatActivity::class.java)
                    intent.putExtra("userId", broadcastBean.userId)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                }
            },
            object : DialogFactory.OnConfirmClickListener {
                override fun onClick() {
                    CacheUtils.setNickNameAndAvatar(broadcastBean.userId, broadcastBean.nickName, broadcastBean.headerUrl)
                }
            }
        )
        try {
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onError(url, errorCode, errorMsg, reqCode)

        // A failed first-page load shows the network error; any failed load ends the refresh or
        // load-more for the current page.
        if (url == "media/moments/v2/list") {
            if (requestBo.page == 1) {
                loadingHelper.showNetWorkError()
            }
            view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh).checkEmptyState(requestBo.page)
        }
    }

    /* 重新加载 */
    override fun onReload() {
        super.onReload()
        // Resetting to page 1 makes queryList show the loading state and ask for the first page
        // again.
        requestBo.page = 1
        queryList()
    }

    /**
     * 请求列表信息
     */
    fun queryList() {
        // The full loading view appears only for page 1; later pages rely on the load-more footer.
        if (requestBo.page == 1) {
            loadingHelper.showLoading()
        }
        onPost("media/moments/v2/list", requestBo)
    }

    /**
     * Returning false means the back press was used to close an open popup; true lets the caller
     * handle back as usual. Passing a null button to onCheckedChanged unchecks all three filters,
     * because null matches none of them.
     */
    override fun onBackPress(): Boolean {
        return if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
            onCheckedChanged(null, true)
            false
        } else true
    }

    /**
     * Checking one filter unchecks the other two and opens its own popup. For example, checking
     * sex unchecks time, opens the gender picker and unchecks district. Unchecking any box
     * dismisses the open popup. A box that is already unchecked fires no change, so the calls with
     * a null button do not repeat the work.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            if (buttonView != view!!.findViewById<CheckBox>(R.id.btn_time_filter)) {
                view!!.findViewById<CheckBox>(R.id.btn_time_filter).isChecked = false
            } else {
                showTimeFilter()
            }
            if (buttonView != view!!.findViewById<CheckBox>(R.id.btn_sex_filter)) {
                view!!.findViewById<CheckBox>(R.id.btn_sex_filter).isChecked = false
            } else {
                showGenderFilter()
            }
            if (buttonView != view!!.findViewById<CheckBox>(R.id.btn_district_filter)) {
                view!!.findViewById<CheckBox>(R.id.btn_district_filter).isChecked = false
            } else {
                showAreaPopWindow()
            }
        } else {
            if (popupWindow?.isShowing == true) {
                popupWindow?.dismiss()
            }
        }
    }

    /**
     * The picker loads lazily. District "0" with cached roots redraws the provinces; otherwise a
     * cached province whose items are not empty supplies its cities. Anything else, including "0"
     * before any roots are cached, requests "user/region/child", and onSuccess feeds the reply
     * into this view.
     */
    private fun showAreaPopWindow() {
        if (popupWindow != null) {
            if (popupWindow!!.isShowing) {
                popupWindow!!.dismiss()
            }
        }

        val homeAreaView = HomeAreaView(activity!!)
        homeAreaView.onChooseDistrictListener = object : HomeAreaView.OnChooseDistrictListener {
            override fun onLoad(district: String) {
                if (district == "0" && rootRegions.isNotEmpty()) {
                    homeAreaView.initProvinces(rootRegions)
                } else {
                    val vo = rootRegions.findLast {
                        it.province == district && it.items.isNotEmpty()
                    }
                    if (vo == null) {
                        onGet("user/region/child", mapOf("regionId" to district))
                    } else {
                        homeAreaView.initCities(vo.items)
                    }
                }

            }

            // With no province chosen, the popup just closes. Picking near-me (province "0")
            // applies it at once. Any other province needs a city, and the popup stays open with a
            // toast until one is picked.
            override fun onChoose() {
                popupWindow?.contentView?.apply {
                    val provinceRegion = (this as HomeAreaView).provinceRegion
                    val cityRegion = this.cityRegion
                    if (provinceRegion == null) {
                        popupWindow?.dismiss()
                        onCheckedChanged(null, true)
                    } else if (provinceRegion.province == "0") {
                        popupWindow?.dismiss()
                        chooseRegionVo = provinceRegion
                        onCheckedChanged(null, true)
                    } else {
                        when {
                            cityRegion == null -> showToast(R.string.toast_choose_city)
                            else -> {
                                popupWindow?.dismiss()
                                chooseRegionVo = cityRegion
                                onCheckedChanged(null, true)
                            }
                        }
                    }
                }
            }

        }
        homeAreaView.loadProvinces()
        // A tap on the view itself, rather than on a list row, closes the picker and unchecks
        // every filter.
        homeAreaView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                popupWindow?.dismiss()
                onCheckedChanged(null, true)
            }
        })

        // The height is the display height minus dp_118, and the popup is shown dp_118 from the
        // top, so it covers the area below that offset.
        popupWindow = PopupWindow(homeAreaView, ViewGroup.LayoutParams.MATCH_PARENT,
            WindowsUtil.getDisplayRect(activity!!).height() - resources.getDimensionPixelOffset(R.dimen.dp_118))
        popupWindow!!.update()
        popupWindow!!.showAtLocation(
            view!!.findViewById<LinearLayout>(R.id.broadcast_container_view),
            android.view.Gravity.TOP,
            0,
            resources.getDimensionPixelOffset(R.dimen.dp_118)
        )

    }

    /**
     * This follows the same pattern as the area picker, built over the sex labels with the current
     * sexFilterIndex pre-checked.
     */
    private fun showGenderFilter() {
        if (popupWindow != null) {
            if (popupWindow!!.isShowing) {
                popupWindow!!.dismiss()
            }
        }

        val sexFilters = resources.getStringArray(R.array.broadcast_sex_filter_label)
        // Picking a row applies the filter first, which may reload, and then closes the popup and
        // unchecks all filters.
        val popupWindowContentView = getTimeAndSexFilterView(sexFilters, sexFilterIndex, object : OnFilterChooseListener {
            override fun onChoose(index: Int) {
                setSexFilterIndex(index)
                popupWindow?.dismiss()
                onCheckedChanged(null, true)
            }
        })
        popupWindowContentView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                popupWindow?.dismiss()
                onCheckedChanged(null, true)
            }

        })

        popupWindow = PopupWindow(
            popupWindowContentView, ViewGroup.LayoutParams.MATCH_PARENT,
            WindowsUtil.getDisplayRect(activity!!).height() - resources.getDimensionPixelOffset(R.dimen.dp_118)
        )
        popupWindow!!.update()
        popupWindow!!.showAtLocation(
            view!!.findViewById<LinearLayout>(R.id.broadcast_container_view),
            android.view.Gravity.TOP,
            0,
            resources.getDimensionPixelOffset(R.dimen.dp_118)
        )
    }

    /**
     * This follows the same pattern as the gender picker, using the time labels and
     * timeFilterIndex.
     */
    private fun showTimeFilter() {
        if (popupWindow != null) {
            if (popupWindow!!.isShowing) {
                popupWindow!!.dismiss()
            }
        }

        val timeFilters = resources.getStringArray(R.array.broadcast_time_filter_label)
        val popupWindowContentView = getTimeAndSexFilterView(timeFilters, timeFilterIndex, object : OnFilterChooseListener {
            override fun onChoose(index: Int) {
                setTimeFilterIndex(index)
                popupWindow?.dismiss()
                onCheckedChanged(null, true)
            }
        })
        popupWindowContentView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                popupWindow?.dismiss()
                onCheckedChanged(null, true)
            }

        })

        popupWindow = PopupWindow(
            popupWindowContentView, ViewGroup.LayoutParams.MATCH_PARENT,
            WindowsUtil.getDisplayRect(activity!!).height() - resources.getDimensionPixelOffset(R.dimen.dp_118)
        )
        popupWindow!!.update()
        popupWindow!!.showAtLocation(
            view!!.findViewById<LinearLayout>(R.id.broadcast_container_view),
            android.view.Gravity.TOP,
            0,
            resources.getDimensionPixelOffset(R.dimen.dp_118)
        )

    }

    /**
     * 获取多选布局
     */
    private fun getTimeAndSexFilterView(filters: Array<String>, chooseIndex: Int = 0, chooseCallback: OnFilterChooseListener):
            View {
        // The layout is inflated with no parent because the popup window becomes its container.
        val contentView = LayoutInflater.from(activity).inflate(R.layout.view_time_sex_filter, null) as LinearLayout
        val index0View = contentView.findViewById<CheckBox>(R.id.index_0_view)
        // The isPressed check lets only a user tap report a choice, so the programmatic isChecked
        // calls further down do not call back.
        index0View.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked && buttonView.isPressed) chooseCallback.onChoose(0)
        }
        val index1View = contentView.findViewById<CheckBox>(R.id.index_1_view)
        index1View.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked && buttonView.isPressed) chooseCallback.onChoose(1)
        }
        val index2View = contentView.findViewById<CheckBox>(R.id.index_2_view)
        index2View.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked && buttonView.isPressed) chooseCallback.onChoose(2)
        }
        index0View.text = filters[0]
        index1View.text = filters[1]
        // A label array with only two entries hides the third row.
        if (filters.size > 2) {
            index2View.text = filters[2]
            index2View.visibility = View.VISIBLE
        } else {
            index2View.visibility = View.GONE
        }

        // Any chooseIndex other than 0 or 1 checks the third row, even when that row is hidden.
        when (chooseIndex) {
            0 -> {
                index0View.isChecked = true
                index1View.isChecked = false
                index2View.isChecked = false
            }
            1 -> {
                index0View.isChecked = false
                index1View.isChecked = true
                index2View.isChecked = false
            }
            else -> {
                index0View.isChecked = false
                index1View.isChecked = false
                index2View.isChecked = true
            }
        }
        return contentView
    }

    /**
     * 时间/性别选择器的接口
     */
    interface OnFilterChooseListener {
        /**
         * The index is the position of the tapped row, from 0 to 2.
         */
        fun onChoose(index: Int)
    }

    /**
     * This applies a like result from the local broadcast to the row with the matching momentId.
     */
    var momentLikeReceiverExcutor: MomentLikeReceiverExcutor = object : MomentLikeReceiverExcutor() {
        override fun inform(momentId: String, count: Long, isLike: Boolean) {
            broadcastAdapter.informThumbInfo(momentId, count, isLike)
        }
    }

    /**
     * This applies an enter result from the local broadcast to the adapter.
     */
    var enterMomentReceiverExcutor: EnterMomentReceiverExcutor = object : EnterMomentReceiverExcutor() {
        override fun inform(enterResultVo: EnterResultVo) {
            broadcastAdapter.informEnter(enterResultVo)
        }
    }

    companion object {
        /**
         * These values are passed as from to setLocation. Any non-blank value switches to
         * queryType 1, and FROM_USER_CENTER is compared there by equality.
         */
        val FROM_USER_CENTER = "from_user_center"//用户中心
        val FROM_USER_DETAIL = "from_user_detail"//用户详情

        /**
         * The two strings are stored as arguments and read back in onCreate.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            HomePage5Fragment().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
