/*
 * Horizontal tab bar that splits its width evenly among views from an IndicatorAdapter and draws a
 * colored bar under the selected tab. The selection lives in currentItem and the bar's place in
 * barPosition. setCurrentItemAndData changes both: it refreshes each tab's selected state through
 * updateTabs and animates barPosition, which dispatchDraw reads to place the bar. Tab clicks,
 * wired in setAdapter, go through the same method.
 */
package com.quatavio.game.yuewan.widget.indicator;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 横向等分的标签栏：点击切换选中项，选中项下方画一条色条。
 * Tabs come from an IndicatorAdapter; the OnItemSelectedListener hears every change of the
 * selected tab, including the one made by setCurrentItemAndData.
 */
public class Indicator extends LinearLayout {
    private IndicatorAdapter adapter;
    private ColorBar scrollBar;
    private int scrollBarPadding;
    private OnTransitionTextListener onTransitionListener;
    private OnItemSelectedListener onItemSelectListener;
    /**
     * -1 means nothing is selected yet, and the bar is not drawn then.
     */
    private int currentItem = -1;
    /** 色条所在位置，以标签为单位，动画时为小数 */
    private float barPosition;
    private ValueAnimator animator;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Indicator(Context context) {
        this(context, null);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setAdapter(IndicatorAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        // Adapter views are never reused: getView always gets null, and all old children are
        // removed first.
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, this);
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItemAndData(position, false);
                }
            });
            addView(view, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        // The selection survives a new adapter only if its index still exists. Otherwise it drops
        // to -1 and the bar disappears until something is selected.
        if (currentItem >= getChildCount()) {
            currentItem = -1;
        }
        updateTabs();
    }

    public IndicatorAdapter getAdapter() {
        return adapter;
    }

    public void setScrollBar(ColorBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    /**
     * 色条比标签窄 padding 像素（两侧合计），at least a third of the tab's width.
     */
    public void setScrollBarPadding(int padding) {
        scrollBarPadding = padding;
        invalidate();
    }

    public OnTransitionTextListener getOnTransitionListener() {
        return onTransitionListener;
    }

    public void setOnTransitionListener(OnTransitionTextListener onTransitionListener) {
        this.onTransitionListener = onTransitionListener;
        // Calling updateTabs at once applies the new listener to the current selection.
        updateTabs();
    }

    public void setOnItemSelectListener(OnItemSelectedListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 选中 item 并回调 OnItemSelectedListener（由它加载该项的数据）。
     * immediately moves the bar without animation.
     */
    public void setCurrentItemAndData(int item, boolean immediately) {
        if (item < 0 || item >= getChildCount()) {
            return;
        }
        int preSelect = currentItem;
        currentItem = item;
        updateTabs();
        // Cancelling first means a new animation starts from wherever the bar has reached, which
        // may be between two tabs.
        if (animator != null) {
            animator.cancel();
        }
        // The very first selection, with no earlier tab, places the bar directly. Later ones
        // animate over 200 ms, e.g. from 0 to 2, passing 1.0 on the way.
        if (immediately || preSelect < 0) {
            barPosition = item;
            invalidate();
        } else {
            animator = ValueAnimator.ofFloat(barPosition, item);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    barPosition = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        }
        // The listener hears every call that passes the range check, even reselecting the current
        // tab, with preSelect -1 on the first.
        if (onItemSelectListener != null) {
            onItemSelectListener.onItemSelected(getChildAt(item), item, preSelect);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == currentItem);
            if (onTransitionListener != null) {
                onTransitionListener.onTransition(child, i == currentItem);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the bar on top of the tab views.
        super.dispatchDraw(canvas);
        if (scrollBar == null || currentItem < 0 || getChildCount() == 0) {
            return;
        }
        // With 900 px of content and 3 tabs, each tab is 300 px. Padding 60 gives a 240 px bar
        // inset 30 px, so at barPosition 1 it spans 330 to 570. Padding 250 would leave 50, so the
        // tabWidth/3 floor gives 100 instead.
        float tabWidth = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / getChildCount();
        float barWidth = Math.max(tabWidth - scrollBarPadding, tabWidth / 3);
        float left = getPaddingLeft() + tabWidth * barPosition + (tabWidth - barWidth) / 2;
        barPaint.setColor(scrollBar.getColor());
        canvas.drawRect(left, getHeight() - scrollBar.getHeight(), left + barWidth, getHeight(), barPaint);
    }

    /**
     * 标签数据源
     */
    public abstract static class IndicatorAdapter {
        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }
}
