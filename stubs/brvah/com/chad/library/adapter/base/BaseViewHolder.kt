// Working replacement for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base): the row holder the adapters bind.
package com.chad.library.adapter.base

import android.support.v7.widget.RecyclerView
import android.view.View

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
