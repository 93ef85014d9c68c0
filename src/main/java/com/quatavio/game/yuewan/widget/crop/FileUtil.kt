package com.quatavio.game.yuewan.widget.crop

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Stateless file helpers. Each function stands alone and none calls another.
 */
object FileUtil {

    /**
     * 递归删除目录（或文件）。Returns false if anything could not be deleted.
     */
    fun deleteDir(dir: File): Boolean {
        // Children are deleted first because a directory only deletes when empty, and the first
        // failure stops the walk. A path that does not exist counts as deleted.
        if (dir.isDirectory) {
            dir.listFiles()?.forEach {
                if (!deleteDir(it)) return false
            }
        }
        return !dir.exists() || dir.delete()
    }

    /**
     * 读取图片并压缩为 JPEG 字节（质量 80），读不到时返回 null
     */
    fun encodeImageToByte(path: String): ByteArray? {
        // The whole file is decoded at full size before it is recompressed.
        val bitmap = BitmapFactory.decodeFile(path) ?: return null
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream)
        bitmap.recycle()
        return stream.toByteArray()
    }

    /**
     * 字节写入 filePath/fileName，目录不存在时创建
     */
    fun byte2File(bytes: ByteArray?, filePath: String, fileName: String): File? {
        bytes ?: return null
        val dir = File(filePath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(dir, fileName)
        file.writeBytes(bytes)
        return file
    }
}
