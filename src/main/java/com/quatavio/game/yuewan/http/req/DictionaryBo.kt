/*
 * Request body naming a dictionary field; fieldName defaults to REPORT_REASON unless another is
 * passed.
 */
package com.quatavio.game.yuewan.http.req

class DictionaryBo constructor(fieldName: String? = "REPORT_REASON") {
    /**
     * 枚举类tag     REPORT_REASON  举报理由
     */
    var fieldName: String? = fieldName

    /**
     * 枚举类id
     */
    var fieldId: String? = null
}
