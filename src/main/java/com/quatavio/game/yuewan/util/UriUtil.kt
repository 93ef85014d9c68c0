package com.quatavio.game.yuewan.util

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

object UriUtil {

    /**
     * Uri 转文件路径：file://、媒体库 content:// 与文档 Uri；取不到时返回 null
     */
    fun getPathFromUri(activity: Activity, uri: Uri): String? {
        if ("file".equals(uri.scheme, true)) {
            return uri.path
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(activity, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            val split = docId.split(":")
            when (uri.authority) {
                // 外部存储 "primary:DCIM/a.mp4"
                "com.android.externalstorage.documents" -> if ("primary".equals(split[0], true) && split.size > 1) {
                    return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }
                "com.android.providers.downloads.documents" -> {
                    if (docId.startsWith("raw:")) {
                        return docId.substring(4)
                    }
                    val downloadUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), docId.toLongOrNull() ?: return null)
                    return getDataColumn(activity, downloadUri, null, null)
                }
                // 媒体库 "video:123"
                "com.android.providers.media.documents" -> {
                    val contentUri = when (split[0]) {
                        "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> return null
                    }
                    return getDataColumn(activity, contentUri, MediaStore.MediaColumns._ID + "=?", arrayOf(split.getOrElse(1) { "" }))
                }
            }
            return null
        }
        if ("content".equals(uri.scheme, true)) {
            return getDataColumn(activity, uri, null, null)
        }
        return null
    }

    private fun getDataColumn(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {
        try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), selection, selectionArgs, null)?.use {
                if (it.moveToFirst()) {
                    return it.getString(it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
