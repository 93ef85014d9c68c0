/*
 * Shows the app version and, on tap, starts an update check through UpdateUtil. Permission results
 * the activity receives are passed on to UpdateUtil's helper so the check can continue.
 */
package com.quatavio.game.yuewan.module.setting

import android.os.Bundle
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.util.UpdateUtil
import kotlinx.android.synthetic.main.activity_about_mo_wan.*

class AboutMoWanActivity : HttpActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_mo_wan)
        title_view.setText(R.string.about_mo_wan)
        // The text is "version " followed by the name UpdateUtil reports for this app.
        versionName.text = "version " + UpdateUtil.getVersionName(this)

        versionUpdate.setOnClickListener {
            UpdateUtil.queryVersionByApp(this@AboutMoWanActivity, true, { })
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The ?. call skips forwarding when UpdateUtil has no helper set.
        UpdateUtil.permissionHelper?.requestPermissionsResult(
                requestCode,
                permissions,
                grantResults
        )
    }
}
