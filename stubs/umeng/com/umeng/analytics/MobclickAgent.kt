// Plain stand-in for Umeng (com.umeng.analytics): analytics are not sent; calls do nothing.
package com.umeng.analytics

object MobclickAgent {
    @JvmStatic
    fun setPageCollectionMode(mode: PageMode) {
    }

    enum class PageMode { AUTO }
}
