package com.quatavio.game.yuewan.widget.indicator

import android.content.Context

/**
 * Indicator 选中项下方的色条，height 为像素
 */
class ColorBar(context: Context, val color: Int, val height: Int)
