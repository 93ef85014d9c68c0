/*
 * Builds the text rows for WheelView. getItem reuses or creates a row, finds its TextView, and
 * sets the text from getItemText and a size chosen by whether the row is currentIndex. Subclasses
 * supply getItemsCount and getItemText. The wheel registers an observer here, and the two notify
 * methods reach it, after which the wheel rebuilds its rows by calling getItem again.
 */
package com.quatavio.game.yuewan.widget.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮的适配器：每行由 itemResource 生成，文字写入 itemTextResource 对应的 TextView。
 * The row at currentIndex gets maxsize (sp), the others minsize; every TextView created is kept
 * in textViews so callers can resize them after a scroll.
 */
public abstract class AbstractWheelTextAdapter1 implements WheelViewAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    /** 行布局，0 时直接用一个 TextView */
    protected int itemResource;
    /** 行内的文字 id，0 时行本身就是 TextView */
    protected int itemTextResource;
    /**
     * Read only in getItem, so a new value reaches rows already shown only when the wheel asks for
     * them again.
     */
    private int currentIndex;
    private final int maxsize;
    private final int minsize;
    /**
     * Grows with every distinct TextView the adapter fills, and nothing here empties it.
     */
    private final ArrayList<View> textViews = new ArrayList<>();
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected AbstractWheelTextAdapter1(Context context, int itemResource, int itemTextResource, int currentIndex,
                                        int maxsize, int minsize) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        this.currentIndex = currentIndex;
        this.maxsize = maxsize;
        this.minsize = minsize;
        inflater = LayoutInflater.from(context);
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /**
     * 设置放大显示的行
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public ArrayList<View> getTextViews() {
        return textViews;
    }

    public abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with the wheel's layout as parent for its layout params, but not attached;
            // WheelView adds the row itself.
            convertView = itemResource == 0 ? new TextView(context) : inflater.inflate(itemResource, parent, false);
        }
        TextView textView = getTextView(convertView);
        if (textView != null) {
            // A reused row brings back its own TextView, so this check keeps it listed once.
            if (!textViews.contains(textView)) {
                textViews.add(textView);
            }
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
            // TextView.setTextSize(float) takes sp units.
            textView.setTextSize(index == currentIndex ? maxsize : minsize);
        }
        return convertView;
    }

    private TextView getTextView(View view) {
        // With no text id, a row that is not itself a TextView gets no text and no size.
        if (itemTextResource == 0 && view instanceof TextView) {
            return (TextView) view;
        }
        View textView = itemTextResource == 0 ? null : view.findViewById(itemTextResource);
        return textView instanceof TextView ? (TextView) textView : null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    /**
     * 数据内容变化，滚轮重绘
     */
    public void notifyDataChangedEvent() {
        // A copy is iterated so an observer may unregister during its callback.
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }

    /**
     * 数据整体失效（如列表被替换），滚轮重建各行
     */
    public void notifyDataInvalidatedEvent() {
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onInvalidated();
        }
    }
}
