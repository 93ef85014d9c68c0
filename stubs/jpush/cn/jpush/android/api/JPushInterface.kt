// Plain stand-in for JPush (cn.jpush): no push service here; the registration id is made once per device and kept.
package cn.jpush.android.api

import android.content.Context
import java.util.UUID

object JPushInterface {

    @JvmStatic
    fun setDebugMode(debug: Boolean) {
    }

    @JvmStatic
    fun init(context: Context) {
        getRegistrationID(context)
    }

    /** A stable id for this device, stored in the app's preferences on first use. */
    @JvmStatic
    fun getRegistrationID(context: Context): String {
        val prefs = context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE)
        prefs.getString("registration_id", null)?.let { return it }
        val id = UUID.randomUUID().toString().replace("-", "").substring(0, 19)
        prefs.edit().putString("registration_id", id).apply()
        return id
    }
}
