/*
 * Input box that draws a "count/max" label near its own bottom-right corner. A LengthFilter
 * enforces the maximum, and setNumLength replaces both the filter and the label. onTextChanged
 * rewrites the label, and onDraw paints it. The x position uses the width captured once at the
 * first global layout, and the y position uses a height recomputed from the line count. The 15 dp
 * bottom padding leaves room under the text for the label.
 */
package com.quatavio.game.yuewan.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.AppCompatEditText
import android.text.InputFilter
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.EditText
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.util.DisplayUtil

class CustomEditText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
): AppCompatEditText(context, attrs){

    /**
     * Alias of this view, used for padding, filters and size reads.
     */
    private val edit: EditText
    private val mPaint:Paint
    private val mBound: Rect
    private var numStr: String
    private var numLength = 100//最多可输入的限制
    /**
     * Shown before any edit; onTextChanged replaces it with the real text length.
     */
    private var start = 0 // 编辑框的输入数量起始值
    private var editHeight = 0
    private var editWidth = 0
    private var numSize:Int = 0

    init {
        numSize = context.resources.getDimensionPixelOffset(R.dimen.dp_10)
        this.edit = this
        edit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(numLength))

        mPaint = Paint()
        mPaint.color = resources.getColor(R.color.color_CCCCCC)
        mPaint.textSize = numSize.toFloat()
        mPaint.textAlign = Paint.Align.RIGHT
        mPaint.isAntiAlias = true

        numStr = "$start/$numLength"

        mBound = Rect()
        mPaint.getTextBounds(numStr, 0, numStr.length, mBound)

        edit.setPadding(DisplayUtil.dip2px(5f),DisplayUtil.dip2px(5f),DisplayUtil.dip2px(5f),DisplayUtil.dip2px(15f))
        // 获取edittext的真实宽和高
        this.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            // The listener removes itself, so the width is read only once; later size changes do
            // not update editWidth.
            override fun onGlobalLayout() {
                edit.getViewTreeObserver().removeGlobalOnLayoutListener(this)
                editWidth = edit.getWidth()
                editHeight = edit.getHeight()
            }
        })
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The height used is at least lineHeight × lineCount + 24 dp. For example, with a 50 px
        // line, 3 lines and 24 dp equal to 72 px, a 200 px view gives 222. The label is
        // right-aligned, ending 5 dp from the right edge, with its baseline 8 dp above that
        // height.
        editHeight = if (this.getHeight() < this.getLineHeight() * this.getLineCount() +DisplayUtil.dip2px(24f)) {
            (this.getLineHeight() * this.getLineCount() + DisplayUtil.dip2px(24f))
        } else {
            this.getHeight()// editHeight为edittext高度，使其不变
        }
        //第一个参数就是绘制的字符串。这里的参数x，y均以Edittext控件左上角为坐标圆点
        canvas.drawText(numStr,(editWidth-DisplayUtil.dip2px(5f)).toFloat(), (editHeight-DisplayUtil.dip2px(8f)).toFloat(), mPaint)//绘制文字（已输入长度/最大长度）
    }

     override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
        // onDraw recomputes editHeight before drawing, so the value set here never reaches
        // drawText.
        editHeight=if (this.getHeight() <= this.getLineHeight() * this.getLineCount())
            this.getLineHeight() * this.getLineCount() + DisplayUtil.dip2px(40f)
        else
            this.getHeight()

        // text.length cannot exceed numLength because of the LengthFilter.
        numStr ="${text.length}/$numLength"
        this.postInvalidate()
        this.invalidate()
    }

    /**
     * The label resets to the start number rather than the current length until the next edit. The
     * new filter limits later input and does not trim text that is already there.
     */
    fun setNumLength(length:Int){
        numLength = length
        edit.setPadding(DisplayUtil.dip2px(5f), DisplayUtil.dip2px(5f), DisplayUtil.dip2px(5f), DisplayUtil.dip2px(15f))
        numStr ="$start/$numLength"
        edit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(numLength))
        this.postInvalidate()
        this.invalidate()
    }

    fun getStartNum():Int{
        return start
    }

    /**
     * Changes only the displayed count, not the text.
     */
    fun setStartNum(number: Int) {
        start = number
        numStr ="$start/$numLength"
        this.postInvalidate()
        this.invalidate()
    }

    /**
     * requestLayout is called after the hint changes, so the view is measured and laid out again.
     */
    fun setEditHint(hint:String){
        edit.hint = hint
        requestLayout()
    }
}
