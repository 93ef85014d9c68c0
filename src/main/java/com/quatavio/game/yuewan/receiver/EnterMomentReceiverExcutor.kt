/*
 * Listens for "action_enter_moment": excute reads the "key_data" extra, casts it to EnterResultVo
 * and passes it to inform, and does nothing for a null bundle or a missing entry.
 */
package com.quatavio.game.yuewan.receiver

import android.os.Bundle

import com.quatavio.game.yuewan.http.resp.EnterResultVo

abstract class EnterMomentReceiverExcutor : ReceiverExcutor("action_enter_moment") {

    override fun excute(bundle: Bundle?) {

        if (bundle == null) {
            return
        }

        val data = if (bundle.containsKey("key_data")) bundle.getSerializable("key_data") else null

        if (data != null) {
            inform(data as EnterResultVo)
        }
    }

    abstract fun inform(resultVo: EnterResultVo)
}
