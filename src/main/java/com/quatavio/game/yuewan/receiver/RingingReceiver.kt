/*
 * Ends a ring when the cancel-calling action arrives by clearing RingingService.isRinging, which
 * stops that service's polling loop and its sound; other actions, and a null intent or context,
 * are ignored.
 */
package com.quatavio.game.yuewan.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.quatavio.game.yuewan.service.RingingService

class RingingReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {

        if (intent == null) {
            return
        }

        if (context == null) {
            return
        }

        val action = intent.action

        when (action) {
            "com.quatavio.game.yuewan.action_cancel_calling" -> {

                RingingService.isRinging = false
            }
        }
    }

}
