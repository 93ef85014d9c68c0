/*
 * Shows a customer-contact screen with two actions. One copies the text in contact_official_tv to
 * the clipboard. The other opens another app's launcher screen directly. Clicks reach onClick
 * because initListener registers this activity as the listener for both buttons. onCreate must set
 * the layout before initView and initListener touch the synthetic view references.
 */
package com.quatavio.game.yuewan.module.video

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.util.Utils
import kotlinx.android.synthetic.main.activity_contact_customer.*

/***
 *   联系客服
 *
 *
 **/
class ContactCustomerActivity: HttpActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_customer)
        initView()
        initListener()
    }

    fun initView() {
        title_view.text = getString(R.string.contact_customer_title)
    }

    fun initListener() {
        contact_copy_tv.setOnClickListener(this)
        contact_open_tv.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when(view?.id){
            R.id.contact_copy_tv ->  {
                // The copied value is whatever text the view currently shows, not a constant, so
                // changing the layout or string resource changes what lands on the clipboard.
                var weChatCode = contact_official_tv.text.toString()
                Utils.copyClipboard(weChatCode)
                showToast(getString(R.string.contact_suc))
            }

            R.id.contact_open_tv -> {
                getWeChatApi()
            }
        }
    }


    private fun getWeChatApi() {
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            // The explicit component targets one activity by package and class name. If that app
            // is not installed, startActivity throws ActivityNotFoundException, and the catch
            // below shows a hint instead.
            val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            // NEW_TASK starts the external app in its own task rather than on top of this screen's
            // back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = cmp
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            showToast(getString(R.string.contact_check))
        }

    }

}
