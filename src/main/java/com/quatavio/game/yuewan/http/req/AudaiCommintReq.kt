/*
 * Video audit request whose four fields are all nullable and start as null.
 */
package com.quatavio.game.yuewan.http.req

data class AudaiCommintReq(
    //视频路径
    var auditVideo: String? = null,
    // 主键Id
    var id: String? = null,
  //  视频审核不予通过原因
    var auditReason: String? = null,
    // 视频审核状态
    var auditStatus: String? = null
)
