/*
 * Registers local broadcast receivers that pass intents on to ReceiverExcutor handlers. init must
 * run first to store the application context and the LocalBroadcastManager; until then
 * createActionReceiver returns null and unRegisterReceiver does nothing. createActionReceiver
 * builds one IntentFilter from the handlers' actions and registers a receiver that routes each
 * intent to a matching handler. The caller keeps the returned receiver so it can later pass it to
 * unRegisterReceiver.
 */
package com.quatavio.game.yuewan.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager

class ReceiverFactory {

    companion object {

        @get:JvmName("localBroadcastManager")
        var localBroadcastManager: LocalBroadcastManager? = null
        fun getLocalBroadcastManager() = localBroadcastManager
        var context: Context? = null

        fun init(appContext: Context) {
            // The application context is stored rather than the one passed in, so the manager is
            // not tied to a shorter-lived context.
            this.context = appContext.applicationContext
            localBroadcastManager = LocalBroadcastManager.getInstance(this.context!!)
        }

        fun createActionReceiver(excutors: List<ReceiverExcutor>): BroadcastReceiver? {

            if (localBroadcastManager == null) {
                return null
            }

            if (excutors.isEmpty()) {
                return null
            }

            val intentFilter = IntentFilter()

            excutors.forEach lit@{
                // Null or blank actions are left out of the filter, so no intent is ever routed to
                // those handlers.
                if(it.action.isNullOrBlank()){
                    return@lit
                }
                intentFilter.addAction(it.action)
            }


            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (intent == null || intent.action == null) {
                        return
                    }

                    // If two handlers share one action, only the first in list order runs, because
                    // the return leaves onReceive.
                    excutors.forEach {
                        if (it.action == intent.action) {
                            it.excute(intent.extras)
                            return
                        }
                    }
                }

            }
            localBroadcastManager!!.registerReceiver(receiver, intentFilter)
            return receiver
        }


        fun unRegisterReceiver(receiver: BroadcastReceiver) {
            if (localBroadcastManager != null) {
                localBroadcastManager!!.unregisterReceiver(receiver)
            }
        }
    }
}
