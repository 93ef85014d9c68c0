/*
 * Builds the app's popup dialogs and returns them to the caller, which decides when to show them.
 * Most methods inflate a layout, wrap it in a SelfDialog or BottomDialog, and wire each button to
 * dismiss the dialog before calling the supplied callback. Fragment-based dialogs (time picker,
 * payment tips, invest, search filters) are only constructed here and given their fields. Several
 * builders read the shared CacheManager instance to choose texts, hide upgrade buttons or pick
 * which activity to start. showNormalDialog is the common two-button builder that the identify,
 * publish, album and blacklist prompts delegate to.
 */
package com.quatavio.game.yuewan.widget.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.adapter.broadcast.ChooseExpectedPersonAdapter
import com.quatavio.game.yuewan.adapter.broadcast.ChooseTopicAdapter
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.bean.PayResultBean
import com.quatavio.game.yuewan.bean.ShareModel
import com.quatavio.game.yuewan.bean.StartPayBo
import com.quatavio.game.yuewan.bean.searchFilterBean.SearchFilterBean
import com.quatavio.game.yuewan.constant.IntentConstants
import com.quatavio.game.yuewan.http.resp.DictionaryVo
import com.quatavio.game.yuewan.module.user.AuthenticationActivity
import com.quatavio.game.yuewan.module.user.VipCenterActivity
import com.quatavio.game.yuewan.util.CacheManager
import com.quatavio.game.yuewan.util.ShareUtils
import com.quatavio.game.yuewan.util.ToastUtils
import com.quatavio.game.yuewan.util.Utils
import com.quatavio.game.yuewan.widget.DateSelectorView
import com.quatavio.game.yuewan.widget.ShareView
import java.util.Calendar
import java.util.Date

/**
 * Keeps no state of its own. Every call builds fresh views and listeners, so returned dialogs
 * share only the cached user data, which is read at build time or click time.
 */
