/*
 * Application subclass that publishes itself through a static instance, sets default
 * pull-to-refresh behaviour, and starts chat, analytics, push and receiver setup when the process
 * starts. It also keeps a list of live activities that screens add and remove themselves from, so
 * exitApp can finish them all together, as the crash handler does.
 */
package com.quatavio.game.yuewan

import android.app.Activity
import android.support.multidex.MultiDexApplication

import cn.jpush.android.api.JPushInterface

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.quatavio.game.yuewan.easeui_expand.DemoHelper
import com.quatavio.game.yuewan.receiver.ReceiverFactory
import com.quatavio.game.yuewan.util.Logger

class MoWanApp : MultiDexApplication(){
    companion object{
        /**
         * instance is assigned only in onCreate, and because it is lateinit, reading it any
         * earlier throws.
         */
        @get:JvmName("app") @set:JvmName("app")
        lateinit var instance : MoWanApp
        private fun setInstance(app: MoWanApp){
            instance=app
        }
        fun getInstance() : MoWanApp{
            return instance
        }
    }
    private lateinit var activitys : ArrayList<Activity>
    /**
     * This runs at construction, before onCreate, so every SmartRefreshLayout created afterwards
     * has load-more enabled and uses the classic header and footer.
     */
    init {
        // 全局设置下拉刷新的默认初始化、头部和底部
        SmartRefreshLayout.setDefaultRefreshInitializer(DefaultRefreshInitializer { _, layout ->
            layout.setEnableLoadMore(true)
        })
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator { context, _ ->
            ClassicsHeader(context)
        })
        SmartRefreshLayout.setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator { context, _ ->
            ClassicsFooter(context)
        })
    }

    override fun onCreate() {
        super.onCreate()
        MoWanApp.setInstance(this)
        Logger.IS_DEBUG=true
        // The list is created here rather than where it is declared, so calling addActivity or
        // removeActivity before onCreate would throw.
        activitys = ArrayList()

        //初始化EaseUI
        DemoHelper.getInstance().init(applicationContext)
        //初始化友盟，第二个参数为设备类型，第三个参数为推送密钥（不使用时传null）
        UMConfigure.init(this, 1, null)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        //JPush
        JPushInterface.setDebugMode(true)
        JPushInterface.init(this)
        ReceiverFactory.init(applicationContext)
    }
    fun addActivity(activity: Activity){
        activitys.add(activity)
    }
    fun removeActivity(activity: Activity){
        activitys.remove(activity)
    }
    /**
     * Each registered activity is finished but the list is not cleared; entries leave it only
     * through removeActivity.
     */
    fun exitApp(){
        for(activity in activitys){
            activity.finish()
        }
    }

}
