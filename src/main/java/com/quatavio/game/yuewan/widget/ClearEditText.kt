/*
 * Input box whose clear icon sits in the right compound drawable slot. The icon is visible only
 * while the box has focus and is not empty. A tap released over the icon's horizontal strip
 * empties the text. The icon comes from the first styleable attribute, otherwise from the existing
 * right drawable, otherwise from a default mipmap. The view registers itself as its own focus
 * listener and text listener so it can toggle the icon. When built with only a context, initAttr
 * does not run, so no icon or listeners are set up.
 */
package com.quatavio.game.yuewan.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.ContextMenu
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import com.quatavio.game.yuewan.R

/**
 * desc : 带删除功能的输入框
 * 1. 获取到焦点显示删除按钮
 * 2. 失去焦点隐藏删除按钮
 * 3. 当输入框有内容时,得到焦点显示删除按钮,并且添加文本改变监听
 * 4. 点击删除按钮,清空内容
 * 5. 文本改变时,如果输入框中有文本内容,则显示删除按钮
 */
open class ClearEditText : AppCompatEditText, View.OnFocusChangeListener, TextWatcher {

    /**
     * 删除按钮的引用
     */
    private var mClearDrawable: Drawable? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initAttr(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttr(attrs)
    }

    /**
     * 初始化图片
     * @param attrs
     */
    private fun initAttr(attrs: AttributeSet?) {
        // 获取图片资源
        if (null != attrs) {
            // Index 0 is the first attribute declared in the ClearEditText styleable. The array is
            // recycled right after that single read.
            val ta = getContext().obtainStyledAttributes(attrs, R.styleable.ClearEditText)
            // 获取自定义的图片资源(第一个属性)
            val drawable = ta.getDrawable(0)
            // 资源回收
            ta.recycle()
            // 有图片的情况
            if (null != drawable) {
                mClearDrawable = drawable
            }
        }

        // 没有图片的情况
        if (null == mClearDrawable) {
            // 获取右侧图片
            mClearDrawable = compoundDrawables[2]
            if (null == mClearDrawable) {
                // 获取图片失败,使用默认图片
                mClearDrawable = resources.getDrawable(R.mipmap.icon_clear)
            }
        }
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds must be set
        // here or the icon would have zero size.
        mClearDrawable!!.setBounds(0, 0, mClearDrawable!!.intrinsicWidth, mClearDrawable!!.intrinsicHeight)
        // 初始设置不可见
        setClearIconVisible(false)
        setOnFocusChangeListener(this)
        addTextChangedListener(this)
        isLongClickable = false
    }
    override fun onCreateContextMenu(menu: ContextMenu?) {
        super.onCreateContextMenu(menu)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The right drawable is present only while the icon is shown, so taps on a hidden icon go
        // to normal handling.
        if (compoundDrawables[2] != null) {
            if (event.action == MotionEvent.ACTION_UP) {
                val x = event.x
                // The hit zone runs between width - paddingRight - iconWidth and width -
                // paddingRight, ignoring y. For example, with width 600, right padding 20 and a 40
                // px icon, x must lie between 540 and 580. Returning true consumes the up event.
                if (x > width - paddingRight - mClearDrawable!!.intrinsicWidth && event.x < width - paddingRight) {
                    setText("")
                    return true
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * 显示或者隐藏图标
     * @param isVisible 显示还是隐藏
     */
    private fun setClearIconVisible(isVisible: Boolean) {
        val drawableRight = if (isVisible) mClearDrawable else null
        // Only the right slot changes; the left, top and bottom drawables are kept.
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], drawableRight, compoundDrawables[3])
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        super.onTextChanged(s, start, before, count)
        // The same method satisfies TextWatcher and overrides TextView's own hook, so it runs on
        // every text change.
        setClearIconVisible(s!!.isNotEmpty())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            // On focus the icon reflects the current content, so an empty box gains focus without
            // showing it.
            setClearIconVisible(text!!.isNotEmpty())
        } else {
            setClearIconVisible(false)
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

    /**
     * Assigns the animation through setAnimation rather than startAnimation.
     */
    fun setShakeAnimation() {
        this.animation = shakeAnimation(5)
    }

    /**
     * CycleInterpolator makes counts full sine cycles over 1000 ms, so the view swings between +10
     * and -10 px. With 5 cycles, each swing lasts 200 ms.
     */
    fun shakeAnimation(counts: Int): Animation {
        val translateAnimation = TranslateAnimation(0f, 10f, 0f, 0f)
        translateAnimation.interpolator = CycleInterpolator(counts.toFloat())
        translateAnimation.duration = 1000
        return translateAnimation
    }

}
