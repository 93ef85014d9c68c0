/*
 * Handles files for downloaded APKs: it builds the download folder path, prepares an empty target
 * file and copies a stream into it.
 */
package com.quatavio.game.yuewan.util

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object FileUtil {

    @Throws(Exception::class)
    fun writeFile(inputString: InputStream, file: File) {
        val os = FileOutputStream(file)
        // Copies in 1024-byte chunks until read returns -1, writing only the len bytes actually
        // read, then closes both streams.
        val bytes = ByteArray(1024)
        var len: Int = inputString.read(bytes)

        while (len != -1) {
            os.write(bytes, 0, len)
            len = inputString.read(bytes)
        }

        inputString.close()
        os.close()
    }

    /**
     * 获取下载地址
     */
    val downLoadPath: String
        get() {
            val externalStorageDirectory = Environment.getExternalStorageDirectory()
            // This path starts at shared external storage, while getDownLoadPath(context) uses the
            // app's external cache folder, and both end in mowan/apk.
            return externalStorageDirectory.path + File.separator + "mowan" + File.separator + "apk"
        }


    fun getDownLoadPath(context: Context): String {
        return context.externalCacheDir.toString() + File.separator + "mowan" + File.separator + "apk"
    }

    @Throws(IOException::class)
    fun createFile(file: File) {
        // Deleting first leaves the file empty, and missing parent folders are created before
        // createNewFile.
        if (file.exists()) {
            file.delete()
        }
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        file.createNewFile()
    }

}
