/*
 * Shows a swipeable preview of the album media passed in the launching intent, with one
 * PreviewFragment per item in a pager, and lets the user delete the current item or switch its
 * view type with a checkbox. The shared index tracks the current page. Paging moves it and
 * switches playback between fragments, and initCheckBox re-reads the item at that index. Server
 * calls go through onPost, and onSuccess applies each change locally only after the reply.
 * preRawList and fragmentArrayList are kept parallel, so both are trimmed at the same index.
 */
package com.quatavio.game.yuewan.module.user

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.dmcbig.mediapicker.CurrentIndexInterface
import com.dmcbig.mediapicker.entity.Media
import com.dmcbig.mediapicker.view.HackyViewPager
import com.dmcbig.mediapicker.view.PreviewFragment
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.base.HttpActivity
import com.quatavio.game.yuewan.http.req.MwUserMediaViewBoReq
import com.quatavio.game.yuewan.util.FormatUtil

class PreviewPhoneViewActivity : HttpActivity(), View.OnClickListener, ViewPager.OnPageChangeListener, CurrentIndexInterface {

    internal var albumType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_vidoe)
        showActionBar(false)
        findViewById<ImageView>(R.id.btn_back).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_delete).setOnClickListener(this)
        preRawList = intent.getParcelableArrayListExtra("pre_raw_List")
        media = intent.getParcelableExtra("media")
        albumType = intent.getStringExtra("album_type")
        selects = java.util.ArrayList<Media>()
        // With no media extra, every item is copied into selects and index stays 0. Otherwise
        // index becomes that item's position, matched by equals.
        if (media == null) {
            selects.addAll(preRawList)
        } else {
            index = preRawList.indexOf(media!!)
        }
        setView(preRawList)

        // The listener is attached after the pager's first currentItem is set, so onPageSelected
        // does not run for the opening page; this call sets up the checkbox for it instead.
        initCheckBox()
    }

    /**
     * Current page position, read by initCheckBox, deletePhoto and both onSuccess branches, so it
     * must stay within preRawList.
     */
    internal var index: Int = 0
    internal var media: Media? = null
    val fragmentArrayList = ArrayList<PreviewFragment>()

    /**
     * Items with mediaType 3 and any viewType except 1 hide both controls. For example, viewType 2
     * there still gets its label and checked state, but stays hidden. viewType 0 or 2 shows the 2s
     * label, checked only for 2. viewType 1 shows the formatted amount and is always checked.
     */
    fun initCheckBox() {
        val med = preRawList.get(index)
        if (med.mediaType == 3 && med.viewType != 1) {
            findViewById<CheckBox>(R.id.checkbox_read_burn).visibility = View.GONE
            findViewById<TextView>(R.id.checkbox_red).visibility = View.GONE
        } else {
            findViewById<CheckBox>(R.id.checkbox_read_burn).visibility = View.VISIBLE
        }
        when (med.viewType) {
            0, 2 -> {
                findViewById<CheckBox>(R.id.checkbox_read_burn).text = Html.fromHtml(getString(R.string.album_read_burn_seconds, "2s"))
                findViewById<CheckBox>(R.id.checkbox_read_burn).isChecked = med.viewType == 2
                findViewById<TextView>(R.id.checkbox_red).visibility = View.GONE
            }
            1 -> {
                findViewById<CheckBox>(R.id.checkbox_read_burn).text = ""
                findViewById<CheckBox>(R.id.checkbox_read_burn).isChecked = med.viewType == 1
                findViewById<TextView>(R.id.checkbox_red).text = FormatUtil.getIntFormat(med.amount)
                findViewById<TextView>(R.id.checkbox_red).visibility = View.VISIBLE
            }
        }

        // Each call replaces the previous listener, so the captured med is always the item of the
        // current page.
        findViewById<CheckBox>(R.id.checkbox_read_burn).setOnCheckedChangeListener { buttonView, isChecked ->
            // only react to user taps, not to programmatic changes
            if (buttonView.isPressed) {
                updateViewType(med)
            }
        }
    }

    /**
     * Sends the opposite state without changing med. A viewType of 1 or 2 requests "0", and
     * anything else requests "2". The local value flips in onSuccess.
     */
    fun updateViewType(med: Media) {
        //阅后即焚申请体
        val updateBody = MwUserMediaViewBoReq()
        updateBody.viewType = if (med.viewType == 2 || med.viewType == 1)
            "0" else "2"
        val ids = ArrayList<String>()
        ids.add(med.id.toString())
        updateBody.mediaIds = ids
        onPost("/media/user/updateViewType", updateBody)
    }

    /**
     * Needs albumType and index set first. Each fragment gets albumType and is told its own
     * position.
     */
    private fun setView(default_list: ArrayList<Media>) {
        for ((i, m) in default_list.withIndex()) {
            val fragment = PreviewFragment.newInstance(m, albumType)
            fragmentArrayList.add(fragment)
            fragmentArrayList[i].index = (i)
        }
        val fragmentAdapter = AdapterFragment(supportFragmentManager, fragmentArrayList)
        findViewById<HackyViewPager>(R.id.viewpager).adapter = fragmentAdapter
        findViewById<HackyViewPager>(R.id.viewpager).currentItem = index
        findViewById<HackyViewPager>(R.id.viewpager).addOnPageChangeListener(this)
    }

    override fun getCurrentIndex(): Int {
        return index
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> backFinish()
            R.id.btn_delete -> deletePhoto()
        }
    }

    fun setBarStatus() {
        Log.e("setBarStatus", "setBarStatus")
        if (findViewById<View>(R.id.top).visibility == View.VISIBLE) {
            findViewById<View>(R.id.top).visibility = View.GONE
        } else {
            findViewById<View>(R.id.top).visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        backFinish()
    }

    lateinit var preRawList: ArrayList<Media>
    lateinit var selects: ArrayList<Media>

    /**
     * mediaType 2 gets the image wording and every other type gets the video wording. The item is
     * only removed locally once the server confirms.
     */
    private fun deletePhoto() {
        val message = getString(if (preRawList.get(index).mediaType == 2)
            R.string.album_delete_image
        else
            R.string.album_delete_video)
        AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("确定") { dialog, which ->
                    val ids = ArrayList<String>()
                    ids.add(preRawList.get(index).id.toString())
                    onPost("media/user/delete", ids)
                    dialog.dismiss()
                }
                .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                .create()
                .show()
    }

    /**
     * Returns 0 if nothing changed, or 300 after a confirmed delete or view type change.
     */
    private fun backFinish() {
        setResult(resultType, intent)
        finish()
    }

    var resultType = 0
    /**
     * The url keys must match the onPost paths exactly, including the missing or leading slash.
     */
    override fun onSuccess(url: String, any: Any?, reqCode: Int) {
        super.onSuccess(url, any, reqCode)
        when (url) {
            "media/user/delete" -> {
                resultType = 300
                // Both lists lose the same position and a new adapter is set, so the pager
                // recounts. Afterwards index jumps back to 0. An empty list closes the screen with
                // the result.
                preRawList.removeAt(index)
                fragmentArrayList.removeAt(index)
                val fragmentAdapter = AdapterFragment(supportFragmentManager, fragmentArrayList)
                findViewById<HackyViewPager>(R.id.viewpager).adapter = fragmentAdapter
                if (preRawList.size > 0) {
                    index = 0
                    initCheckBox()
                } else {
                    onBackPressed()
                }
            }
            "/media/user/updateViewType" -> {
                resultType = 300
                val media = preRawList.get(index)
                // Mirrors the request: a viewType of 1 or 2 becomes 0, and anything else becomes
                // 2.
                media.viewType = if (media.viewType == 2 || media.viewType == 1)
                    0 else 2
                initCheckBox()
            }
        }

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // The old index must be used before it is overwritten, so the page being left is stopped
        // first.
        fragmentArrayList[index].stopPlay()
        index = position
        fragmentArrayList[position].startPlay()
        initCheckBox()
    }

    /**
     * Hands out the prebuilt fragments instead of creating new ones. The count follows the list,
     * so the list must be changed before a new adapter is set.
     */
    inner class AdapterFragment(fm: FragmentManager, private val mFragments: List<out Fragment>) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {

            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }
    }
}
