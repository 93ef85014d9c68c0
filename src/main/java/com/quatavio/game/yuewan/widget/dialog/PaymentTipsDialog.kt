/*
 * A payment confirmation dialog that shows the order name and amount, loads the available payment
 * types from the server, and starts payment with the selected type. The activity and body fields
 * must be set before the view is created, because onViewCreated uses both of them right away.
 * findPaymentTypeList keeps only the types that body.paymentTypeSupport allows and picks a
 * default, using the cached pay way or otherwise the first server entry. setPaymentTypeWay writes
 * the choice into body.paymentType and redraws the amount. startPay refuses to run until a type is
 * set, then hands a copy of body to PayUtil and passes the result to onPayFinishListener.
 */
package com.quatavio.game.yuewan.widget.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_INCLUSIVE
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.base.listener.HttpModelListener
import com.quatavio.game.yuewan.base.model.HttpPostModel
import com.quatavio.game.yuewan.bean.PayResultBean
import com.quatavio.game.yuewan.bean.PaymentTypeVo
import com.quatavio.game.yuewan.bean.StartPayBo
import com.quatavio.game.yuewan.http.resp.BaseResp
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.FormatUtil
import com.quatavio.game.yuewan.util.PayUtil
import com.quatavio.game.yuewan.widget.TitleView
import com.quatavio.game.yuewan.widget.adapter.PaymentTipsAdapter

class PaymentTipsDialog : DialogFragment() {

    lateinit var activity: HttpActivity
    lateinit var body: StartPayBo
    var onPayFinishListener: ((payResult: PayResultBean) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_payment_tips, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.QUDemoFullStyle)

