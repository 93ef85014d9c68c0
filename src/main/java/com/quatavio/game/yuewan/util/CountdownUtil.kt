/*
 * Runs a countdown on a worker thread in up to 100 equal steps. Each step posts a progress
 * message, and the end posts a completion message, to a Handler that calls the matching listener
 * with the step count on the handler's thread. Setting isFinish stops the loop early.
 */
package com.quatavio.game.yuewan.util

import android.os.Handler
import android.os.Message

/**
 * 倒计时工具
 */
class CountdownUtil {

    /** 完成监听  */
    var countdownCompleteListener: ((Int) -> Unit)? = null
    /** 进度监听  */
    var countdownProgressListener: ((Int) -> Unit)? = null
    /** 倒计时任务handler  */
    lateinit var handler: CountdownHandle
    /** 是否完成  */
    var isFinish = false
    /** 倒计时时长（ms）  */
    var countdownTime = 2000L

    /** 开始倒计时  */
    fun startCountdown() {
        // Handler() binds to the calling thread's Looper, so startCountdown must run on a looper
        // thread; the handler is created before the worker starts sending messages.
        handler = CountdownHandle()
        Thread(CountdownRunnable()).start()
    }

    /** 倒计时任务  */
    inner class CountdownRunnable : Runnable {
        var count = 0
        /**
         * Computed when the runnable is created, so countdownTime must be set before
         * startCountdown; the default of 2000 ms gives 20 ms per step.
         */
        var sleepTime = countdownTime / 100

        override fun run() {
            // A do-while, so one progress step is sent even if isFinish is already true; the
            // completion message carries the count reached, which is 100 unless the loop was
            // stopped.
            do {
                Thread.sleep(sleepTime)
                val message = Message()
                message.what = 1
                count++
                message.arg1 = count
                handler.sendMessage(message)
            } while (count < 100 && !isFinish)

            val message = Message()
            message.what = 2
            message.arg1 = count
            handler.sendMessage(message)
        }
    }


    /** 倒计时消息处理  */
    inner class CountdownHandle : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                1 -> countdownProgressListener?.let { it(msg.arg1) }
                2 -> countdownCompleteListener?.let { it(msg.arg1) }
                else -> {
                }
            }
        }
    }
}
