package com.quatavio.game.yuewan

/**
 * Installed as the process-wide default handler by init(); any uncaught exception on any thread
 * ends here.
 */
class CrashHandler : Thread.UncaughtExceptionHandler {
    companion object{
        val crashHandler : CrashHandler = CrashHandlerHolder.holder
    }
    private var mDefaultHandler : Thread.UncaughtExceptionHandler?=null

    /**
     * Finishes every activity MoWanApp tracks, then ends the process with status 0.
     */
    override fun uncaughtException(t: Thread?, e: Throwable?) {
        e?.printStackTrace()
        MoWanApp.getInstance().exitApp()
        System.exit(0)
    }
    fun init(){
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }
    /**
     * Kotlin objects initialise on first access, so the single instance is created once, when
     * crashHandler is first read.
     */
    private object CrashHandlerHolder{
        val holder : CrashHandler = CrashHandler()
    }
}