        initView()
        findPaymentTypeList()
    }

    fun initView() {
        // view!! is valid here only because initView runs from onViewCreated, after onCreateView
        // has returned the inflated layout.
        view!!.findViewById<TextView>(R.id.payment_name_tv).text = body.orderMag
        view!!.findViewById<TextView>(R.id.payment_amount).text =
                FormatUtil.getDoubleFormat(body.payableAmt) + getString(R.string.payment_confirm_yuan)

        view!!.findViewById<TextView>(R.id.payment_confirm_pay_tv).setOnClickListener {
            startPay()
        }
        view!!.findViewById<ImageView>(R.id.payment_delete_iv).setOnClickListener {
            dismiss()
        }
        // Tapping the payment-method row swaps the panels: the summary is hidden and the
        // payment-type list is shown; setPaymentTypeWay swaps them back.
        view!!.findViewById<TitleView>(R.id.payment_amount_tv).setOnClickListener {
            view!!.findViewById<LinearLayout>(R.id.payment_layout).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.payment_way_layout).visibility = View.VISIBLE
        }

        view!!.findViewById<RecyclerView>(R.id.payment_way_list).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.payment_way_list).adapter = adapter
        // The chosen type is stored in CacheManager, or 0 when it is null, and findPaymentTypeList
        // uses this stored value to preselect a type the next time the list loads.
        adapter.onItemClickListener = {
            setPaymentTypeWay(it)
            CacheManager.cacheInstance.payWay = it.paymentType ?: 0
        }
    }

    fun setPaymentTypeWay(paymentTypeVo: PaymentTypeVo) {
        view!!.findViewById<LinearLayout>(R.id.payment_layout).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.payment_way_layout).visibility = View.GONE
        view!!.findViewById<TitleView>(R.id.payment_amount_tv).subTitleText?.text = paymentTypeVo.paymentTypeCn
        // startPay checks this field, so a payment can start only after some type has passed
        // through here.
        body.paymentType = paymentTypeVo.paymentType

        when(body.paymentType){
            // payment type 5 is shown in coins, 100 coins per yuan
            5 -> {
                // For example, a payableAmt of 12.5 becomes 1250.0 coins, and a null payableAmt
                // becomes 0.0.
                val coin: Double =  body.payableAmt?.let {
                    it * 100
                } ?: 0.0
                val coinStr = FormatUtil.getIntFormat(coin) + getString(R.string.payment_confirm_coin)

                // The last 3 characters are treated as the coin unit here, while the yuan branch
                // below treats only the last character as the unit.
                view!!.findViewById<TextView>(R.id.payment_amount).text = getPriceText(coinStr, 3)
            }
            else -> {
                val amountStr = FormatUtil.getDoubleFormat(body.payableAmt) + getString(R.string.payment_confirm_yuan)
                view!!.findViewById<TextView>(R.id.payment_amount).text = getPriceText(amountStr, 1)
            }
        }

    }

    // the last lastIndex characters (the unit) are drawn in a smaller size
    fun getPriceText(price: String, lastIndex: Int): SpannableString {
        val priceStr = SpannableString(price)
        // Sizes are in dp because the second argument is true. For example, with "12.50X" and
        // lastIndex 1, the range [0,5) is drawn at 46dp and the range [5,6) at 12dp.
        priceStr.setSpan(AbsoluteSizeSpan(46, true), 0, price.length - lastIndex, SPAN_EXCLUSIVE_INCLUSIVE)
        priceStr.setSpan(AbsoluteSizeSpan(12, true), price.length - lastIndex, price.length, SPAN_EXCLUSIVE_INCLUSIVE)

        return priceStr
    }


    fun startPay() {
        if (body.paymentType == null) {
            activity.showToast(R.string.payment_way_choose)
            return
        }
        // The two display-only text fields are cleared on the clone() copy before it is sent, and
        // that copy is what PayUtil receives.
        val bo = body.clone()
        bo.orderMag = null
        bo.paymentTypeCn = null

        // The dialog closes only once PayUtil delivers a result, and the listener gets that result
        // first.
        PayUtil.startPay(activity, bo) {
            onPayFinishListener?.invoke(it)
            this.dismiss()
        }
    }

    /**
     * The adapter starts with no data; findPaymentTypeList fills it after the response arrives.
     */
    var adapter: PaymentTipsAdapter = PaymentTipsAdapter(null)
    fun findPaymentTypeList() {
        // The loading indicator is dismissed on both the error path and the success path.
        activity.showLoading()
        val model = HttpPostModel(object : HttpModelListener {
            override fun onError(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
                activity.dismissLoading()
                activity.showToast(errorMsg)
            }

            override fun onSuccess(url: String, baseResp: BaseResp<*>, reqCode: Int) {
                val list = baseResp.result as ArrayList<PaymentTypeVo>
                val supportList = arrayListOf<PaymentTypeVo>()

                var defaultWayVo: PaymentTypeVo? = null
                list.forEach {
                    if (it.paymentType == null)
                        return@forEach

                    // paymentTypeSupport is indexed by type number, and a type is kept only if 0 <
                    // type < size and its flag is true. For example, with size 6, type 5 is kept
                    // when flag[5] is true, while types 0 and 6 are dropped.
                    if (it.paymentType!! > 0 && it.paymentType!! < body.paymentTypeSupport!!.size && body.paymentTypeSupport!![it.paymentType!!]) {
                        supportList.add(it)
                        if(CacheManager.cacheInstance.payWay == it.paymentType){
                            defaultWayVo = it
                        }
                    }
                }

                // With no cached match, the fallback is the first entry of the full server list,
                // not of supportList.
                if(defaultWayVo == null && list.size > 0){
                    defaultWayVo = list[0]
                }
                if(defaultWayVo != null){
                    setPaymentTypeWay(defaultWayVo!!)
                }
                // The default type is applied before the list data is set, so the summary panel is
                // showing when the dialog first appears.
                adapter.setNewData(supportList)

                activity.dismissLoading()
            }


        })

        val map = mapOf<String, String>("" to "")
        model.doPost("/pay/pay/findPaymentTypeList", map)
    }

}
