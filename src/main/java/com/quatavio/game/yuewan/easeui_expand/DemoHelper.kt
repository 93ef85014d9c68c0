/*
 * A lazily created singleton for the process that initialises the Hyphenate EMClient with default
 * EMOptions on the first init call. Later calls to init return at once.
 */
package com.quatavio.game.yuewan.easeui_expand

import android.content.Context
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMOptions

/**
 * 环信初始化（MoWanApp 启动时调用）
 */
class DemoHelper private constructor() {
    companion object {
        private var instance: DemoHelper? = null

        /**
         * Synchronized so that concurrent first calls create only one instance.
         */
        @Synchronized
        fun getInstance(): DemoHelper {
            if (instance == null) {
                instance = DemoHelper()
            }
            return instance!!
        }
    }

    private var isInited = false

    fun init(context: Context) {
        // Only once per process.
        if (isInited) return
        EMClient.getInstance().init(context, EMOptions())
        isInited = true
    }
}
