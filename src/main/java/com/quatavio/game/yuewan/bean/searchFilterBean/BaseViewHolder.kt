/*
 * Gives filter rows a concrete ViewHolder that wraps any inflated view.
 */
package com.quatavio.game.yuewan.bean.searchFilterBean

import android.support.v7.widget.RecyclerView
import android.view.View

open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
