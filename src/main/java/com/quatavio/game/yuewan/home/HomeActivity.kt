package com.quatavio.game.yuewan.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import com.amap.api.services.core.LatLonPoint
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.BaseFragment
import com.quatavio.game.yuewan.base.LocationActivity
import com.quatavio.game.yuewan.bean.RegionVo
import com.quatavio.game.yuewan.constant.IntentConstants
import com.quatavio.game.yuewan.constant.IntentConstants.ActivityRequestCode
import com.quatavio.game.yuewan.home.page1.HomePage1Fragment
import com.quatavio.game.yuewan.home.page2.HomePage2Fragment
import com.quatavio.game.yuewan.home.page3.HomePage3Fragment
import com.quatavio.game.yuewan.home.page4.HomePage4Fragment
import com.quatavio.game.yuewan.home.page5.HomePage5Fragment
import com.quatavio.game.yuewan.home.page6.HomePage6Fragment
import com.quatavio.game.yuewan.http.resp.UserVoResp
import com.quatavio.game.yuewan.module.square.PubSquareActivity
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.UpdateUtil
import kotlinx.android.synthetic.main.activity_home.*

/**
 * 首页：底部 Tab 切换 HomePage1..6，隐藏/显示而不重建 Fragment
 */
class HomeActivity : LocationActivity(), RadioGroup.OnCheckedChangeListener {

    // Tab order in the bar; the index is also the slot in fragments.
    private val tabIds = intArrayOf(R.id.home_tab_near, R.id.home_tab_square, R.id.home_tab_broadcast,
            R.id.home_tab_artist, R.id.home_tab_msg, R.id.home_tab_mine)
    private val tabTitles = intArrayOf(R.string.sc_home_tab_near, R.string.sc_home_tab_square, R.string.sc_home_tab_broadcast,
            R.string.sc_home_tab_artist, R.string.sc_home_tab_msg, R.string.sc_home_tab_mine)
    private val fragments = arrayOfNulls<BaseFragment>(6)
    private var currentIndex = -1

