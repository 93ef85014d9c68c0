/*
 * Builds a fixed big-expression emoji group from three parallel sources matched by index: a small
 * drawable, a big drawable and a caption string. All the work happens in init, so the group is
 * complete as soon as it is constructed.
 */
package com.quatavio.game.yuewan.bean

import android.content.Context

import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.easeui.domain.EaseEmojicon
import com.quatavio.game.yuewan.easeui.domain.EaseEmojiconGroupEntity

class Xiaoermo2EmojiGroupEntity(context: Context) : EaseEmojiconGroupEntity() {
    /**
     * Matched by index with emojiBigArr. Both hold 16 entries and must stay the same length and
     * order.
     */
    var emojiSmallArr = arrayOf(
        R.drawable.yz_bishi,
        R.drawable.yz_chijing,
        R.drawable.yz_ciya,
        R.drawable.yz_daku,
        R.drawable.yz_dese,
        R.drawable.yz_guzhang,
        R.drawable.yz_laia,
        R.drawable.yz_maimeng,
        R.drawable.yz_qianyan,
        R.drawable.yz_qinwen,
        R.drawable.yz_se,
        R.drawable.yz_weiqu,
        R.drawable.yz_wuyu,
        R.drawable.xiaoermo2,
        R.drawable.yz_zaijian,
        R.drawable.yz_zaima,
    )

    var emojiBigArr = arrayOf(
        R.drawable.yz_b_bishi,
        R.drawable.yz_b_chijing,
        R.drawable.yz_b_ciya,
        R.drawable.yz_b_daku,
        R.drawable.yz_b_dese,
        R.drawable.yz_b_guzhang,
        R.drawable.yz_b_laia,
        R.drawable.yz_b_maimeng,
        R.drawable.yz_b_qianyan,
        R.drawable.yz_b_qinwen,
        R.drawable.yz_b_se,
        R.drawable.yz_b_weiqu,
        R.drawable.yz_b_wuyu,
        R.drawable.b_xiaoermo2,
        R.drawable.yz_b_zaijian,
        R.drawable.yz_b_zaima,
    )

    init {
        name = "yuanzi"
        type = EaseEmojicon.Type.BIG_EXPRESSION


        // Must have at least as many entries as emojiSmallArr, or textArr[i] throws an index out
        // of bounds exception.
        val textArr = context.resources.getStringArray(R.array.xiaoermo_emoji_text_array)

        icon = R.drawable.xiaoermo2

        // The small array alone sets the loop length. A shorter emojiBigArr would fail at
        // emojiBigArr[i].
        val idLength = emojiSmallArr.size
        val emojiconList = ArrayList<EaseEmojicon>()
        for (i in 0 until idLength) {
            val emojicon = EaseEmojicon(emojiSmallArr[i], textArr[i])
            emojicon.type = EaseEmojicon.Type.BIG_EXPRESSION
            // The caption text doubles as the emoji's name.
            emojicon.name = emojicon.emojiText
            emojicon.bigIcon = emojiBigArr[i]
            // Codes run from em1001 to em1016. For example, i = 3 gives em1004.
            emojicon.identityCode = "em" + (i + 1000 + 1)
            emojiconList.add(emojicon)
        }

        // Hands the finished list to the parent group entity.
        setEmojiconList(emojiconList)

    }
}
