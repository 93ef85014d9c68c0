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
     * Finishes every activity MoWanApp tracks, then hands the crash to the handler saved by init()
     * (without one, ends the process with status 1).
     */
    override fun uncaughtException(t: Thread?, e: Throwable?) {
        e?.printStackTrace()
        MoWanApp.getInstance().exitApp()
        if (mDefaultHandler != null) mDefaultHandler!!.uncaughtException(t, e) else System.exit(1)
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
