/*
 * A two-tab user list fragment. One tab shows a nearby search and the other shows followed
 * friends. Requests go out through HttpFragment's onPost, onGet and onForm, and each reply comes
 * back through onSuccess or onError, which branch on the request URL. The checked radio button is
 * stored in currentCheckId, and reloadData and queryData use it to pick the query. The nearby
 * query combines the cached location, currentCheckSex and chooseRegionVo. The area popup fills
 * rootRegions from "user/region/child" replies. Broadcast receivers and the adapter's follow
 * buttons both feed adapter.attentionActionSuccess.
 */
package com.quatavio.game.yuewan.home.page1

import android.content.BroadcastReceiver
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RadioGroup

import com.amap.api.services.core.LatLonPoint
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.adapter.home.AttentionListAdapter
import com.quatavio.game.yuewan.base.HttpFragment
import com.quatavio.game.yuewan.base.LocationActivity
import com.quatavio.game.yuewan.bean.RegionVo
import com.quatavio.game.yuewan.constant.IntentConstants
import com.quatavio.game.yuewan.home.HomeActivity
import com.quatavio.game.yuewan.http.req.IndexSearchBo
import com.quatavio.game.yuewan.http.req.NormalPageListBo
import com.quatavio.game.yuewan.http.resp.FriendVo
import com.quatavio.game.yuewan.http.resp.IndexSearchVo
import com.quatavio.game.yuewan.receiver.ReceiverExcutor
import com.quatavio.game.yuewan.receiver.ReceiverFactory
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.GpsPresenterUtil
import com.quatavio.game.yuewan.util.checkEmptyState
import com.quatavio.game.yuewan.util.WindowsUtil
import com.quatavio.game.yuewan.widget.HomeAreaView
import kotlinx.android.synthetic.main.fragment_home.*

import java.text.ParseException

