// Working replacement for the media picker (com.dmcbig.mediapicker): pages through the "pre_raw_List" extra, starting at
// the "media" extra; back returns the list with code 1990, the done button with 19901026, under "select_result".
package com.dmcbig.mediapicker

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dmcbig.mediapicker.entity.Media
import com.dmcbig.mediapicker.view.HackyViewPager
import com.dmcbig.mediapicker.view.PreviewFragment

open class PreviewActivity : FragmentActivity(), CurrentIndexInterface, ViewPager.OnPageChangeListener {

    lateinit var preRawList: ArrayList<Media>
    lateinit var done: Button
    var index = 0

    private lateinit var titleView: TextView
    private lateinit var pager: HackyViewPager
    private var fragments = ArrayList<PreviewFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preRawList = intent.getParcelableArrayListExtra<Media>(PickerConfig.PRE_RAW_LIST) ?: ArrayList()
        val media = intent.getParcelableExtra<Media>(PickerConfig.MEDIA)
        index = Math.max(0, if (media == null) 0 else preRawList.indexOf(media))
        setContentView(buildViews())
        pager.addOnPageChangeListener(this)
        setView(preRawList)
    }

    private fun buildViews(): View {
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.BLACK)
        val bar = LinearLayout(this)
        bar.gravity = Gravity.CENTER_VERTICAL
        val back = TextView(this)
        back.text = "返回"
        back.setTextColor(Color.WHITE)
        back.setPadding(32, 24, 32, 24)
        back.setOnClickListener { onBackClick() }
        titleView = TextView(this)
        titleView.setTextColor(Color.WHITE)
        titleView.gravity = Gravity.CENTER
        done = Button(this)
        done.text = "完成"
        done.setOnClickListener { onDoneClick() }
        bar.addView(back)
        bar.addView(titleView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(done)
        pager = HackyViewPager(this)
        pager.id = View.generateViewId()
        root.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    /** Shows the list, one page each, on the page at index. */
    open fun setView(list: ArrayList<Media>) {
        val albumType = intent.getStringExtra(PickerConfig.ALBUM_TYPE)
        fragments = ArrayList(list.mapIndexed { i, m -> PreviewFragment.newInstance(m, albumType).also { it.index = i } })
        val pages = fragments
        pager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = pages[position]
            override fun getCount(): Int = pages.size
            override fun getItemPosition(item: Any): Int = PagerAdapter.POSITION_NONE
        }
        pager.currentItem = index
        titleView.text = "${index + 1}/${list.size}"
    }

    override fun getCurrentIndex(): Int = index

    open fun onBackClick() {
        done(preRawList, PickerConfig.RESULT_UPDATE_CODE)
    }

    open fun onDoneClick() {
        done(preRawList, PickerConfig.RESULT_CODE)
    }

    /** Returns the list to the caller under "select_result" and closes. */
    fun done(list: ArrayList<Media>, code: Int) {
        setResult(code, Intent().putParcelableArrayListExtra(PickerConfig.EXTRA_RESULT, list))
        finish()
    }

    override fun onBackPressed() {
        onBackClick()
    }

    override fun onPageSelected(position: Int) {
        fragments.getOrNull(index)?.stopPlay()
        index = position
        titleView.text = "${index + 1}/${preRawList.size}"
        fragments.getOrNull(index)?.startPlay()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
