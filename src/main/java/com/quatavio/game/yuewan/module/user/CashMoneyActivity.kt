/*
 * Shows the withdrawal screen as two tabs, one fragment each, and switches between them by hiding
 * the current fragment and adding or showing the chosen one. On creation it recovers fragments the
 * manager restored, builds the tabs, and requests the wallet and the withdrawal fee settings. Each
 * response is copied into both fragments, so either tab holds the latest data whether it is shown
 * or hidden. A result of 200 for request code 100 fetches the wallet again.
 */
package com.quatavio.game.yuewan.module.user

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.http.resp.MwCommissionConfig
import com.quatavio.game.yuewan.http.resp.UserWalletResp
import com.quatavio.game.yuewan.module.user.personal.CashMoneyFragment
import com.quatavio.game.yuewan.module.user.personal.CashMoneyMowanFragment
import com.quatavio.game.yuewan.util.WindowsUtil
import com.quatavio.game.yuewan.widget.adapter.IndicatorAdapter
import com.quatavio.game.yuewan.widget.indicator.ColorBar
import com.quatavio.game.yuewan.widget.indicator.Indicator
import com.quatavio.game.yuewan.widget.indicator.OnTransitionTextListener

import kotlinx.android.synthetic.main.activity_cash_money.*

import java.util.HashMap

class CashMoneyActivity : HttpActivity() {
    var tabs = arrayOf("余额", "陌玩币")
    var mCashMoneyFragment = CashMoneyFragment()
    var mCashMoneyMowanFragment = CashMoneyMowanFragment()
    /**
     * Null until the first tab switch, unless a visible restored fragment was found in onCreate.
     */
    var mCacheFragment: Fragment? = null//当前显示在界面上的fragment
    /**
     * Starts as the intent extra "walletResp" and is replaced by each wallet response.
     */
    var walletResp: UserWalletResp? = null

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        // After a recreation the fragment manager has brought back the tabs it had: those are the
        // ones shown and fed, and the one that was on screen is hidden when a tab is chosen.
        supportFragmentManager.fragments.forEach {
            if (it is CashMoneyFragment) mCashMoneyFragment = it
            if (it is CashMoneyMowanFragment) mCashMoneyMowanFragment = it
            if (!it.isHidden && (it === mCashMoneyFragment || it === mCashMoneyMowanFragment)) mCacheFragment = it
        }
        // Recovery has to run before setContentView and initTab so that switchFragment works on
        // the restored instances. A fresh instance is not added, so isAdded would be false and it
        // would be added on top of the restored copy.
        setContentView(R.layout.activity_cash_money)
        initView()
        loadingHelper.showContent()
        //初始化基本信息
        findUserWallet()
        findWithdrawConfig()
    }

    fun initView(){
        title_view.text = getString(R.string.money_cash_title)
        walletResp =  intent.getParcelableExtra("walletResp")
        initTab()
    }

    private fun initTab(){
        val indicatorAdapter = IndicatorAdapter(this)
        indicatorAdapter.tabs = tabs
        tab_layout.setAdapter(indicatorAdapter)
        tab_layout.setScrollBar(ColorBar(this, Color.parseColor("#FDC20C"), 5))
        tab_layout.onTransitionListener = OnTransitionTextListener().setColor(Color.parseColor("#FDC20C"),Color.parseColor("#666666"))
        tab_layout.setOnItemSelectListener(object : Indicator.OnItemSelectedListener {
            override fun onItemSelected(clickTab: View?, select: Int, preSelect: Int) {
                switchFragment(select)
            }
        })
        tab_layout.setScrollBarPadding(WindowsUtil.dip2px(this, 160f))
        // Starts on the first tab, the balance one.
        tab_layout.setCurrentItemAndData(0, true)
    }

    /**
     * Example: with the balance tab shown and select 1, the balance fragment is hidden and the
     * coin fragment is added the first time, then only shown on later switches, and mCacheFragment
     * points at it. Any index other than 0 or 1 only hides the current fragment and leaves
     * mCacheFragment on it.
     */
    private fun switchFragment(select: Int) {
        val transaction = getSupportFragmentManager().beginTransaction()
        if (mCacheFragment != null) transaction.hide(mCacheFragment!!)
        when (select) {
            0 -> if (!mCashMoneyFragment.isAdded) {
                transaction.add(R.id.fl_content, mCashMoneyFragment, "TAB_");
                mCacheFragment = mCashMoneyFragment
            } else {
                transaction.show(mCashMoneyFragment)
                mCacheFragment = mCashMoneyFragment
            }
            1 -> if (!mCashMoneyMowanFragment.isAdded) {
                transaction.add(R.id.fl_content, mCashMoneyMowanFragment, "TAB_")
                mCacheFragment = mCashMoneyMowanFragment
            } else {
                transaction.show(mCashMoneyMowanFragment)
                mCacheFragment = mCashMoneyMowanFragment
            }
        }
        // commitAllowingStateLoss lets the switch commit even after state is saved, but then the
        // switch is lost if the activity is recreated.
        transaction.commitAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 100 with result 200 refreshes; any other result leaves the wallet as it is.
        if(requestCode == 100 && resultCode == 200){
            //刷新余额数据
            findUserWallet()
        }
    }

    /**
     * 获取当前钱包信息
     */
    fun findUserWallet(){
        // Sends an empty body; the answer arrives in onSuccess under the same path.
        onPost("/pay/userWallet/findUserWallet", HashMap<String, Any>());
    }

    /**
     * 获取提现手续费配置
     */
    fun findWithdrawConfig(){
        onPost("/pay/feeSetting/findWithdrawConfig", HashMap<String, Any>());
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when(url){
            "/pay/userWallet/findUserWallet" ->{
                // Both fragments get the new object even if one has never been added, so it
                // already has the data when first shown.
                walletResp = any as UserWalletResp
                mCashMoneyFragment.walletResp = walletResp
                mCashMoneyMowanFragment.walletResp = walletResp
            }
            "/pay/feeSetting/findWithdrawConfig" ->{
                val mwCommissionConfig = any as MwCommissionConfig
                mCashMoneyFragment.mwCommissionConfig = mwCommissionConfig
                mCashMoneyMowanFragment.mwCommissionConfig = mwCommissionConfig
            }
        }
    }
}
