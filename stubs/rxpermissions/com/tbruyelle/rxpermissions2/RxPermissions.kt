// Working replacement for RxPermissions (com.tbruyelle.rxpermissions2): asks the platform for permissions through a
// headless fragment and emits whether all of them were granted.
package com.tbruyelle.rxpermissions2

import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat
import io.reactivex.Observable

class RxPermissions(private val activity: Activity) {

    /** Emits true once every permission is granted, false if any is refused, then completes. */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.create { emitter ->
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            emitter.onNext(true)
            emitter.onComplete()
        } else {
            fragment().ask(missing.toTypedArray()) { granted ->
                emitter.onNext(granted)
                emitter.onComplete()
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun fragment(): RxPermissionsFragment {
        val fm = activity.fragmentManager
        (fm.findFragmentByTag(TAG) as? RxPermissionsFragment)?.let { return it }
        val fragment = RxPermissionsFragment()
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
        fm.executePendingTransactions()
        return fragment
    }

    companion object {
        private const val TAG = "RxPermissions"
    }
}
