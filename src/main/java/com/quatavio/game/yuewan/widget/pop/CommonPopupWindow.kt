/*
 * Builds a full-width bottom popup with two action rows and a cancel row, whose labels depend on
 * fromType. Either action row dismisses the popup, then forwards the click to the caller's
 * listener. Cancel only dismisses. Because the content view consumes every touch, a release above
 * the inner pop_layout dismisses it by hand.
 */
package com.quatavio.game.yuewan.widget.pop

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.quatavio.game.yuewan.R
import kotlinx.android.synthetic.main.pop_common.view.*

class CommonPopupWindow(
    context: Activity,
    fromType: String,
    itemListener: View.OnClickListener
) : PopupWindow(context) {
    private val blackStatus = "false"
    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.pop_common, null)
        when {
            // Types with a hyphen use the part after the first hyphen: "x-false" gives the block
            // label, any other suffix the unblock label.
            fromType.contains("-") -> {
                if(blackStatus == fromType.split("-")[1]) {
                    contentView.take_photo_tv.text = context.getString(R.string.black)
                } else {
                    contentView.take_photo_tv.text = context.getString(R.string.cancel_block)
                }
                contentView.pick_photo_tv.text = context.getString(R.string.little_video_share_report)
            }
            // "avatar", like any unmatched type, keeps the layout's own labels.
            fromType == "avatar" -> {
            }
            fromType == "video" -> {
                contentView.take_photo_tv.text = context.getString(R.string.take_video)
                contentView.pick_photo_tv.text = context.getString(R.string.photo_album)
            }
            fromType == "age" -> {
                contentView.take_photo_tv.text = context.getString(R.string.male)
                contentView.pick_photo_tv.text = context.getString(R.string.female)
            }
        }
        contentView.cancel_tv.setOnClickListener {
            dismiss()
        }
        // Dismissal runs before forwarding, so the caller's handler sees the popup already closed.
        val itemlistener = View.OnClickListener { v ->
            dismiss()
            itemListener.onClick(v)
        }
        contentView.take_photo_tv.setOnClickListener(itemlistener)
        contentView.pick_photo_tv.setOnClickListener(itemlistener)

        this.contentView = contentView
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.isFocusable = true
        this.animationStyle = R.style.AnimBottom
        // The ARGB alpha byte makes this backdrop translucent.
        this.setBackgroundDrawable(ColorDrawable(0x4D030202))

        contentView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                val height = contentView.pop_layout.top
                val y = event.y.toInt()
                if (event.action == MotionEvent.ACTION_UP) {
                    // y is relative to the content view, so with pop_layout.top at 300 a release
                    // at y 120 lands above the panel and dismisses.
                    if (y < height) {
                        dismiss()
                    }
                }
                return true
            }
        })
    }
}