class HomePage1Fragment : HttpFragment(), RadioGroup.OnCheckedChangeListener, GpsPresenterUtil.GPS_Interface {
    private var param1: String? = null
    private var param2: String? = null
    var adapter: AttentionListAdapter = AttentionListAdapter()
    var nearMeSearchBo: IndexSearchBo? = null
    var attentionSearchBo: NormalPageListBo = NormalPageListBo()
    var rootRegions: ArrayList<RegionVo> = ArrayList()
    lateinit var nearMeRegionVo: RegionVo
    var popupWindow: PopupWindow? = null
    /**
     * A cached sex of 1 starts the list at 2, and any other value starts it at 1. This value goes
     * to the host activity's gender switch and into each nearby query.
     */
    var currentCheckSex: Int = if (CacheManager.getCacheInstance().sex == 1) 2 else 1
    /**
     * This stays null until onCheckedChanged runs. With null or any other id, reloadData only
     * clears the list and shows loading, and queryData does nothing.
     */
    var currentCheckId: Int? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must be created here, before onViewCreated calls updateLocationTip. It is released
        // again in onDestroyView.
        gpsPresenterUtil= GpsPresenterUtil(context,this)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }

    }

    /**
     * Shows the location_view banner only while GPS reports off. It runs on GPS switch callbacks,
     * on onStart, on reloads and at view creation.
     */
    fun updateLocationTip(){
        if (gpsPresenterUtil.gpsIsOpen(context)){
            location_view.visibility=View.GONE
        }else{
            location_view.visibility=View.VISIBLE
        }
    }
    override fun gpsSwitchState(gpsOpen: Boolean) {
       updateLocationTip()
    }
    override fun getContentViewID(): Int {
        return R.layout.fragment_home
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                HomePage1Fragment().apply {
                    arguments = Bundle().apply {
                        putString("param1", param1)
                        putString("param2", param2)
                    }
                }
    }

    override fun onReload() {
        super.onReload()
        startLocation()
    }

    /**
     * Clears the list and shows the loading state before choosing a tab, so a reload never appends
     * to old rows.
     */
    fun reloadData(){
        updateLocationTip()
        loadingHelper.showLoading()
        adapter.clean()
        if (currentCheckId==R.id.btn_radio1){
            reloadNearme()
        }else if (currentCheckId==R.id.btn_radio2){
            reloadAttention()
        }
    }

    fun queryData(){
        if (currentCheckId==R.id.btn_radio1){
            queryNearMe()
        }else if (currentCheckId==R.id.btn_radio2){
            queryAttention()
        }
    }

    /**
     * Stored by setLocation. onRefresh uses null here to restart locating instead of querying
     * without a position.
     */
    var latLonPoint: LatLonPoint? = null
    @Throws(ParseException::class)
    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when (url) {
            "user/friend/attention", "user/friend/cancelAttention" -> {
                // Uses the row position stored by goAttention or goCancelAttention just before the
                // form was sent.
                adapter.attentionActionSuccess(attentionPosition)
                if (url=="user/friend/attention"){
                    showToast(R.string.attention_success)
                }else{
                    showToast(R.string.attention_cancel_success)
                }

            }
            "search/indexSearch/indexSearch" -> {
                loadingHelper.showContent()
                if (any != null) {
                    val indexSearchVo = any as IndexSearchVo
                    // The server can ask for the list to be cleared even when the request was not
                    // a reload.
                    if (indexSearchVo.cleanFlag) {
                        adapter.clean()
                    }

                    val nearMeBeans = indexSearchVo.indexUserInfoVoList?.map { vo -> vo.toAttentionListBean(activity as Context) } ?: emptyList()
                    adapter.addAll(nearMeBeans)
                    // The first argument is 1 for a reload and 2 for a load-more. The second is
                    // true when the page came back full; for example, size 20 with 20 rows
                    // returned gives true.
                    smart_refresh.checkEmptyState(if (nearMeSearchBo!!.refreshFlag) 1 else 2, nearMeSearchBo!!.size==nearMeBeans.size)
                } else {
                    smart_refresh.checkEmptyState(1, false)
                }
                // Cleared after each reply, so later load-more replies for the same query are
                // reported as page 2.
                nearMeSearchBo!!.refreshFlag = false
            }
            "user/region/child" -> {
                if (any == null) {
                    return
                }
                // Region replies are ignored once the popup is gone or holds something other than
                // a HomeAreaView.
                val areaView = popupWindow?.contentView as HomeAreaView? ?: return
                val regions = any as ArrayList<RegionVo>
                // The first reply, while rootRegions is empty, is taken as the province list, with
                // the near-me pseudo region put at index 0. Later replies are the cities of the
                // province selected in the popup. They are cached in that province's items so
                // onLoad can reuse them without another request.
                if (rootRegions.isEmpty()) {
                    rootRegions.addAll(regions)
                    rootRegions.add(0, nearMeRegionVo)
                    areaView.initProvinces(rootRegions)
                } else {
                    val provinceRegion = areaView.provinceAdapter.regionVo
                    if (provinceRegion != null) {
                        for (vo in rootRegions) {
                            if (provinceRegion.province == vo.province) {
                                vo.items.clear()
                                vo.items.addAll(regions)
                                break
                            }
                        }
                    }
                    areaView.initCities(regions)
                }
            }
            "user/friend/index" -> {
                loadingHelper.showContent()
                // Page 1 means a reload, so old rows are cleared before this page is appended.
                if (attentionSearchBo?.page == 1) {
                    adapter.clean()
                }
                if (any == null) {
                    smart_refresh.checkEmptyState(1, false)
                    return
                }
                val attentionBean = (any as ArrayList<FriendVo>).map { vo -> vo.toAttentionListBean(activity as Context) }
                adapter.addAll(attentionBean)

                smart_refresh.checkEmptyState(attentionSearchBo!!.page, attentionSearchBo!!.size==attentionBean.size)
                // The page only advances on success. A failed request makes the next load-more
                // retry the same page.
                attentionSearchBo!!.page =attentionSearchBo!!.page+1
            }
            else -> {
            }
        }
    }
    override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onError(url, errorCode, errorMsg, reqCode)
        when (url) {
            "search/indexSearch/indexSearch" -> {
                // The full-screen error appears only when no rows are shown, so a failed load-more
                // keeps the existing list.
                if (adapter.datas.isEmpty()){
                    loadingHelper.showNetWorkError()
                }
                smart_refresh.checkEmptyState(if (adapter.datas.isNotEmpty()) 2 else 1)
            }
            "user/friend/index" -> {
                // Only a failed first page replaces the list with the error view.
                if (attentionSearchBo?.page == 1) {
                    loadingHelper.showNetWorkError()
                }
                smart_refresh.checkEmptyState(attentionSearchBo!!.page)
            }
            else -> {
            }
        }
    }

    /**
     * Holds the position of the most recent follow or unfollow request, read back in onSuccess.
     */
    var attentionPosition = 0
    fun goAttention(position: Int, uniqueId: String) {
        attentionPosition = position
        onForm("user/friend/attention", mapOf("friendId" to uniqueId))
    }

    fun goCancelAttention(position: Int, uniqueId: String) {
        attentionPosition = position
        onForm("user/friend/cancelAttention", mapOf("friendId" to uniqueId))
    }

    var localReceiver: BroadcastReceiver? = null
    /**
     * Follow changes made on other screens arrive here by broadcast. When the bundle carries
     * key_user_id, the adapter row is updated by user id rather than by position.
     */
    var attentionReceiverExcutor: ReceiverExcutor = object : ReceiverExcutor("action_attention"){
        override fun excute(bundle: Bundle?) {
            bundle?.run {
                (if(containsKey("key_user_id")) getString("key_user_id") else null)?.let { adapter.attentionActionSuccess(it) }
            }
        }
    }
    var cancelAttentionReceiverExcutor: ReceiverExcutor = object : ReceiverExcutor("action_cancel_attention"){
        override fun excute(bundle: Bundle?) {
            bundle?.run {
                (if(containsKey("key_user_id")) getString("key_user_id") else null)?.let { adapter.attentionActionSuccess(it) }
            }
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        smart_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                queryData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Without a location fix, a pull-to-refresh restarts locating. setLocation then
                // triggers the reload.
                if (latLonPoint==null){
                    startLocation()
                }else{
                    reloadData()
                }
            }

        })
        adapter.setOnAttentionActionListener(object : AttentionListAdapter.OnAttentionActionListener {
            override fun onAttention(position: Int, uniqueId: String) {
                goAttention(position, uniqueId)
            }

            override fun onAttentionCancel(position: Int, uniqueId: String) {
                goCancelAttention(position, uniqueId)
            }
        })
        list_view.adapter=adapter
        check_group.setOnCheckedChangeListener(this)
        // The group listener is registered first, so this check calls onCheckedChanged. That sets
        // currentCheckId and loads the nearby tab.
        btn_radio1.isChecked=true
        // "-1" marks the "near me" pseudo region
        nearMeRegionVo = RegionVo("-1", resources.getString(R.string.near_me))
        nearMeRegionVo.id = "-1"
        // Goes through the chooseRegionVo setter, which notifies onRegionChooseListener and
        // reloads if the fragment is visible.
        chooseRegionVo = nearMeRegionVo
        (activity as HomeActivity).initSwichGender(currentCheckSex)
        // One receiver serves both executors. It is unregistered in onDestroyView.
        localReceiver=ReceiverFactory.createActionReceiver(arrayListOf(attentionReceiverExcutor,cancelAttentionReceiverExcutor))
        // Starts locating. Data then reloads when the host activity calls setLocation.
        onReload()
        location_view.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Opens the location settings. onStart refreshes the banner when the user returns.
                IntentConstants.openLocation(context!!)
            }

        })
        updateLocationTip()
    }

    override fun onDestroyView() {
        localReceiver?.let {
            ReceiverFactory.unRegisterReceiver(it)
        }
        gpsPresenterUtil.onDestroy()
        super.onDestroyView()
    }

    /**
     * Called from outside with the newly picked sex, and it reloads the current tab with it.
     */
    fun switchGenderList(sex: Int) {
        currentCheckSex = sex
        reloadData()
    }

    /**
     * Requires the host activity to be a LocationActivity. Any other host fails the cast.
     */
    private fun startLocation() {
        (activity as LocationActivity).startLocation()
    }

    /**
     * Bolds the checked tab and reloads the list for it.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        currentCheckId=checkedId
        if (checkedId == R.id.btn_radio1) {
            btn_radio1.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            btn_radio2.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        } else {
            btn_radio1.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            btn_radio2.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
        reloadData()
    }


    /**
     * Resets paging so the reply clears the list and counts as page 1.
     */
    fun reloadAttention() {
        attentionSearchBo!!.page = 1
        adapter.type = AttentionListAdapter.TYPE_ATTENTION
        queryAttention()
    }

    /**
     * Builds a fresh query on every reload. The "-1" near-me region leaves cityId unset so the
     * search is by coordinates only. Latitude and longitude are null until a location has been
     * cached.
     */
    fun reloadNearme() {
        nearMeSearchBo = IndexSearchBo()
        if ("-1" != chooseRegionVo?.id) {
            nearMeSearchBo!!.cityId = chooseRegionVo?.id
        }
        nearMeSearchBo!!.latitude = CacheManager.getCacheInstance().latLon?.latitude
        nearMeSearchBo!!.longitude = CacheManager.getCacheInstance().latLon?.longitude
        nearMeSearchBo!!.sex = currentCheckSex
        adapter.type = AttentionListAdapter.TYPE_FEMALE
        nearMeSearchBo!!.refreshFlag = true
        queryNearMe()
    }

    fun queryAttention() {
        onPost("user/friend/index", attentionSearchBo!!)
    }

    fun queryNearMe() {
        onPost("search/indexSearch/indexSearch", nearMeSearchBo!!)
    }

    /**
     * Works as a toggle. A visible popup is dismissed; otherwise a new HomeAreaView and
     * PopupWindow are built each time.
     */
    fun showAreaPopWindow() {
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow?.dismiss()
        } else {
            val homeAreaView = HomeAreaView(activity!!)
            homeAreaView.onChooseDistrictListener = object : HomeAreaView.OnChooseDistrictListener {
                override fun onLoad(district: String) {
                    // District "0" asks for the province list and reuses rootRegions when it is
                    // already filled. Otherwise a province with cached cities is reused, with the
                    // last match winning. With no match, children are requested, and the onSuccess
                    // region branch fills the view. When "0" finds rootRegions empty, that request
                    // returns the root list.
                    if ("0" == district&&!rootRegions.isEmpty()) {
                        homeAreaView.initProvinces(rootRegions)
                    } else {
                        var choose: RegionVo? = null
                        for (vo in rootRegions) {
                            if (vo.province == district && !vo.items.isEmpty()) {
                                choose = vo
                            }
                        }
                        if (choose == null) onGet("user/region/child", mapOf("regionId" to district)) else {
                            homeAreaView.initCities(choose.items)
                        }
                    }
                }

                // The near-me pseudo province closes the popup without a city. A real province
                // requires a city first and shows a toast until one is picked. Each accepted
                // choice goes through the chooseRegionVo setter and reloads.
                override fun onChoose() {
                    val areaView = popupWindow?.contentView as HomeAreaView? ?: return
                    val chooseProvince = areaView.provinceRegion
                    val chooseCity = areaView.cityRegion
                    if (chooseProvince == null) {
                        popupWindow?.dismiss()
                    } else {
                        if (chooseProvince.province == "-1") {
                            popupWindow?.dismiss()
                            chooseRegionVo = chooseProvince
                        } else {
                            if (chooseCity == null) {
                                showToast(R.string.toast_choose_city)
                            } else {
                                popupWindow?.dismiss()
                                chooseRegionVo = chooseCity
                            }
                        }
                    }
                }
            }

            homeAreaView.loadProvinces()
            // The popup fills the width and sits dp_73 below the top. Its height is the display
            // height minus that same offset, so it reaches the bottom edge.
            popupWindow = PopupWindow(homeAreaView, ViewGroup.LayoutParams.MATCH_PARENT, WindowsUtil.getDisplayRect(activity!!).height() - resources.getDimensionPixelOffset(R.dimen.dp_73))
            popupWindow?.update()
            popupWindow?.showAtLocation(home_container_view, Gravity.TOP, 0, resources.getDimensionPixelOffset(R.dimen.dp_73))
        }
    }

    /**
     * Called once location finishes. It stores the point and reloads the current tab.
     */
    fun setLocation(latLonPoint: LatLonPoint?){
        this.latLonPoint=latLonPoint
        reloadData()
    }

    /**
     * Refreshes the GPS banner when the fragment comes back, for example after the location
     * settings opened by location_view.
     */
    override fun onStart() {
        super.onStart()
        if (isVisible){
            updateLocationTip()
        }
    }
    /**
     * Each time the fragment is shown again without a cached location, locating restarts.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden&&CacheManager.getCacheInstance().latLon==null){
            startLocation()
        }
    }

    /**
     * Receives the chosen region. The setter below passes nearMeRegionVo instead of null.
     */
    interface OnRegionChooseListener{
        fun onChoose(regionVo: RegionVo)
    }

    lateinit var gpsPresenterUtil: GpsPresenterUtil
    var onRegionChooseListener:OnRegionChooseListener?=null
    /**
     * Each assignment notifies the listener. While visible, it also restarts locating, and the
     * following setLocation reloads with the new region.
     */
    var chooseRegionVo: RegionVo? = null
        set(value) {
            field = value
            if (onRegionChooseListener!=null){
                onRegionChooseListener!!.onChoose(value?:nearMeRegionVo)
            }
            if (isVisible){
                onReload()
            }
        }
}
