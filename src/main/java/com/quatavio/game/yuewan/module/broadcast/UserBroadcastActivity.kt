/*
 * Shows one user's broadcast list, held by a HomePage5Fragment placed in the layout. onCreate
 * reads the user id and origin from the intent and picks the title by whether the origin equals
 * HomePage5Fragment.FROM_USER_CENTER. When LocationActivity reports a location, the point, user id
 * and origin are handed to that fragment.
 */
package com.quatavio.game.yuewan.module.broadcast

import android.os.Bundle
import com.amap.api.services.core.LatLonPoint
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.LocationActivity
import com.quatavio.game.yuewan.home.page5.HomePage5Fragment

class UserBroadcastActivity: LocationActivity() {

    companion object {
        val KEY_USER_ID = "user_id"
        val KEY_FROM = "from"
    }

    var userId : String? = null
    var from : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        userId = intent.getStringExtra(KEY_USER_ID)
        from = intent.getStringExtra(KEY_FROM)


        setContentView(R.layout.activity_broadcast)

        title_view.setText(if (HomePage5Fragment.FROM_USER_CENTER == from) R.string.my_broadcast else  R.string.he_broadcast)

        // finish does not stop onCreate, so the content is still shown even without a user id.
        if (userId == null) finish()


        loadingHelper.showContent()
    }


    override fun onGetLocation(latLonPoint: LatLonPoint?, requestCode: Int, errorCode: Int?, errorMsg: String?) {
        // The cast throws ClassCastException if R.id.fragment holds another type. errorCode and
        // errorMsg are not read, and the point may be null.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment) as HomePage5Fragment
        fragment.setLocation(latLonPoint, userId, from)
    }
}
