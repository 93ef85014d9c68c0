package com.quatavio.game.yuewan.widget.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮的数据源
 */
public interface WheelViewAdapter {
    int getItemsCount();

    /**
     * convertView is a row the wheel no longer shows, or null.
     */
    View getItem(int index, View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
