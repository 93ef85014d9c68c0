/*
 * Shares a web page link to WeChat by wrapping the URL, title and description in a media message
 * with a PNG thumbnail and sending it through the WeChat SDK. It also checks whether WeChat is
 * installed. Each call creates its own API object.
 */
package com.quatavio.game.yuewan.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.quatavio.game.yuewan.R
import java.io.ByteArrayOutputStream

object ShareUtils {
    const val SHARE_WX = "SHARE_WX"
    const val RESPONSE_SUCCESS = 0 //请求成功
    const val RESPONSE_ERROR = 1 //请求失败

    /**
     * 分享网页到微信
     * @param context
     * @param url
     * @param title
     * @param description
     * @param reqScene
     * @param iconBitmap
     */
    fun shareWebPage(context: Context, url: String, title: String?, description: String?, reqScene: Int, iconBitmap: Bitmap? = null) {
        val wXApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false)

        // 初始化WXWebpageObject对象
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url

        // 设置Media消息
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = description
        // 缩略图
        val thumbBmp = iconBitmap
                ?: BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_logo)
        // 要注意如果设置的缩略图太大的话，发送的请求就太大而分享不了
        msg.thumbData = bmpToByteArray(thumbBmp, false)

        // 创建请求对象
        val req = SendMessageToWX.Req()
        // Gives e.g. "webpage" followed by the current millisecond timestamp, so repeated shares
        // get distinct transaction ids.
        req.transaction = buildTransaction("webpage")
        req.message = msg
        // reqScene is passed through unchanged; the caller picks the SendMessageToWX.Req scene
        // constant.
        req.scene = reqScene
        // 调用API接口发送数据到微信
        wXApi.sendReq(req)
    }


    /**
     * 查看是否安装微信客户端
     *
     * @param context
     * @return
     */
    fun checkWeChat(context: Context): Boolean {
        // No app id is needed just to check installation.
        val wXApi = WXAPIFactory.createWXAPI(context, null)
        return wXApi.isWXAppInstalled()
    }

    private fun buildTransaction(type: String): String {
        // An empty type yields the bare timestamp; otherwise the type is used as a prefix.
        return if (TextUtils.isEmpty(type)) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 is ignored and the byte size depends on the
        // bitmap's dimensions.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            // Recycling happens only after compressing, once the bytes are in the stream; with
            // needRecycle true the caller must not reuse the bitmap, while shareWebPage passes
            // false to keep it.
            bmp.recycle()
        }
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }
}
