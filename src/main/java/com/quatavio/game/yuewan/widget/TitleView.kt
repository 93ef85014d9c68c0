/*
 * Builds a one-row header with a title TextView on the left and a subtitle TextView on the right,
 * both centred vertically. The title can carry a left icon and the subtitle a right icon. Either
 * constructor first fills the private style fields, from fixed defaults or from the
 * R.styleable.TitleView attributes. Only then does it call addTitle and addSubTitle, which build
 * both views from those fields. After construction, the fields still back setRightDrawable, which
 * re-applies or clears the subtitle's icon.
 */
package com.quatavio.game.yuewan.widget

import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.quatavio.game.yuewan.R
import com.quatavio.game.yuewan.util.WindowsUtil

class TitleView : RelativeLayout {

    var titleText: TextView? = null
    /**
     * The property getter gets the JVM name subTitleText so it does not clash with the explicit
     * getSubTitleText() below, which returns the same view.
     */
    @get:JvmName("subTitleText")
    var subTitleText: TextView? = null
    fun getSubTitleText() = subTitleText

    private var titleSize:Float ?= TITLE_SIZE
    private var titleColor:Int ?= null
    /**
     * A drawable id of 0 means no left icon; the attribute constructor may replace it.
     */
    private var titleDrawableLeft:Int ?= 0
    private var titleTypeface = Typeface.BOLD
    private var titleDrawablePadding:Float ?= null
    private var title:String ?= null

    private var subTitleSize:Float ?= SUB_TITLE_SIZE
    private var subTitleColor:Int ?= null
    /**
     * Shown by default to the right of the subtitle; setRightDrawable reuses this id when the icon
     * is shown again.
     */
    private var subTitleDrawableRight:Int ?= R.drawable.mine_icon_more
    private var subTitle:String ?= null
    private var subTitleDrawablePadding:Float ?= null
    private var subTitleTypeface = 0


    companion object {
        private const val TITLE_SIZE = 15f
        private const val SUB_TITLE_SIZE = 13f
    }


    /**
     * Without attributes, both texts start empty, the sizes stay 15 and 13, and both drawable
     * paddings use dp_6.
     */
    constructor(context: Context?) : super(context){
        titleColor = ContextCompat.getColor(context!!,R.color.color_333333)
        titleDrawablePadding = context.resources.getDimension(R.dimen.dp_6)
        subTitleColor = ContextCompat.getColor(context,R.color.color_333333)
        subTitleDrawablePadding = context.resources.getDimension(R.dimen.dp_6)
        addTitle()
        addSubTitle()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.TitleView)

        // The numeric indices address positions in R.styleable.TitleView; index 0 is the title
        // text and 6 the subtitle text.
        title = typedArray?.getString(0)
        // The dimension goes through WindowsUtil.px2dip because TextView.textSize reads its value
        // in sp; a result of 0 falls back to TITLE_SIZE (15).
        titleSize = WindowsUtil.px2dip(context!!,typedArray?.getDimension(1,0f)?:0f).toFloat()
        if(titleSize == 0f){
            titleSize = TITLE_SIZE
        }
        titleColor = typedArray?.getColor(2,ContextCompat.getColor(context,R.color.color_333333))
        titleDrawableLeft = typedArray?.getResourceId(3,0)
        titleTypeface = typedArray?.getInt(4,Typeface.BOLD) ?:Typeface.BOLD
        titleDrawablePadding = typedArray?.getDimension(5,context.resources.getDimension(R.dimen.dp_6))

        subTitle = typedArray?.getString(6)
        // Converted back to dp like the title size; 0, including an absent attribute, falls back to
        // SUB_TITLE_SIZE (13).
        subTitleSize = WindowsUtil.px2dip(context,typedArray?.getDimension(7,0f)?:0f).toFloat()
        if(subTitleSize == 0f){
            subTitleSize = SUB_TITLE_SIZE
        }

        subTitleColor = typedArray?.getColor(8,ContextCompat.getColor(context,R.color.color_333333))
        subTitleDrawableRight = typedArray?.getResourceId(9,R.drawable.mine_icon_more)
        // Here the subtitle padding defaults to dp_11, not the dp_6 used by the one-argument
        // constructor.
        subTitleDrawablePadding = typedArray?.getDimension(10,context.resources.getDimension(R.dimen.dp_11))
        subTitleTypeface = typedArray?.getResourceId(11,0)?:0

        typedArray?.recycle()
        // Must follow the attribute reads, since both views are built from the fields, which are
        // dereferenced with !!.
        addTitle()
        addSubTitle()


    }

    private fun addTitle(){
        titleText = TextView(context)
        titleText?.gravity = Gravity.CENTER_VERTICAL
        titleText?.text = title
        titleText?.textSize = titleSize!!
        titleText?.typeface = Typeface.defaultFromStyle(titleTypeface)
        titleText?.setTextColor(titleColor!!)
        // Uses the left slot only; with id 0 no icon is drawn.
        titleText?.setCompoundDrawablesWithIntrinsicBounds(titleDrawableLeft!!,0,0,0)
        titleText?.compoundDrawablePadding = titleDrawablePadding!!.toInt()
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        // No horizontal rule is added, so the title sits at the left edge of the RelativeLayout.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        addView(titleText!!,layoutParams)
    }

    private fun addSubTitle(){

        subTitleText = TextView(context)
        subTitleText?.gravity = Gravity.CENTER_VERTICAL
        subTitleText?.text = subTitle
        subTitleText?.typeface = Typeface.defaultFromStyle(subTitleTypeface)
        subTitleText?.textSize = subTitleSize!!
        subTitleText?.setTextColor(subTitleColor!!)
        subTitleText?.setCompoundDrawablesWithIntrinsicBounds(0,0,subTitleDrawableRight!!,0)
        subTitleText?.compoundDrawablePadding = subTitleDrawablePadding!!.toInt()
        val layoutParams2 = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Pinned to the right edge, opposite the title; the two views are not constrained against
        // each other.
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL)
        addView(subTitleText!!,layoutParams2)
    }

    /**
     * true restores the right icon and its padding from the stored fields; false clears all four
     * compound drawables but leaves the padding value set.
     */
    fun setRightDrawable(isShow: Boolean){
        if(isShow){
            subTitleText?.setCompoundDrawablesWithIntrinsicBounds(0,0,subTitleDrawableRight!!,0)
            subTitleText?.compoundDrawablePadding = subTitleDrawablePadding!!.toInt()
        }else{
            subTitleText?.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
        }
    }

}
