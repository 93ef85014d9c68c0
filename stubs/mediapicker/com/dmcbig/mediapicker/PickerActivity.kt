// Working replacement for the media picker (com.dmcbig.mediapicker, the app's modified fork): lists the device's images
// and/or videos (MediaStore, else the DCIM, Pictures and Movies folders), lets the user pick up to "max_select_count"
// files no larger than "max_select_size" bytes, and returns them with code 19901026 under "select_result". In mode 103
// a first tile returns code 102, the caller's cue to record a video.
package com.dmcbig.mediapicker

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.dmcbig.mediapicker.entity.Media
import java.io.File

open class PickerActivity : Activity() {

    private class Entry(val media: Media, val size: Long)

    private val entries = ArrayList<Entry>()
    private val selected = ArrayList<Media>()
    private var mode = PickerConfig.PICKER_IMAGE_VIDEO
    private var maxCount = 40
    private var maxSize = Long.MAX_VALUE
    private lateinit var doneView: TextView
    private lateinit var grid: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mode = intent.getIntExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE_VIDEO)
        maxCount = intent.getIntExtra(PickerConfig.MAX_SELECT_COUNT, 40)
        maxSize = intent.getLongExtra(PickerConfig.MAX_SELECT_SIZE, Long.MAX_VALUE)
        val withImages = mode != PickerConfig.PICKER_VIDEO
        val withVideos = mode != PickerConfig.PICKER_IMAGE
        if (!queryMediaStore(withImages, withVideos)) scanFolders(withImages, withVideos)
        setContentView(buildViews())
        updateDone()
    }

    /** Fills entries from MediaStore, newest first; false when it answers nothing. */
    @Suppress("DEPRECATION")
    private fun queryMediaStore(images: Boolean, videos: Boolean): Boolean {
        val types = ArrayList<String>()
        if (images) types.add(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString())
        if (videos) types.add(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString())
        val projection = arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.SIZE)
        val selection = types.joinToString(" OR ") { "${MediaStore.Files.FileColumns.MEDIA_TYPE}=?" }
        val cursor = try {
            contentResolver.query(MediaStore.Files.getContentUri("external"), projection, selection,
                types.toTypedArray(), "${MediaStore.Files.FileColumns.DATE_ADDED} DESC")
        } catch (e: Exception) {
            null
        } ?: return false
        cursor.use {
            while (it.moveToNext()) {
                val path = it.getString(1) ?: continue
                val type = if (it.getInt(2) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) 3 else 2
                entries.add(Entry(Media(path, type, it.getInt(0)), it.getLong(3)))
            }
        }
        return entries.isNotEmpty()
    }

    /** Fills entries from the public media folders, newest first. */
    @Suppress("DEPRECATION")
    private fun scanFolders(images: Boolean, videos: Boolean) {
        val folders = listOf(Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES)
            .map { Environment.getExternalStoragePublicDirectory(it) }
        folders.flatMap { it.walkTopDown().maxDepth(4).filter { f -> f.isFile }.toList() }
            .sortedByDescending { it.lastModified() }
            .forEach {
                val ext = it.extension.lowercase()
                when {
                    images && ext in IMAGE_EXTENSIONS -> entries.add(Entry(Media(it.path, 2), it.length()))
                    videos && ext in VIDEO_EXTENSIONS -> entries.add(Entry(Media(it.path, 3), it.length()))
                }
            }
    }

    private fun buildViews(): View {
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        val bar = LinearLayout(this)
        bar.gravity = Gravity.CENTER_VERTICAL
        val cancel = TextView(this)
        cancel.text = "取消"
        cancel.setPadding(32, 24, 32, 24)
        cancel.setOnClickListener { finish() }
        val title = TextView(this)
        title.gravity = Gravity.CENTER
        title.text = when (mode) {
            PickerConfig.PICKER_IMAGE -> "选择图片"
            PickerConfig.PICKER_VIDEO -> "选择视频"
            else -> "选择图片和视频"
        }
        doneView = TextView(this)
        doneView.setPadding(32, 24, 32, 24)
        doneView.setOnClickListener { onDone() }
        bar.addView(cancel)
        bar.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(doneView)
        root.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        if (entries.isEmpty()) {
            val empty = TextView(this)
            empty.text = "没有找到图片或视频"
            empty.gravity = Gravity.CENTER
            empty.setPadding(0, 48, 0, 48)
            root.addView(empty)
        }
        grid = RecyclerView(this)
        grid.layoutManager = GridLayoutManager(this, COLUMNS)
        grid.adapter = GridAdapter()
        root.addView(grid, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    private fun updateDone() {
        doneView.text = "完成(${selected.size}/$maxCount)"
    }

    private fun toggle(entry: Entry) {
        when {
            selected.remove(entry.media) -> Unit
            entry.size > maxSize -> Toast.makeText(this, "文件超过大小限制", Toast.LENGTH_SHORT).show()
            selected.size >= maxCount -> Toast.makeText(this, "最多只能选择${maxCount}个", Toast.LENGTH_SHORT).show()
            else -> selected.add(entry.media)
        }
        updateDone()
        grid.adapter?.notifyDataSetChanged()
    }

    private fun onDone() {
        if (selected.isEmpty()) {
            finish()
            return
        }
        setResult(PickerConfig.RESULT_CODE, Intent().putParcelableArrayListExtra(PickerConfig.EXTRA_RESULT, selected))
        finish()
    }

    private fun onRecord() {
        setResult(PickerConfig.RESULT_RECORD_VIDEO)
        finish()
    }

    private inner class GridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val recordTile = mode == PickerConfig.PICKER_IMAGE_VIDEO_RECORD

        override fun getItemCount(): Int = entries.size + if (recordTile) 1 else 0

        override fun getItemViewType(position: Int): Int = if (recordTile && position == 0) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val side = parent.resources.displayMetrics.widthPixels / COLUMNS
            val cell = FrameLayout(parent.context)
            cell.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side)
            cell.setPadding(2, 2, 2, 2)
            if (viewType == 1) {
                val record = TextView(parent.context)
                record.text = "拍摄视频"
                record.gravity = Gravity.CENTER
                record.setBackgroundColor(Color.LTGRAY)
                cell.addView(record, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                cell.setOnClickListener { onRecord() }
            } else {
                val image = ImageView(parent.context)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                image.setBackgroundColor(Color.DKGRAY)
                cell.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                val video = TextView(parent.context)
                video.text = "视频"
                video.setTextColor(Color.WHITE)
                cell.addView(video, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START))
                val check = TextView(parent.context)
                check.setTextColor(Color.WHITE)
                check.setBackgroundColor(0x80000000.toInt())
                check.setPadding(12, 4, 12, 4)
                cell.addView(check, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
            }
            return object : RecyclerView.ViewHolder(cell) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (getItemViewType(position) == 1) return
            val entry = entries[position - if (recordTile) 1 else 0]
            val cell = holder.itemView as FrameLayout
            Glide.with(this@PickerActivity).load(File(entry.media.path)).into(cell.getChildAt(0) as ImageView)
            cell.getChildAt(1).visibility = if (entry.media.mediaType == 3) View.VISIBLE else View.GONE
            // the check shows the pick order, empty when not picked
            val order = selected.indexOf(entry.media)
            (cell.getChildAt(2) as TextView).text = if (order >= 0) "${order + 1}" else "○"
            cell.setOnClickListener { toggle(entry) }
        }
    }

    companion object {
        private const val COLUMNS = 4
        private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "gif", "webp", "bmp")
        private val VIDEO_EXTENSIONS = setOf("mp4", "3gp", "mkv", "webm", "mov")
    }
}
