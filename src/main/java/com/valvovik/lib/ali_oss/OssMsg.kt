/*
 * Carries one upload result from the worker thread to OssHandler.
 */
package com.valvovik.lib.ali_oss

internal class OssMsg(var filePath: String? = null, var downUrl: String? = null, var errorMsg: String? = null) {
}
