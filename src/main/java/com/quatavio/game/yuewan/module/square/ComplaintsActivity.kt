/*
 * Lets the user report a moment or another user. onCreate reads the target type and id, loads the
 * report reasons from the dictionary endpoint and keeps the tapped reason in the adapter. Submit
 * needs a chosen reason and posts a member report or a feedback report depending on type.
 * onSuccess fills the list from the dictionary reply, and after either report it shows a toast,
 * returns RESULT_OK and closes.
 */
package com.quatavio.game.yuewan.module.square

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.adapter.square.complaints.ComplaintsAdapter
import com.quatavio.game.yuewan.base.ArrayListAdapter
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.http.req.ReportBo
import com.quatavio.game.yuewan.http.req.ReportReq
import com.quatavio.game.yuewan.http.resp.DictionaryResp
import kotlinx.android.synthetic.main.activity_complaints.*

/**
 * 举报：选择举报理由（字典 REPORT_REASON）+ 补充说明
 */
class ComplaintsActivity : HttpActivity() {

    companion object {
        // KEY_TYPE: 1/2 for a broadcast or square moment (KEY_ID = moment id), TYPE_USER for a user.
        const val KEY_TYPE = "key_type"
        const val KEY_ID = "key_id"
        const val TYPE_USER = 3
    }

    private var type = 0
    private var id: String? = null
    private val adapter = ComplaintsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complaints)
        title_view.setText(R.string.sc_complaints_title)
        // A missing extra gives 0, which is not TYPE_USER, so the feedback report path is taken.
        type = intent.getIntExtra(KEY_TYPE, 0)
        id = intent.getStringExtra(KEY_ID)
        complaints_list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        complaints_list.adapter = adapter
        adapter.onClickItemListener = object : ArrayListAdapter.OnClickItemListener<DictionaryResp> {
            override fun onClick(position: Int, any: DictionaryResp?) {
                // Stores only the chosen reason; submit reads it and refuses to post while it is
                // null.
                adapter.chooseDicResp = any
            }
        }
        complaints_submit.setOnClickListener(this)
        onGet("user/dictionary/field", mapOf("fieldTag" to "REPORT_REASON"))
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v?.id == R.id.complaints_submit) submit()
    }

    private fun submit() {
        val reason = adapter.chooseDicResp
        if (reason == null) {
            showToast(R.string.sc_complaints_reason_label)
            return
        }
        val note = complaints_extra_et.text.toString().trim()
        // Users go to the member report with their numeric ids; moments to the feedback report.
        if (type == TYPE_USER) {
            // Absent or non-numeric values become 0: an id of "abc" or a null fieldId both send 0.
            onPost("api/check/report/member", ReportReq(note, id?.toIntOrNull() ?: 0, null, null,
                    reason.fieldId?.toIntOrNull() ?: 0, reason.fieldName))
        } else {
            onPost("user/feedback/report", ReportBo(id, type, reason.fieldName, null, note))
        }
    }

    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        // Replies are dispatched on the url string, so these literals must match the ones passed
        // to onGet and onPost.
        when (url) {
            "user/dictionary/field" -> adapter.addAll(any as List<DictionaryResp>?, true)
            "user/feedback/report", "api/check/report/member" -> {
                showToast(R.string.sc_complaints_success)
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
