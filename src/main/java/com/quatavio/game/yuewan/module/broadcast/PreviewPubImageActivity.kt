/*
 * Image preview for the publish page that turns the picker's confirm button into a delete button
 * or hides it, depending on the "key_show_del_btn" extra. Deleting removes the current image and
 * redraws the rest. Every way out (the back button or system back) hands the remaining list to the
 * inherited done with PickerConfig.RESULT_CODE.
 */
package com.quatavio.game.yuewan.module.broadcast

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import com.dmcbig.mediapicker.PickerConfig
import com.dmcbig.mediapicker.PreviewActivity
import com.quatavio.game.yuewan.R

/**
 * @description 发布页面的图片预览
 */
class PreviewPubImageActivity : PreviewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra defaults to true, so callers that don't pass it get the delete icon.
        if (intent.getBooleanExtra("key_show_del_btn", true)) {
            done.text = ""
            done.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
            done.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.pic_icon_sc, 0)
            done.visibility = View.VISIBLE
        } else {
            done.visibility = View.GONE
        }

    }

    override fun onBackClick() {
        done(preRawList, PickerConfig.RESULT_CODE)
    }

    override fun onDoneClick() {
        preRawList.removeAt(index)
        // After the last image is deleted, it leaves through the back path, so the caller receives
        // the now empty list.
        if (preRawList.isEmpty()){
            onBackPressed()
        } else {
            // Keeps index in range after removing the last entry, e.g. 3 images at index 2 become
            // 2 images, so index drops to 1.
            if (index == preRawList.size){
                index--
            }
            setView(preRawList)
        }

    }

    /**
     * System back is routed to onBackClick instead of super, so edits are never dropped.
     */
    override fun onBackPressed() {
        onBackClick()
    }
}
