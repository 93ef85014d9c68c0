/*
 * Pages through a list of media in a ViewPager, with one PreviewCheckPermissionFragment per item,
 * and keeps index and an "n/total" title in step with the selected page. Leaving by the back
 * button or the system back key reports the current media and index through
 * IntentConstants.backResultAlbumActivity. handleOperate gates playback: allowed items play at
 * once, and otherwise it fetches the user's operate license, plays if that license grants video,
 * or else shows a fee dialog and then a payment dialog. A successful payment fetches the license
 * again. Network results come back through onSuccess, keyed by request path, and the cached
 * license is cleared in onStart, so each return to the screen queries it afresh.
 */
package com.quatavio.game.yuewan.module.user

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.dmcbig.mediapicker.entity.Media
import com.dmcbig.mediapicker.view.HackyViewPager
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.bean.StartPayBo
import com.quatavio.game.yuewan.constant.IntentConstants
import com.quatavio.game.yuewan.http.req.FindOperateLicenseBo
import com.quatavio.game.yuewan.http.resp.MwFeeSetting
import com.quatavio.game.yuewan.http.resp.OperateLicenseVo
import com.quatavio.game.yuewan.util.FormatUtil
import com.quatavio.game.yuewan.widget.dialog.DialogFactory

class PreviewCheckPermissionActivity : HttpActivity(), View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Position of the page now shown; onPageSelected updates it, and back handling and the license
     * response both read it.
     */
    internal var index = 0
    internal var albumType = ""
    lateinit var preRawList: ArrayList<Media>
    internal var media: Media? = null
    var operateLicenseVo: OperateLicenseVo? = null
    val fragmentArrayList = ArrayList<PreviewCheckPermissionFragment>()

    lateinit var userId: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_vidoe)
        showActionBar(false)
        findViewById<ImageView>(R.id.btn_back).setOnClickListener(this)
        preRawList = intent.getParcelableArrayListExtra<Media>("pre_raw_List")
        media = intent.getParcelableExtra<Media>("media")
        albumType = intent.getStringExtra("album_type")
        userId = intent.getStringExtra(IntentConstants.KEY_USER_ID)
        // media must equal an element of preRawList for index to name a real page.
        index = preRawList.indexOf(media!!)
        // For album type "1001" the page counter and the read-burn checkbox are hidden.
        if (albumType == "1001") {
            findViewById<TextView>(R.id.bar_title).visibility = View.GONE
            findViewById<CheckBox>(R.id.checkbox_read_burn).visibility = View.GONE
        }
        setView(preRawList)
    }

    override fun onStart() {
        super.onStart()
        // Clearing the cached license here makes the next gated play ask the server again.
        operateLicenseVo = null
    }

    fun setView(default_list: ArrayList<Media>) {
        val title = findViewById<TextView>(R.id.bar_title)
        // With index 0 and five items, the title reads "1/5".
        title.text = (index + 1).toString() + "/" + preRawList.size

        var i=0
        for (item in default_list) {
            val fragment = PreviewCheckPermissionFragment()
            fragment.media = item
            // Each fragment's position is its index in the list, which is also its page number.
            fragment.position=i
            fragmentArrayList.add(fragment)
            i++
        }


        // The adapter hands back these prebuilt instances, so the fragments in fragmentArrayList
        // are the same ones that onPageSelected starts and stops.
        val adapterFragment = AdapterFragment(getSupportFragmentManager(), fragmentArrayList)
        findViewById<HackyViewPager>(R.id.viewpager).adapter = adapterFragment
        findViewById<HackyViewPager>(R.id.viewpager).currentItem = index
        findViewById<HackyViewPager>(R.id.viewpager).addOnPageChangeListener(this)
    }

    override fun onClick(view: View?) {
        if (null != view) {
            when (view.id) {
                R.id.btn_back -> {
                    onBackResult()
                }
            }
        }
    }

    private fun onBackResult() {
        // Reports the media held by the fragment on the current page.
        var media = fragmentArrayList.get(index).media
        IntentConstants.backResultAlbumActivity(this, intent, media, index, preRawList)
    }

    override fun onBackPressed() {
        onBackResult()
    }

    fun setBarStatus() {
        Log.e("setBarStatus", "setBarStatus")
        // Each call flips the top bar between shown and gone.
        if (findViewById<View>(R.id.top).visibility == View.VISIBLE) {
            findViewById<View>(R.id.top).visibility = View.GONE
        } else {
            findViewById<View>(R.id.top).visibility = View.VISIBLE
        }
    }


    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // The old page is stopped before index moves, because index still points at the page being
        // left.
        fragmentArrayList.get(index).stopPlay()
        index = position
        val title = findViewById<TextView>(R.id.bar_title)
        title.text = (position + 1).toString() + "/" + preRawList.size
        fragmentArrayList.get(position).startPlay()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    inner class AdapterFragment(fm: FragmentManager, private val mFragments: List<Fragment>) :
            FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }
    }


    /**
     * The license is requested for userId, the owner of the media; the answer arrives in
     * onSuccess.
     */
    private fun getOperateLicense() {
        var body = FindOperateLicenseBo()
        body.spendUserId = userId
        onPost("pay/userWallet/findOperateLicense", body)
    }

    override fun onSuccess(url: String, resp: Any?, reqCode: Int) {
        super.onSuccess(url, resp, reqCode)
        when (url) {
            "pay/userWallet/findOperateLicense" -> {
                // With the license now stored, handleOperate on a video page does not fetch it
                // again; other media types stop here. No license in the response stores one that
                // grants nothing, so the fee setting follows.
                operateLicenseVo = resp as? OperateLicenseVo ?: OperateLicenseVo()
                // 3 = video
                if (preRawList.get(index).mediaType == 3) {
                    handleOperate(index)
                }
            }
            "pay/feeSetting/findFeeSetting" -> {
                showFeeSettingDialog(resp as MwFeeSetting)
            }
        }
    }

    /**
     * Checks run in order: allowView true plays the item; with no cached license it fetches one
     * and returns, and the response calls back here for video; a license whose video flag is set
     * plays the item; anything else goes on to the fee setting.
     */
    fun handleOperate(preIndex: Int) {
        if (preRawList.get(preIndex).allowView == true) {
            fragmentArrayList.get(preIndex).startPlay()
        } else {
            if (operateLicenseVo == null) {
                getOperateLicense()
                return
            }
            if (operateLicenseVo!!.video) {
                fragmentArrayList.get(preIndex).startPlay()
                return
            }
            getFeeSetting()
        }

    }

    private fun getFeeSetting() {
        onForm("pay/feeSetting/findFeeSetting")
    }

    fun showFeeSettingDialog(feeSetting: MwFeeSetting) {
        // The pay_check_ string is formatted with the video fee as text.
        var msg = String.format(this.getString(R.string.pay_check_), feeSetting.videoFee.toString())
        DialogFactory.getFeeSettingDialog(this, msg) {
            showPaymentTipsDialog(feeSetting)
        }.show()


    }

    fun showPaymentTipsDialog(feeSetting: MwFeeSetting) {
        val body = StartPayBo()
        // Paid and payable amounts are both the video fee, parsed by FormatUtil.
        body.paidAmt = FormatUtil.stringToDouble(feeSetting.videoFee).toDouble()
        body.payableAmt = FormatUtil.stringToDouble(feeSetting.videoFee).toDouble()
        body.redEnvelopeId = 0
        body.spendType = 3
        // userId must be a decimal integer string, or toInt throws.
        body.spendUserId = userId.toInt()
        body.productName = getString(R.string.one_pay_name)
        body.vipId = 0
        body.orderMag = getString(R.string.payment_look)

        DialogFactory.getPaymentTipsDialog(this, body) {
            // After a successful payment the license is fetched again, so the response handler
            // retries handleOperate on the current page with the fresh license.
            if (it.code == "0") {
                getOperateLicense()
            }
            if (!TextUtils.isEmpty(it.message)) {
                showToast(it.message!!)
            }

        }.show(getSupportFragmentManager(), "showPaymentTipsDialog")

    }


}
