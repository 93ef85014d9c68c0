/*
 * The banner tap callback passes only the page index, not the tapped view.
 */
package com.valvovik.retailstore.widget.banner

/**
 * 轮播图点击，position 为被点击的页
 */
interface OnClickListener {
    fun onClick(position: Int)
}
