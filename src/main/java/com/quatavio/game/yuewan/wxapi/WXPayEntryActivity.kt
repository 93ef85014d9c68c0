/*
 * Receives WeChat payment results: onCreate shows the pay result layout, creates the IWXAPI and
 * hands it the launching intent with this activity as the event handler, and onNewIntent does the
 * same for later intents, reusing the api made in onCreate. The SDK then calls onResp, which
 * closes the activity and notifies PayUtil. Timestamps are logged at each step.
 */
package com.quatavio.game.yuewan.wxapi

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.util.PayUtil

class WXPayEntryActivity : HttpActivity(), IWXAPIEventHandler {

    private val TAG = "WXPayEntryActivity"
    private var api: IWXAPI? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pay_result)
        Log.e("ddkodkd", "ddd1:" + System.currentTimeMillis())
        api = WXAPIFactory.createWXAPI(
            this,
            "YOUR_WECHAT_APP_ID"
        )
        api!!.handleIntent(intent, this as IWXAPIEventHandler)
        Log.e("ddkodkd", "ddd2:" + System.currentTimeMillis())
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Storing the new intent keeps getIntent returning the latest one, not the launching one.
        setIntent(intent)
        api!!.handleIntent(intent, this as IWXAPIEventHandler)

        Log.e("ddkodkd", "ddd3:" + System.currentTimeMillis())
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        Log.e("ddkodkd", "ddd4:" + System.currentTimeMillis())
        // Runs for every response, whatever its result.
        finish()
        PayUtil.onPayThirdFinish()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("ddkodkd", "ddd5:" + System.currentTimeMillis())

    }

}
