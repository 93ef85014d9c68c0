package com.quatavio.game.yuewan.http.resp

/**
 * Flags are strings: type is matched as "0" or "1" text, and a top-level comment has parentId "0"
 * rather than null.
 */
class CommentVo {
    var dflag: String? = null

    //类型：0-评论，1-回复
    var type: String? = null

    //留言内容
    var content: String? = null

    //评论留言id
    var commentId: String? = null

    //视频id
    var mediaId: String? = null

    //用户id
    var userId: String? = null

    //父级id(没有时为0)
    var parentId: String? = null

    //总评论数
    var commentTotal: String? = null

    //总点赞数
    var total: String? = null

    //创建时间
    var gmtCreated: String? = null

    //创建人
    var creator: String? = null

    //头像
    var avatars: String? = null

    //昵称
    var nickName: String? = null

    //回复内容
    var responseCon: List<ResponseVo>? = null

    /**
     * A reply holds no type, counts or replies of its own, so the thread is one level deep.
     */
    class ResponseVo {
        //留言内容
        var content: String? = null

        //评论留言id
        var commentId: String? = null

        //视频id
        var mediaId: String? = null

        //用户id
        var userId: String? = null

        //父级id(没有时为0)
        var parentId: String? = null

        //创建时间
        var gmtCreated: String? = null

        //创建人
        var creator: String? = null

        //头像
        var avatars: String? = null

        //昵称
        var nickName: String? = null
    }
}
