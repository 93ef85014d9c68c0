package com.quatavio.game.yuewan.adapter.square

/**
 * 我的动态：与广场同样的行和空列表（未指定 userId，空时显示发布按钮）
 */
class MySquareAdapter : SquareAdapter()
