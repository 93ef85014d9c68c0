/*
 * Makes the user pick a sex before going on to profile editing. A radio change stores 1 or 2 in
 * sexValue, and the setup button posts that value only once one is chosen. A successful update
 * opens EditPersonalInfoActivity marked with IMPROVE_DATA. Back does not close the screen
 * directly; it asks first in a dialog.
 */
package com.quatavio.game.yuewan.module.user

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.widget.dialog.DialogFactory
import kotlinx.android.synthetic.main.activity_sex_choose.*

class SexChooseActivity : HttpActivity(), RadioGroup.OnCheckedChangeListener {
    // 0 means nothing chosen yet; the button handler refuses to post while it is 0.
    var sexValue:Int = 0;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sex_choose)
        initListener()
    }

    fun initListener()
    {
        // Passes this as the click listener, so taps reach the onClick override below.
        sex_choose_setup.setOnClickListener(this)
        sex_rg.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when(checkedId)
        {
            R.id.sex_man_rb -> sexValue = 1
            R.id.sex_woman_rb-> sexValue = 2
        }
    }

    fun updateSex()
    {
        val map = mutableMapOf<String, Any?>()
        map["sex"] = sexValue
        onPost("user/updateUserInfoBySex", map)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when(v?.id)
        {
            // A toast is shown instead of a request until a radio button has set sexValue.
            R.id.sex_choose_setup-> if (sexValue == 0) showToast("请选择性别") else  updateSex()
        }
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when(url)
        {
            "user/updateUserInfoBySex" -> {
                // Opens profile editing with IMPROVE_DATA set to "1"; this activity stays in the
                // back stack.
                startActivity(Intent(this, EditPersonalInfoActivity::class.java).putExtra("IMPROVE_DATA","1"))
            }
        }
    }

    // super is not called, so back closes the screen only through the dialog's confirm button.
    override fun onBackPressed() {
        DialogFactory.showNormalDialog(
                activity = this@SexChooseActivity,
                title =null,
                content = getString(R.string.sex_choose_exit_tip),
                leftBtn = getString(R.string.sex_choose_exit_left),
                rightBtn = getString(R.string.sex_choose_exit_right),
                cancelCallback = object : DialogFactory.OnConfirmClickListener {
                    // The left button does nothing, so the user stays on this screen.
                    override fun onClick() {
                    }
                },
                confirmCallback = object : DialogFactory.OnConfirmClickListener {
                    override fun onClick() {
                        finish()
                    }
                }
        ).show()
    }
}
