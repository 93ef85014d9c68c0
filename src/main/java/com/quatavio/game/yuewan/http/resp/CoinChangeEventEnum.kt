/*
 * Lists the kinds of coin balance change, each with an integer code and a label. Names ending in
 * REDUCE lower the balance and ADD raise it, often in pairs such as one user paying to view and
 * the viewed user earning.
 */
package com.quatavio.game.yuewan.http.resp

enum class CoinChangeEventEnum(type: Int, text: String) {
    VIP_REDUCE(1, "会员付费陌玩币减少"),
    SEND_RED_ENVELOPE_REDUCE(2, "发送红包陌玩币减少"),
    RECEIVE_RED_ENVELOPE_ADD(3, "收到红包陌玩币增加"),
    RED_ENVELOPE_RETURN_ADD(4, "红包退回陌玩币增加"),
    VIEW_VIDEO_REDUCE(5, "查看视频陌玩币减少"),
    VIEW_VIDEO_ADD(6, "被查看视频陌玩币增加"),
    CHAT_REDUCE(7, "发起聊天陌玩币减少"),
    CHAT_ADD(8, "接收聊天陌玩币增加"),
    /**
     * Codes skip 9 here, and 18 and 19 later, so they are not contiguous.
     */
    WITHDRAW_REDUCE(10, "用户兑换余额陌玩币减少"),
    WITHDRAW_REFUSE_ADD(11, "提现拒绝退回陌玩币增加"),
    WITHDRAW_REJECT_ADD(12, "提现驳回退回陌玩币增加"),
    VIEW_CONTACT_REDUCE(13, "查看联系方式陌玩币减少"),
    VIEW_CONTACT_ADD(14, "被查看联系方式陌玩币增加"),
    VIEW_PHOTO_REDUCE(15, "查看红包照片陌玩币减少"),
    VIEW_PHOTO_ADD(16, "被查看红包照片陌玩币增加"),
    SEND_BROADCAST_REDUCE(17, "发送付费广播陌玩币减少"),
    COMMISSION_ADD(20, "分成返利陌玩币增加"),
    COMMISSION_REDUCE(21, "分成返利陌玩币减少"),
    INVITE_ADD(22, "邀新返利陌玩币增加"),
    INVITE_REDUCE(23, "邀新返利陌玩币减少"),
    AIMS_REWARD_ADD(24, "目标奖励陌玩币增加"),
    AIMS_REWARD_REDUCE(25, "目标奖励陌玩币减少"),
    COIN_RECHARGE_ADD(26, "充值陌玩币增加");
}
