/*
 * Clears and measures the app's image and file caches. Glide's disk and memory caches are cleared
 * through Glide on the thread each one needs. Plain directories are removed by a recursive walk
 * that deletes children before their parent. getCacheSize adds up the internal cache directory
 * and, when storage is mounted, the external one, then turns the byte total into a two-decimal
 * B/KB/MB/GB/TB string. One shared instance is created lazily through Holder and reached as
 * getInstance.
 */
package com.quatavio.game.yuewan.util

import android.content.Context
import android.os.Environment
import android.os.Looper
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.quatavio.game.yuewan.widget.crop.FileUtil
import java.io.File
import java.math.BigDecimal

class GlideCacheUtil {

    fun clearImageDiskCache(context: Context) {
        try {
            // Glide does not allow its disk cache to be cleared on the main thread. A call from
            // the UI thread therefore hands the work to a new thread and returns before clearing
            // finishes, while other threads clear in place.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Thread(object : Runnable {
                    override fun run() {
                        Glide.get(context).clearDiskCache()
                    }
                }).start()
            } else {
                Glide.get(context).clearDiskCache()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun clearImageMemoryCache(context: Context) {
        // Called off the main thread, this does nothing and reports nothing.
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) { //只能在主线程执行
                Glide.get(context).clearMemory()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The disk cache may still be clearing in the background when this returns. After both Glide
     * caches, two directory trees are deleted, roots included.
     */
    fun clearImageAllCache(context: Context) {
        clearImageDiskCache(context)
        clearImageMemoryCache(context)
        val ImageExternalCatchDir = "image_manager_disk_cache" + context.externalCacheDir
        val AlivcCacheDir = Environment.getExternalStorageDirectory().absolutePath + "/AlivcQuVideo" + "/" + "cache"
        deleteFolderFile(ImageExternalCatchDir, true)
        deleteFolderFile(AlivcCacheDir, true)
    }

    /**
     * 获取缓存大小
     *
     * @return CacheSize
     */
    fun getCacheSize(context: Context): String {
        // Any failure while measuring, including a null external cache directory, is printed and
        // yields an empty string instead of a size.
        try {
            val cacheDir = context.cacheDir
            var cacheSize = getFolderSize(cacheDir)
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                val exterPath = context.externalCacheDir
                cacheSize += getFolderSize(exterPath)
            }
            return getFormatSize(cacheSize.toDouble())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * 清除缓存
     */
    fun clearAllCache(context: Context) {
        FileUtil.deleteDir(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            // When external storage is mounted but the app has no external cache directory, this
            // throws instead of skipping.
            FileUtil.deleteDir(context.externalCacheDir ?: throw NullPointerException())
        }
    }


    @Throws(Exception::class)
    private fun getFolderSize(file: File): Long {
        // Recurses into subdirectories and adds up file lengths. An exception partway through is
        // printed, and the bytes counted so far are returned.
        var size: Long = 0
        try {
            val fileList = file.listFiles()
            for (i in fileList) {
                // 如果下面还有文件
                if (i.isDirectory) {
                    size += getFolderSize(i)
                } else {
                    size += i.length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return size
    }

    /**
     * 删除指定目录下文件及目录
     *
     * @param filePath       文件路径
     * @param deleteThisPath 是否删除当前当前被传文件
     */
    private fun deleteFolderFile(filePath: String, deleteThisPath: Boolean) {
        // An empty path does nothing. Children are deleted depth-first with deleteThisPath true,
        // so subfolders are gone before the parent is checked. The directory itself is removed
        // only if nothing is left in it, so one undeletable file keeps all its ancestors. Errors
        // are printed, not thrown.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                val file = File(filePath)
                if (file.isDirectory) {// 处理目录
                    val files = file.listFiles()
                    for (i in files ?: throw NullPointerException()) {
                        val fileDelete = i.absolutePath
                        deleteFolderFile(fileDelete, true)
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory) {// 如果是文件，删除
                        file.delete()
                    } else {// 目录
                        val files = file.listFiles()

                        if (files == null) {
                            throw NullPointerException()
                        } else if (files.isEmpty()) {// 如果目录中不存在文件则删除
                            file.delete()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun getFormatSize(size: Double): String {
        // Each step divides by 1024, and the first unit whose value is under 1 is used. For
        // example, 1536 bytes gives kiloByte 1.5 with megaByte below 1, so "1.50KB". 500 bytes
        // returns "500.0B" because the byte count is a Double.
        val kiloByte = size / 1024
        if (kiloByte < 1) {
            return size.toString() + "B"
        }

        val megaByte = kiloByte / 1024
        if (megaByte < 1) {
            val result1 = BigDecimal(kiloByte.toString())
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "KB"
        }

        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            val result2 = BigDecimal(megaByte.toString())
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "MB"
        }

        val teraBytes = gigaByte / 1024
        if (teraBytes < 1) {
            val result3 = BigDecimal(gigaByte.toString())
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "GB"
        }

        val result4 = BigDecimal(teraBytes)
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP)
            .toPlainString() + "TB"
    }

    /**
     * Holder is initialised on first access, so the single instance is created lazily and only
     * once.
     */
    private object Holder {
        val holder = GlideCacheUtil()
    }

    companion object {

        val getInstance: GlideCacheUtil = Holder.holder


    }
}
