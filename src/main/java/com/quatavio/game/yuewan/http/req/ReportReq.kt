/*
 * Report request: objectId and typeId must be given, while the other four fields accept null.
 */
package com.quatavio.game.yuewan.http.req

class ReportReq(
    var note: String?,
    var objectId: Int,
    var reportRange: Int?,
    var sourceId: Int?,
    var typeId: Int,
    var typeName: String?
)
