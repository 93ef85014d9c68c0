/*
 * Plain RecyclerView holder that only keeps the item view.
 */
package com.quatavio.game.yuewan.base

import android.support.v7.widget.RecyclerView
import android.view.View

class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
