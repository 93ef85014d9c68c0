/*
 * Describes one emoticon group by name, type and group icon; its emoticon list can only be
 * replaced, through setEmojiconList.
 */
package com.quatavio.game.yuewan.easeui.domain

/**
 * 一组表情（名称、类型、组图标）
 */
open class EaseEmojiconGroupEntity {
    var name: String? = null
    var type: EaseEmojicon.Type? = null
    var icon: Int = 0
    private var emojiconList: List<EaseEmojicon> = emptyList()

    fun setEmojiconList(emojiconList: List<EaseEmojicon>) {
        this.emojiconList = emojiconList
    }
}
