/*
 * Holds one emoticon: the small icon resource and text are given at construction, and the type,
 * name, big icon and identity code are set afterwards.
 */
package com.quatavio.game.yuewan.easeui.domain

/**
 * 表情：小图 icon、大图 bigIcon，以 identityCode 区分
 */
class EaseEmojicon(var icon: Int, var emojiText: String?) {
    enum class Type {
        NORMAL,
        BIG_EXPRESSION
    }

    var type: Type = Type.NORMAL
    var name: String? = null
    var bigIcon: Int = 0
    var identityCode: String? = null
}
