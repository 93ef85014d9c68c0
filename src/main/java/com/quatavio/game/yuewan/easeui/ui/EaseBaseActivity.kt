package com.quatavio.game.yuewan.easeui.ui

import android.annotation.SuppressLint
import com.quatavio.game.yuewan.base.BaseActivity

/**
 * 聊天页面的基类：沿用 BaseActivity 的标题栏、布局包装和 showActionBar
 */
@SuppressLint("Registered")
open class EaseBaseActivity : BaseActivity()
