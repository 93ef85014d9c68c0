// Working replacement for RxPermissions (com.tbruyelle.rxpermissions2): the headless fragment that receives the answer.
@file:Suppress("DEPRECATION")

package com.tbruyelle.rxpermissions2

import android.app.Fragment
import android.content.pm.PackageManager

class RxPermissionsFragment : Fragment() {

    private val pending = HashMap<Int, (Boolean) -> Unit>()
    private var nextCode = 42

    fun ask(permissions: Array<String>, callback: (Boolean) -> Unit) {
        // Codes count up from 42 here, where RxPermissions always uses 42 and answers per
        // permission.
        val code = nextCode++
        pending[code] = callback
        requestPermissions(permissions, code)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val callback = pending.remove(requestCode) ?: return
        callback(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }
}