    // HomePage1 state shown in the action bar: the browsed sex and the chosen region.
    private var checkSex = 0
    private var regionName: String? = null
    private var isEMClientLogin = false
    private var isProfileAsked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // Home is the root: the bar's left end holds the region name, not the back arrow.
        left.setCompoundDrawables(null, null, null, null)
        home_tab_group.setOnCheckedChangeListener(this)
        home_search.setOnClickListener {
            // As on the tab, the near-me pseudo region "-1" searches with no city.
            IntentConstants.openSearchUserActivity(this, (fragments[0] as HomePage1Fragment?)?.chooseRegionVo?.id?.takeIf { it != "-1" })
        }
        home_tab_near.isChecked = true
        // The tabs read the cached profile (broadcast fee, own nickname and avatar).
        isProfileAsked = true
        onForm("user/profile")
        loginEMClient()
        UpdateUtil.queryVersionByApp(this) { }
    }

    private fun createFragment(index: Int): BaseFragment = when (index) {
        0 -> HomePage1Fragment.newInstance("", "").also {
            // Set before the view exists: onViewCreated already reports the "near me" region.
            it.onRegionChooseListener = object : HomePage1Fragment.OnRegionChooseListener {
                override fun onChoose(regionVo: RegionVo) {
                    regionName = if (regionVo.cityName.isNullOrBlank()) regionVo.provinceName else regionVo.cityName
                    updateActionBar()
                }
            }
        }
        1 -> HomePage2Fragment.newInstance("", "")
        2 -> HomePage5Fragment.newInstance("", "")
        3 -> HomePage6Fragment()
        4 -> HomePage3Fragment.newInstance("", "").also { it.isEMClientLogin = isEMClientLogin }
        else -> HomePage4Fragment.newInstance("", "")
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        val index = tabIds.indexOf(checkedId)
        if (index < 0 || index == currentIndex) return
        val tag = "home_tab_$index"
        var fragment = fragments[index] ?: supportFragmentManager.findFragmentByTag(tag) as BaseFragment?
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.forEach { if (it != fragment) transaction.hide(it) }
        if (fragment == null) {
            fragment = createFragment(index)
            transaction.add(R.id.home_fragment_container, fragment, tag)
        } else {
            transaction.show(fragment)
        }
        fragments[index] = fragment
        currentIndex = index
        transaction.commitAllowingStateLoss()
        updateActionBar()
    }

    private fun currentFragment(): BaseFragment? = if (currentIndex < 0) null else fragments[currentIndex]

    /**
     * Tab 1 shows the region (left), the browsed sex (right) and the search entry; square and broadcast offer publishing.
     */
    private fun updateActionBar() {
        if (currentIndex < 0) return
        title_view.setText(tabTitles[currentIndex])
        home_search.visibility = if (currentIndex == 0) View.VISIBLE else View.GONE
        left.text = if (currentIndex == 0) regionName ?: "" else ""
        right.text = when (currentIndex) {
            0 -> if (checkSex == 0) "" else getString(if (checkSex == 1) R.string.male else R.string.female)
            1, 2 -> getString(R.string.str_pub)
            else -> ""
        }
    }

    /**
     * HomePage1 reports the sex its list starts with.
     */
    fun initSwichGender(sex: Int) {
        checkSex = sex
        updateActionBar()
    }

    override fun onClickLeft() {
        (currentFragment() as? HomePage1Fragment)?.showAreaPopWindow()
    }

    override fun onClickRight() {
        when (val fragment = currentFragment()) {
            is HomePage1Fragment -> {
                initSwichGender(if (checkSex == 1) 2 else 1)
                fragment.switchGenderList(checkSex)
            }
            is HomePage2Fragment -> {
                val intent = Intent(this, PubSquareActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivityForResult(intent, ActivityRequestCode.PubSquareActivity)
            }
            is HomePage5Fragment -> goPubBroadcast()
        }
    }

    /**
     * The fragments ask for the location themselves; the point goes to the visible one and to any
     * that has none yet (only those with a view, since setLocation reloads the list).
     */
    override fun onGetLocation(latLonPoint: LatLonPoint?, requestCode: Int, errorCode: Int?, errorMsg: String?) {
        val current = currentFragment()
        fragments.forEach { fragment ->
            if (fragment?.view == null) return@forEach
            when (fragment) {
                is HomePage1Fragment -> if (fragment == current || fragment.latLonPoint == null) fragment.setLocation(latLonPoint)
                is HomePage2Fragment -> if (fragment == current || fragment.latLonPoint == null) fragment.setLocation(latLonPoint)
                is HomePage5Fragment -> if (fragment == current || fragment.latLonPoint == null) fragment.setLocation(latLonPoint)
            }
        }
    }

    /**
     * 登录聊天：用户名为当前用户 id；id 未缓存时先取一次 user/profile
     */
    private fun loginEMClient() {
        val userId = CacheManager.getCacheInstance().getUserId()
        if (userId == 0) {
            if (!isProfileAsked) {
                isProfileAsked = true
                onForm("user/profile")
            }
            return
        }
        val userName = userId.toString()
        EMClient.getInstance().login(userName, CacheManager.getCacheInstance().getToken(), object : EMCallBack {
            override fun onSuccess() {
                CacheManager.getCacheInstance().setEmUserName(userName)
                runOnUiThread {
                    isEMClientLogin = true
                    (fragments[4] as HomePage3Fragment?)?.isEMClientLogin = true
                }
            }

            override fun onError(code: Int, error: String) {
            }
        })
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        if (url == "user/profile" && any != null) {
            CacheManager.getCacheInstance().userVoResp = any as UserVoResp
            val id = any.id?.toIntOrNull() ?: return
            CacheManager.getCacheInstance().setUserId(id)
            // The cached id may be a previous account's: chat as the one signed in.
            if (EMClient.getInstance().currentUser != id.toString()) loginEMClient()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // A user blocked from the detail page leaves the lists.
            ActivityRequestCode.UserDetailInfoActivity -> if (data?.getStringExtra(IntentConstants.KEY_ACTION) == IntentConstants.Action.DEL_FRIEND) currentFragment()?.onReload()
            // Published from the square or broadcast tab.
            ActivityRequestCode.PubSquareActivity -> currentFragment()?.onReload()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        UpdateUtil.permissionHelper?.requestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onBackPressed() {
        // A fragment returning false has used the press (e.g. closed a filter popup).
        if (currentFragment()?.onBackPress() == false) return
        super.onBackPressed()
    }
}