object DialogFactory {
    /**
     * 选择播报时间
     */
    fun chooseBroadcastDateDialog(context: Context, onDateChangeListener: DateSelectorView.OnDateChangeListener): SelfDialog {
        val dialog = BottomDialog(context)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_date_selector, null)
        dialog.setContentView(dialogView, 1f)
        val dateSeletorView = dialogView.findViewById<DateSelectorView>(R.id.date_seletor)
        // The Calendar starts at now. Stepping back one day makes the selectable range begin
        // yesterday at the current time of day.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, -1)
        val yesterday = calendar.time
        // The upper bound is now plus seven days in milliseconds: 24*60*60*1000*7 = 604,800,000.
        // This fits in Int (max 2,147,483,647). A day count of 25 or more would overflow the Int
        // product before it is added to the Long.
        dateSeletorView.setDuring(yesterday, Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000 * 7))
        // This is called after setDuring, so the range above is already set when the view renders.
        dateSeletorView.renderView()
        // These locals hold the latest picked date and are captured by the listener below. They
        // stay 0 until the selector reports a change.
        var chooseYear = 0
        var chooseMonth = 0
        var chooseDay = 0
        // The view gets an internal listener that only records the selection. The caller's
        // listener is notified only when OK is pressed.
        dateSeletorView.onDateChangeListener = object : DateSelectorView.OnDateChangeListener {
            override fun onChange(year: Int, month: Int, day: Int) {
                chooseYear = year
                chooseMonth = month
                chooseDay = day
            }

        }
        // This is called after the listener is attached, so if setChooseTime reports a change,
        // today's date is recorded as the default.
        dateSeletorView.setChooseTime(Date())

        dialogView.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            dialog.dismiss()
        }
        
        // Dismisses, then passes the last recorded year, month and day to the caller. Cancel
        // passes nothing.
        dialogView.findViewById<View>(R.id.btn_ok).setOnClickListener {
            dialog.dismiss()
            onDateChangeListener?.onChange(chooseYear, chooseMonth, chooseDay)
        }

        return dialog
    }

    /**
     * 选择播报时间
     */
    fun chooseBroadcastTimeDialog(onChooseListener: ChooseBroadcastTimeDialog.OnChooseListener?, currentStr: String?=null, chooseDate: Date): DialogFragment {
        // The listener and date are set as plain fields on the fragment instance, not put in its
        // argument Bundle.
        val timeSelectorDialog = ChooseBroadcastTimeDialog()
        timeSelectorDialog.onChooseListener = onChooseListener
        timeSelectorDialog.chooseDate = chooseDate
        val bundle = Bundle()
        // key_data is stored only when a current value is given; otherwise the fragment gets an
        // empty Bundle.
        if (currentStr != null) {
            bundle.putString("key_data", currentStr)
        }
        timeSelectorDialog.arguments = bundle
        return timeSelectorDialog
    }

    
        /**
         * The member button's text and target depend on the cached sex value. When it is 2, the
         * text uses free_check_female_, and the button and its divider are hidden if auditStatus
         * is "2". For any other value, the text uses free_check_male_, and both are hidden when
         * vip is 1.
         */
        fun getFeeSettingDialog_(context: Context, title: String, goFeeText: String, onGoFeeClickListener: (() -> Unit)?): SelfDialog {
        val dialog = SelfDialog(context)

        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_check_fee, null)

        if (CacheManager.getCacheInstance().sex == 2) {
            dialogView.findViewById<TextView>(R.id.btn_go_member).text = String.format(context.getString(R.string.free_check_female_), title)

            if (CacheManager.getCacheInstance().auditStatus == "2") {
                dialogView.findViewById<TextView>(R.id.btn_go_member).visibility = View.GONE
                dialogView.findViewById<View>(R.id.btn_go_member_line).visibility = View.GONE
            }
        } else {
            dialogView.findViewById<TextView>(R.id.btn_go_member).text = String.format(context.getString(R.string.free_check_male_), title)

            if (CacheManager.getCacheInstance().vip == 1) {
                dialogView.findViewById<TextView>(R.id.btn_go_member).visibility = View.GONE
                dialogView.findViewById<View>(R.id.btn_go_member_line).visibility = View.GONE
            }
        }

        dialogView.findViewById<TextView>(R.id.btn_go_member).setOnClickListener {
            dialog.dismiss()
            // Sex is read again at click time, so the target activity follows the cache at that
            // moment.
            if (CacheManager.getCacheInstance().sex == 2) {
                val intent = Intent(context, AuthenticationActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(intent)
            } else {
                // The cast requires the context to be an Activity. The result returns to that
                // activity with the VipCenterActivity request code, while the other branch starts
                // AuthenticationActivity without expecting a result.
                val intent = Intent(context, VipCenterActivity::class.java)
                (context as Activity).startActivityForResult(intent, IntentConstants.ActivityRequestCode.VipCenterActivity)
            }
        }
        // The same title also appears in the formatted member button text above.
        dialogView.findViewById<TextView>(R.id.fee_title).text = title

        val btnGoFee = dialogView.findViewById<TextView>(R.id.btn_go_fee)
        btnGoFee.text = goFeeText
        // The fee button dismisses first and then runs the optional callback. Close and cancel
        // only dismiss.
        dialogView.findViewById<TextView>(R.id.btn_go_fee).setOnClickListener {
            dialog.dismiss()
            onGoFeeClickListener?.invoke()
        }
        dialogView.findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            dialog.dismiss()
        }
        dialogView.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dialog.dismiss()
        }
        // The content view is set after all texts, visibility and listeners are configured, using
        // the single-argument form with no size factor.
        dialog.setContentView(dialogView)
        return dialog
    }

    
    fun getFeeSettingDialog(context: Context, goFeeText: String, onGoFeeClickListener: (() -> Unit)?): SelfDialog {
        // Same dialog, with the check_ string used as the title.
        return getFeeSettingDialog_(context, context.getString(R.string.check_), goFeeText, onGoFeeClickListener)
    }

    
    /**
     * Uses dl_cancel for the left button and dl_ok for the right one.
     */
    fun showNormalDialog(activity: Context, title: String? = null, content: String, confirmCallback: OnConfirmClickListener? = null, cancelCallback: OnConfirmClickListener? = null): SelfDialog {
        return showNormalDialog(activity, title, content, activity.getString(R.string.dl_cancel), activity.getString(R.string.dl_ok), confirmCallback, cancelCallback)
    }

    
    /**
     * The left button runs cancelCallback and the right runs confirmCallback, each after dismiss.
     * Back presses and outside touches do not close it, so the two buttons (or code calling
     * dismiss) are the only way out.
     */
    fun showNormalDialog(activity: Context, title: String? = null, content: String, leftBtn: String, rightBtn: String, confirmCallback: OnConfirmClickListener? = null, cancelCallback: OnConfirmClickListener? = null): SelfDialog {
        val dialog = SelfDialog(activity)
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_normal_identify, null)
        // A null, empty or whitespace-only title such as "  " hides the title view. Its text is
        // still assigned.
        dialogView.findViewById<TextView>(R.id.normal_identify_title).visibility = if (title.isNullOrBlank()) View.GONE else View.VISIBLE
        dialogView.findViewById<TextView>(R.id.normal_identify_title).text  = title
        dialogView.findViewById<TextView>(R.id.normal_check_notice).text = content
        dialogView.findViewById<TextView>(R.id.btn_normal_cancel).text = leftBtn
        dialogView.findViewById<TextView>(R.id.btn_normal_ok).text = rightBtn
        dialogView.findViewById<TextView>(R.id.btn_normal_cancel).setOnClickListener {
            dialog.dismiss()
            cancelCallback?.onClick()
        }
        dialogView.findViewById<TextView>(R.id.btn_normal_ok).setOnClickListener {
            dialog.dismiss()
            confirmCallback?.onClick()
        }
        dialog.setContentView(dialogView, 1.2f)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    // 相册设置红包金额
    fun showSetRedAmountDialog(activity: Context,  confirmCallback: (String) -> Unit): SelfDialog {
        // The amount is checked twice. The watcher enables confirm only for whole numbers from 100
        // to 9,999,999, and the click handler also requires Utils.zeroMatcher to accept the raw
        // string.
        val dialog = SelfDialog(activity)
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_alburn_red, null)
        dialogView.findViewById<ImageView>(R.id.album_delete_iv).setOnClickListener {
            dialog.dismiss()
        }

        dialogView.findViewById<TextView>(R.id.right_tv).setOnClickListener { _ ->
            val amountStr = dialogView.findViewById<EditText>(R.id.album_amount_tv).text.toString()
            // Only a string accepted by Utils.zeroMatcher closes the dialog and reaches the
            // callback as text. Otherwise a hint toast is shown and the dialog stays open.
            if (Utils.zeroMatcher(amountStr)) {
                dialog.dismiss()
                confirmCallback?.invoke(amountStr)
            } else {
                ToastUtils.showToast(activity.getString(R.string.album_red_money_hint)!!)
            }
        }
        dialogView.findViewById<EditText>(R.id.album_amount_tv).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Runs on every edit and reads the field again instead of using s.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                val txt = dialogView.findViewById<EditText>(R.id.album_amount_tv).text.toString()
                // An empty field, for example after deleting every digit, disables confirm and
                // skips parsing.
                if (TextUtils.isEmpty(txt)) {
                    dialogView.findViewById<TextView>(R.id.right_tv).isEnabled = false
                    return
                }
                val value = txt.toInt()
                // The range is inclusive. For example, 100 and 9999999 enable the button, while 99
                // and 10000000 disable it.
                if (value in 100..9999999) {
                    dialogView.findViewById<TextView>(R.id.right_tv).isEnabled = true
                } else {
                    dialogView.findViewById<TextView>(R.id.right_tv).isEnabled = false
                }
            }
        })
        // Like showNormalDialog, it cannot be closed by back or outside touch. The delete icon and
        // a valid confirm are the exits.
        dialog.setContentView(dialogView, 1.2f)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    
    fun getNormalIdentifyDialog(activity: HttpActivity, callback: OnConfirmClickListener? = null): SelfDialog {
        // With a null title, the title row is hidden. The content depends on the cached sex value,
        // and the default button labels and a null cancel callback apply.
        return showNormalDialog(activity, null, activity.getString(if (CacheManager.getCacheInstance().sex == 2) R.string.now_go_identify else R.string.free_check),callback)
    }

    /**
     * 发布意愿购物认证
     */
    
    fun getPubIdentifyDialog(activity: HttpActivity, callback: OnConfirmClickListener? = null): SelfDialog {
        // Both title and content are chosen by whether the cached sex value is 2. Only the confirm
        // button gets the callback.
        return showNormalDialog(activity, activity.getString(if (CacheManager.getCacheInstance().sex == 2) R.string.square_activity_label_is_identify_user else R.string.add_money),activity.getString(if (CacheManager.getCacheInstance().sex == 2) R.string.auth_notice_liji_pub else R.string.member_notice_liji_pub), callback)
    }

    /**
     * 从相册开红包点击时候的提示
     */
    
    fun getAlbumIdentifyDialog(activity: HttpActivity, callback: OnConfirmClickListener? = null): SelfDialog {
        // Same pattern as the publish prompt, choosing album authentication or recharge strings by
        // the cached sex value.
        return showNormalDialog(activity, activity.getString(if (CacheManager.getCacheInstance().sex == 2) R.string.album_authentication else R.string.album_recharge),activity.getString(if (CacheManager.getCacheInstance().sex == 2) R.string.album_authentication_tip else R.string.album_recharge_tip), callback)
    }

    /**
     * 拉黑提示
     */
    
    fun showAddBlackDialog(activity: HttpActivity, callback: OnConfirmClickListener? = null): SelfDialog {
        // Fixed title and notice strings; the callback runs only on the right button.
        return showNormalDialog(activity, activity.getString(R.string.black), activity.getString(R.string.add_to_black_notice), callback)
    }

    /**
     *  支付提示
     */
    
    fun getPaymentTipsDialog(activity: HttpActivity, body: StartPayBo, onPayFinishListener: ((PayResultBean) -> Unit)?=null): PaymentTipsDialog {
        // The activity, body and listener are set directly on the fragment instance; the caller
        // shows it.
        val dialog = PaymentTipsDialog()
        dialog.activity = activity
        dialog.body = body
        dialog.onPayFinishListener = onPayFinishListener
        return dialog
    }

    
    fun getMowanInvestDialog(activity: HttpActivity, leftCount: String, onPayFinishListener: ((PayResultBean) -> Unit)?=null): MowanInvestDialog {
        // Same construction pattern as getPaymentTipsDialog, with a leftCount string in place of a
        // pay body.
        val dialog = MowanInvestDialog()
        dialog.activity = activity
        dialog.leftCount = leftCount
        dialog.onPayFinishListener = onPayFinishListener
        return dialog
    }

    
    fun getOncePaymentTipDialot(activity: HttpActivity, body: StartPayBo, onPayFinishListener: ((PayResultBean) -> Unit)?=null): OncePaymentTipsDialog {
        // Same fields as getPaymentTipsDialog, set on a OncePaymentTipsDialog.
        val dialog = OncePaymentTipsDialog()
        dialog.activity = activity
        dialog.body = body
        dialog.onPayFinishListener = onPayFinishListener
        return dialog
    }


    /**
     * 跳转认证
     */
    
    fun getIdentifyDialog(context: Context): SelfDialog {
        val dialog = SelfDialog(context)

        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_go_identify, null)
        dialog.setContentView(dialogView)
        dialogView.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialogView.findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            // The dismiss is wrapped so that any exception it throws is printed and
            // AuthenticationActivity is still started below.
            try {
                dialog.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val intent = Intent(context, AuthenticationActivity::class.java)
            // If AuthenticationActivity is already in the task, CLEAR_TOP finishes the activities
            // above it instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
        return dialog
    }

    /**
     * 举报弹框
     */
    
    fun getReportDialog(context: Context, isOpenMsg: Boolean = true, isAddBlack: Boolean = false): SelfDialog {
        val dialog = BottomDialog(context)

        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_report, null)
        dialog.setContentView(dialogView, 1f)
        // Each label takes index 1 of its string array when its flag is true and index 0
        // otherwise, so both arrays need at least two entries.
        dialogView.findViewById<TextView>(R.id.btn_msg_notice).text = context.resources.getStringArray(R.array.msg_notice_)[if (isOpenMsg) 1 else 0]
        dialogView.findViewById<TextView>(R.id.btn_add_black).text = context.resources.getStringArray(R.array.add_black_)[if (isAddBlack) 1 else 0]
        // Only cancel is wired here, and it only dismisses.
        dialogView.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dialog.dismiss()
        }
        return dialog
    }

    
    fun getBroadcastTopic(context: Context, datas: List<DictionaryVo>, callback: OnChooseTopicListener): SelfDialog {
        val dialog = SelfDialog(context)

        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_show_topic, null)
        dialog.setContentView(dialogView)
        val btnClose = dialogView.findViewById<View>(R.id.btn_close)
        btnClose.setOnClickListener {
            dialog.dismiss()
        }

        // Picking a topic dismisses the dialog, then forwards the item, so one pick closes it. The
        // dismiss failure is caught in the same way as in getIdentifyDialog.
        val adapter = ChooseTopicAdapter(object : OnChooseTopicListener {
            override fun onChoose(chooseData: DictionaryVo) {
                try {
                    dialog.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                callback?.onChoose(chooseData)
            }

        })
        dialogView.findViewById<RecyclerView>(R.id.list_view).adapter = adapter
        // Items are added after the adapter is attached to the RecyclerView.
        adapter.addAll(datas)
        return dialog
    }

    
    fun getExpectedPersonDialog(context: Context, datas: List<DictionaryVo>, chooseDatas: List<DictionaryVo>, callback: OnExpectedPersonConfirmListener): SelfDialog {
        val dialog = SelfDialog(context)

        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_show_expected_person, null)
        dialog.setContentView(dialogView)
        val btnClose = dialogView.findViewById<View>(R.id.btn_close)
        btnClose.setOnClickListener {
            dialog.dismiss()
        }

        val adapter = ChooseExpectedPersonAdapter()
        // chooseList is cleared and refilled from chooseDatas before the items are added, so the
        // adapter starts with the caller's current picks.
        adapter.chooseList.clear()
        adapter.chooseList.addAll(chooseDatas)
        dialogView.findViewById<RecyclerView>(R.id.list_view).adapter = adapter
        adapter.addAll(datas)
        // OK passes adapter.chooseList as it stands at click time. Closing with btn_close reports
        // nothing.
        dialogView.findViewById<View>(R.id.btn_ok).setOnClickListener {

            try {
                dialog.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            callback?.onChoose(adapter.chooseList)
        }
        return dialog
    }

    
    fun getShareDialog(context: Context, showShare: Boolean = true, showReportBtn: Boolean = true, showDelBtn: Boolean = true, shareModel: ShareModel, onReportListener: OnReportListener? = null, onDeleteListener: OnDeleteListener? = null, onShareListener: OnShareListener? = null): SelfDialog {
        // Uses a ShareView instead of an inflated layout. Each action dismisses first, then
        // notifies its listener.
        val dialog = BottomDialog(context)

        val dialogView = ShareView(context, null)
        dialog.setContentView(dialogView, 1f)
        dialogView.findViewById<View>(R.id.btn_share_cancel).setOnClickListener {
            dialog.dismiss()
        }
        // showShare controls both share buttons together. Hiding only changes visibility; the
        // click listeners are still attached.
        dialogView.findViewById<View>(R.id.btn_friend_line).visibility = if (showShare) View.VISIBLE else View.GONE
        dialogView.findViewById<View>(R.id.btn_friend_line).setOnClickListener {
            dialog.dismiss()
            // onShare fires before the share call. This button passes 1 as the share type, while
            // btn_we_chat passes 0; both use the same ShareModel fields.
            onShareListener?.onShare()
            ShareUtils.shareWebPage(context, shareModel.shareUrl, shareModel.title, shareModel.content, 1, shareModel.iconBitmap)
        }

        dialogView.findViewById<View>(R.id.btn_we_chat).visibility = if (showShare) View.VISIBLE else View.GONE
        dialogView.findViewById<View>(R.id.btn_we_chat).setOnClickListener {
            dialog.dismiss()
            onShareListener?.onShare()
            ShareUtils.shareWebPage(context, shareModel.shareUrl, shareModel.title, shareModel.content, 0, shareModel.iconBitmap)
        }
        // The report and delete buttons each have their own flag. Each hands the same shareModel
        // to its listener after dismiss.
        dialogView.findViewById<View>(R.id.btn_report).visibility = if (showReportBtn) View.VISIBLE else View.GONE
        dialogView.findViewById<View>(R.id.btn_report).setOnClickListener {
            dialog.dismiss()
            onReportListener?.onReport(shareModel)
        }
        dialogView.findViewById<View>(R.id.btn_del).visibility = if (showDelBtn) View.VISIBLE else View.GONE
        dialogView.findViewById<View>(R.id.btn_del).setOnClickListener {
            dialog.dismiss()
            onDeleteListener?.onDelete(shareModel)
        }
        return dialog
    }

    
    
    /**
     * Data and callback may be null and are set as fields on the fragment. The returned
     * DialogFragment still has to be shown by the caller.
     */
    fun createSearchFilteringDialog(data: ArrayList<SearchFilterBean>?, callback: SearchFilteringDialog.SearchFilterCallBack?): DialogFragment {
        val dialog = SearchFilteringDialog()
        dialog.data = data;
        dialog.callback = callback
        return dialog;
    }

    /**
     * 分享
     */
    interface OnShareListener {
        /**
         * Called just before a share button starts the web page share.
         */
        fun onShare()
    }

    /**
     * 举报
     */
    interface OnReportListener {
        /**
         * Receives the ShareModel the share dialog was built with.
         */
        fun onReport(shareModel: ShareModel)
    }

    /**
     * 删除
     */
    interface OnDeleteListener {
        /**
         * Receives the ShareModel the share dialog was built with, after the dialog is dismissed.
         */
        fun onDelete(shareModel: ShareModel)
    }

    interface OnChooseTopicListener {
        /**
         * Called once per pick from the topic dialog, after it is dismissed.
         */
        fun onChoose(chooseData: DictionaryVo)
    }

    interface OnExpectedPersonConfirmListener {
        /**
         * Receives the adapter's chosen list when OK is pressed.
         */
        fun onChoose(chooseDatas: List<DictionaryVo>)
    }

    interface OnConfirmClickListener {
        /**
         * showNormalDialog uses this type for both the confirm and the cancel callback.
         */
        fun onClick()
    }
}
