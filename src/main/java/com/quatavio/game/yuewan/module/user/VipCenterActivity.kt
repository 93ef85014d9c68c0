/*
 * Shows the VIP center: a fixed grid of privileges built from resources, a horizontal list of VIP
 * packages and a vertical list of payment types. The two lists are filled from two POST requests
 * whose results come back through onSuccess, which also sets each adapter's preselected item. A
 * package click refreshes the balance text from the selected package's price. The open button
 * reads both selections and hands a StartPayBo to PaymentDetailsActivity.
 */
package com.quatavio.game.yuewan.module.user

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.adapter.user.VipPackageAdapter
import com.quatavio.game.yuewan.adapter.user.VipPaymentAdapter
import com.quatavio.game.yuewan.adapter.user.VipPrivilegeAdapter
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.bean.PaymentTypeVo
import com.quatavio.game.yuewan.bean.StartPayBo
import com.quatavio.game.yuewan.bean.VipPackageBean
import com.quatavio.game.yuewan.bean.VipPrivilegeBean
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.FormatUtil

import kotlinx.android.synthetic.main.activity_vip_center.*

class VipCenterActivity : HttpActivity() {
    // Kept as a field because onSuccess fills it with the package list, and both startpay and the
    // click listener read its current selection.
    var vipPackageAdapter = VipPackageAdapter(null)
    var vipPaymentAdapter = VipPaymentAdapter(null)

    // Both requests are sent before the payment list gets its layout manager and adapter; the
    // adapter object already exists as a field, so a response only needs that field.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_vip_center)
        title_view.text = getString(R.string.vip_center)
        initPrivilegeView()
        initPackageView()
        findVipList()
        findPaymentTypeList()
        initPaymentView()
        initView()
    }

    fun initView() {
       nowOpenBtn.setOnClickListener {
           startpay()
       }
    }

    // Pairs each privilege name with the drawable at the same position in the fixed six-entry
    // list, so the string array's order must match the drawable order; e.g. the second name gets
    // hy_icon_lx. The position comes from indexOf, so a repeated name takes the drawable of its
    // first occurrence.
    fun initPrivilegeView() {
        val privilegeList = mutableListOf<VipPrivilegeBean>()
        val vipPrivilegeNames = resources.getStringArray(R.array.vip_privilege_name)
        val vipPrivilegeDrawables = arrayListOf(
            R.drawable.hy_icon_xc, R.drawable.hy_icon_lx
            , R.drawable.hy_icon_bxz, R.drawable.hy_icon_bxzlm
            , R.drawable.hy_icon_fh, R.drawable.hy_icon_yh
        )

        for (name in vipPrivilegeNames) {
            val privilege = VipPrivilegeBean()
            privilege.name = name
            privilege.drawableId = vipPrivilegeDrawables[vipPrivilegeNames.indexOf(name)]
            privilegeList.add(privilege)
        }

        vip_privilege_list.layoutManager = GridLayoutManager(this, 3)
        val adapter = VipPrivilegeAdapter(privilegeList)
        vip_privilege_list.adapter = adapter
    }

    fun initPackageView() {
        // Refresh and load-more are both turned off, so the layout adds no pull gestures around
        // the package list.
        vipRefreshLayout.setEnableRefresh(false)
        vipRefreshLayout.setEnableLoadMore(false)
        vip_package_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        vip_package_list.adapter = vipPackageAdapter
        // Also invoked from onSuccess after the packages arrive, so the balance text shows the
        // preselected package before any click; with no selection, a null price is passed to the
        // formatter.
        vipPackageAdapter.onPackageClickListener = {
            val bean = vipPackageAdapter.selectItem()
            val money = FormatUtil.getDoubleFormat(bean?.currentPrice)
            paymentBalanceTv.text = getString(R.string.payment_balance, money)
        }
    }

    fun initPaymentView() {
        vip_payment_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        vip_payment_list.adapter = vipPaymentAdapter
    }

    fun findVipList() {
        val params = mapOf("" to "")
        onPost("/pay/userVip/findVipList", params)
    }


    fun findPaymentTypeList() {
        val params = mapOf("" to "")
        onPost("/pay/pay/findPaymentTypeList", params)
    }



    // Does nothing unless both a package and a payment type are selected. The paid and payable
    // amounts are both the package's currentPrice, with red envelope id 0.
    fun startpay() {
        val vipPackageBean = vipPackageAdapter.selectItem()
        val paymentTypeVo = vipPaymentAdapter.selectItem()
        if(vipPackageBean == null|| paymentTypeVo == null)return

        val spendBO = StartPayBo()
        spendBO.paidAmt = vipPackageBean.currentPrice
        spendBO.payableAmt = vipPackageBean.currentPrice
        spendBO.paymentType = paymentTypeVo.paymentType
        spendBO.paymentTypeCn = paymentTypeVo.paymentTypeCn
        spendBO.productName = getString(R.string.vip_pay_name)
        spendBO.redEnvelopeId = 0
        spendBO.spendType = 1
        spendBO.spendUserId = CacheManager.cacheInstance.userId
        spendBO.vipId = vipPackageBean.id
        spendBO.orderMag = getString(R.string.vip_rechargeable)
        val intent = Intent(this, PaymentDetailsActivity::class.java)
        intent.putExtra("data",spendBO)
        startActivity(intent)
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)

        // Dispatches on the request path, so these strings must match the ones passed to onPost
        // exactly.
        when(url) {
            "/pay/userVip/findVipList" -> {
                val beans = any as? ArrayList<VipPackageBean>
                // preselect the package flagged as hot
                for (bean in beans!!) {
                    if (bean.hotFlag == 1) {
                        // Only the first bean with hotFlag 1 is chosen; e.g. flags [0, 1, 1]
                        // select index 1. If none is flagged, selectIndex keeps its earlier value.
                        vipPackageAdapter.selectIndex = beans.indexOf(bean)
                        break
                    }
                }
                // Set after selectIndex so the new data renders with the preselection; the
                // listener call then writes that package's price into the balance text.
                vipPackageAdapter.setNewData(any as MutableList<VipPackageBean>)
                vipPackageAdapter.onPackageClickListener?.invoke()
            }

            "/pay/pay/findPaymentTypeList" -> {
                val beans = any as? ArrayList<PaymentTypeVo>
                // preselect the cached payment way
                for (bean in beans!!) {
                    val payWay = CacheManager.cacheInstance.payWay
                    if (bean.paymentType!= null &&bean.paymentType == payWay) {
                        // The first type whose paymentType equals the cached payWay becomes
                        // selected; with no match, the selection is left as it was.
                        vipPaymentAdapter.selectIndex = beans.indexOf(bean)
                        break
                    }
                }
                vipPaymentAdapter.setNewData(any as MutableList<PaymentTypeVo>)
            }
        }
    }
}
