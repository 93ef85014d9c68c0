/*
 * Listens for "action_moment_like": excute reads the "key_data" extra as a LikeResultVo and calls
 * inform with its momentId, its count and whether its flag equals 1.
 */
package com.quatavio.game.yuewan.receiver

import android.os.Bundle

import com.quatavio.game.yuewan.http.resp.LikeResultVo

abstract class MomentLikeReceiverExcutor : ReceiverExcutor("action_moment_like") {


    override fun excute(bundle: Bundle?) {

        if (bundle == null) {
            return
        }

        val data = if (bundle.containsKey("key_data")) bundle.getSerializable("key_data") else null

        if (data != null) {
            val vo = data as LikeResultVo
            // A result without a momentId is dropped, so inform only ever gets a non-null id; a
            // flag of 1 gives isLike true, and any other value, such as 0, gives false.
            if (vo.momentId != null) {
                inform(vo.momentId!!, vo.count, vo.flag == 1)
            }
        }
    }

    abstract fun inform(momentId: String, count: Long, isLike: Boolean = false)

}
