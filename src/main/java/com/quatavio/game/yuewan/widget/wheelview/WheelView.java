/*
 * Shows a vertical picker whose rows come from a WheelViewAdapter and sit in one LinearLayout
 * child, which is shifted with translationY rather than scrolled. The state is currentItem plus
 * scrollingOffset. Drags, flings and animated setCurrentItem all move it through doScroll, which
 * switches the current item once the centre passes half a row and rebuilds the rows around it. A
 * Scroller, stepped by scrollRunnable on animation frames, carries flings and settle moves, and
 * justify ends each scroll by easing the offset to zero. Data changes only mark the rows invalid;
 * they are rebuilt at the next measure or draw.
 */
package com.quatavio.game.yuewan.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.quatavio.game.yuewan.widget.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：中间一行为当前项，上下各显示 visibleItems / 2 行。
 * Rows come from the adapter and are reused while scrolling. A drag or fling scrolls the wheel,
 * which then settles on the nearest row. Changing listeners hear every change of the current
 * item; scrolling listeners hear when a scroll starts and when it has settled.
 */
public class WheelView extends ViewGroup {
    private static final int SCROLL_DURATION = 400;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    /**
     * Height of every row, taken from the tallest adapter row at the first measure with rows; 0
     * means not known yet, which blocks scrolling and the animated setCurrentItem.
     */
    private int itemHeight = 0;
    /** 行相对静止位置的偏移（像素），正数表示各行下移 */
    private int scrollingOffset = 0;
    /**
     * True from the first drag, fling or animated move until finishScrolling, so each scroll gives
     * one started and one finished callback.
     */
    private boolean isScrollingPerformed;
    /**
     * Set while the scroller runs a settle move from justify; an end of the list then does not cut
     * the move short.
     */
    private boolean isJustifying;

    /** 当前显示的各行，第一行对应 firstItem */
    private final LinearLayout itemsLayout;
    /**
     * Adapter index of the top row in itemsLayout, currentItem minus (visibleItems / 2 + 1); it
     * can be negative, the rows above index 0 being empty placeholders.
     */
    private int firstItem;
    /**
     * Views taken out of itemsLayout on a rebuild: adapter rows go back to the adapter as
     * convertView, while placeholders are kept apart in recycledEmptyItems.
     */
    private final List<View> recycledItems = new ArrayList<>();
    private final List<View> recycledEmptyItems = new ArrayList<>();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Scroller position already passed to doScroll; every scroller run starts at 0, so this is
     * reset to 0 before each start.
     */
    private int lastScrollY;
    private final Paint linePaint = new Paint();

    /**
     * Callers may refill the list right after notifying, so the rows are rebuilt at the next
     * layout or draw, not here.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateItems();
        }

        @Override
        public void onInvalidated() {
            invalidateItems();
        }
    };
    private boolean itemsInvalid;

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Only the change since the last frame goes to doScroll, which adds it to the present
            // position.
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            // A fling that reaches an end of the list stops there; a settle move is allowed to
            // finish.
            if (delta != 0 && !doScroll(delta) && !isJustifying) {
                // 已到两端，结束惯性滚动
                scroller.forceFinished(true);
                more = false;
            }
            if (more && !scroller.isFinished()) {
                postOnAnimation(this);
            } else if (isJustifying) {
                isJustifying = false;
                scrollingOffset = 0;
                updateTranslation();
                finishScrolling();
            } else {
                // A fling has ended, so the wheel now settles on the nearest row.
                justify();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout);
        // The interpolator shapes the startScroll moves of setCurrentItem and justify.
        scroller = new Scroller(context, new DecelerateInterpolator());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any running fling or settle move, so the finger catches the wheel
                // where it is; isScrollingPerformed stays set, so no second started callback
                // fires.
                scroller.forceFinished(true);
                removeCallbacks(scrollRunnable);
                isJustifying = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the previous minus the current finger position, so dragging down
                // gives a positive delta, which moves the rows down toward lower indices.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollY = 0;
                // The bounds are wide enough that the scroller itself does not stop the fling; a
                // false return from doScroll ends it at a list end. A downward fling has positive
                // velocity and so moves toward lower indices, as a drag does.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                removeCallbacks(scrollRunnable);
                postOnAnimation(scrollRunnable);
                return true;
            }
        });
        linePaint.setColor(0xFFE5E5E5);
        // At least 1 px wide, and one dp on denser screens.
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        setWillNotDraw(false);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * 设置数据源。The current item is kept while it is inside the new list, else moved to its last
     * row, without a change callback.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // 行布局可能不同，旧的行不再复用
        itemsLayout.removeAllViews();
        recycledItems.clear();
        recycledEmptyItems.clear();
        // Cleared so the new adapter's rows set the row height again at the next measure.
        itemHeight = 0;
        scrollingOffset = 0;
        rebuildItems();
        requestLayout();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        // At least one row; the rows are rebuilt because their number depends on this count.
        visibleItems = Math.max(1, count);
        rebuildItems();
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * 设置当前项，超出范围的值取最近的一端。animated 时滚动过去，并回调滚动开始与结束
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        // An empty or missing adapter leaves the wheel unchanged, and no callback fires.
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, count - 1));
        // The animated path needs a known row height and a current item inside the list; otherwise
        // the item is set at once.
        if (animated && itemHeight > 0 && currentItem < count) {
            // Pixels from the present centre to the target row. Example: item 1, offset 0, target
            // 4, row height 40: 40 - 160 = -120, so the rows move up 120 px, and change callbacks
            // fire for items 2, 3 and 4 on the way.
            int distance = currentItem * itemHeight - scrollingOffset - index * itemHeight;
            if (distance == 0) {
                return;
            }
            startScrolling();
            scroller.forceFinished(true);
            isJustifying = false;
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
            removeCallbacks(scrollRunnable);
            postOnAnimation(scrollRunnable);
            return;
        }
        // The immediate path drops any partial offset, so the target row sits exactly at the
        // centre.
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuildItems();
            notifyChangingListeners(old, currentItem);
        } else {
            rebuildItems();
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy so a listener can add listeners during the callback.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
        // 回调里可能改了各行文字大小
        relayoutItems();
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        // Finished callbacks fire only after a matching start; the redraw happens either way.
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
            relayoutItems();
        }
        invalidate();
    }

    /**
     * 移动 delta 像素，越过半行即切换当前项。Returns false when an end of the list stopped the
     * move.
     */
    private boolean doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return false;
        }
        // 中心线在整个列表中的位置，第 0 行居中时为 0
        int position = currentItem * itemHeight - scrollingOffset - delta;
        // The centre may go half a row past either end row. Example: 3 items and row height 40
        // give min -20 and max 100.
        int min = -itemHeight / 2;
        int max = (count - 1) * itemHeight + itemHeight / 2;
        boolean inRange = position >= min && position <= max;
        position = Math.max(min, Math.min(position, max));
        // Nearest row to the centre. With row height 40, item 2, offset 0 and delta +25: position
        // 55, and 55 / 40 = 1.375 rounds to 1; the offset becomes 40 - 55 = -15, so item 1 sits 15
        // px above the centre.
        int newItem = Math.round((float) position / itemHeight);
        // Needed at the far end: at max 100 above, 100 / 40 = 2.5 rounds to 3, which is clamped
        // back to 2.
        newItem = Math.max(0, Math.min(newItem, count - 1));
        scrollingOffset = newItem * itemHeight - position;
        // Only a change of item rebuilds the rows; otherwise shifting the strip is enough.
        if (newItem != currentItem) {
            int old = currentItem;
            currentItem = newItem;
            rebuildItems();
            notifyChangingListeners(old, newItem);
        } else {
            updateTranslation();
        }
        invalidate();
        // The clamped move is still applied, but false tells scrollRunnable that an end was
        // reached.
        return inRange;
    }

    /**
     * 停到最近的一行
     */
    private void justify() {
        // Drops any pending frame so that a settle move never runs alongside an earlier one.
        removeCallbacks(scrollRunnable);
        if (scrollingOffset != 0 && itemHeight > 0) {
            isJustifying = true;
            lastScrollY = 0;
            // While the item stays the same, each doScroll delta adds to the offset, so moving by
            // -scrollingOffset brings it to 0, in half the usual duration.
            scroller.startScroll(0, 0, 0, -scrollingOffset, SCROLL_DURATION / 2);
            postOnAnimation(scrollRunnable);
        } else {
            isJustifying = false;
            scrollingOffset = 0;
            updateTranslation();
            finishScrolling();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel lets the touch pass to other views.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a scrolling parent from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The detector runs first: on a fling, onFling has started the scroller by the time the
        // check below sees ACTION_UP, so justify is skipped and scrollRunnable settles the wheel
        // later.
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return handled || action == MotionEvent.ACTION_UP;
    }

    /**
     * 重建当前项上下的各行，多取一行以便滚动时衔接
     */
    private void rebuildItems() {
        // Cleared first so that onMeasure and dispatchDraw do not rebuild again.
        itemsInvalid = false;
        int count = getItemsCount();
        if (currentItem >= count) {
            // 数据变少时停在最后一行
            currentItem = Math.max(0, count - 1);
            scrollingOffset = 0;
        }
        // Children are queued last to first and taken back from the end of each list, so the old
        // top rows are reused first.
        for (int i = itemsLayout.getChildCount() - 1; i >= 0; i--) {
            View child = itemsLayout.getChildAt(i);
            (child.getTag() == EMPTY_TAG ? recycledEmptyItems : recycledItems).add(child);
        }
        itemsLayout.removeAllViews();
        if (count == 0) {
            return;
        }
        // One extra row above and below the visible ones fills the gap while the rows slide.
        // Example: 5 visible rows and current item 0 give half 3 and rows -3 to 3, the first three
        // being empty placeholders.
        int half = visibleItems / 2 + 1;
        firstItem = currentItem - half;
        for (int index = firstItem; index <= currentItem + half; index++) {
            View view;
            if (index >= 0 && index < count) {
                View convertView = recycledItems.isEmpty() ? null : recycledItems.remove(recycledItems.size() - 1);
                view = viewAdapter.getItem(index, convertView, itemsLayout);
            } else {
                view = recycledEmptyItems.isEmpty() ? null : recycledEmptyItems.remove(recycledEmptyItems.size() - 1);
                if (view == null) {
                    view = new View(getContext());
                    // The tag keeps placeholders from being handed to the adapter or counted for
                    // the row height.
                    view.setTag(EMPTY_TAG);
                }
            }
            // WRAP_CONTENT is used only until the row height is known; measureItems then fixes
            // every row to it.
            itemsLayout.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    itemHeight > 0 ? itemHeight : LayoutParams.WRAP_CONTENT));
        }
        relayoutItems();
    }

    private static final Object EMPTY_TAG = new Object();

    private void invalidateItems() {
        // Rows are not rebuilt here; onMeasure or dispatchDraw does it once it sees itemsInvalid.
        itemsInvalid = true;
        requestLayout();
        invalidate();
    }

    private void relayoutItems() {
        // Once sized, the rows are measured and laid out at once so that changed text sizes show
        // in this frame; before that, a layout pass is requested instead.
        if (getWidth() > 0 && itemHeight > 0) {
            measureItems(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY));
            itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
            updateTranslation();
        } else {
            requestLayout();
        }
        invalidate();
    }

    private void measureItems(int widthSpec) {
        // An unbounded height lets the strip of rows be taller than the wheel.
        itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (itemHeight == 0) {
            // 行高取最高的一行，此后各行等高
            for (int i = 0; i < itemsLayout.getChildCount(); i++) {
                View child = itemsLayout.getChildAt(i);
                if (child.getTag() != EMPTY_TAG) {
                    itemHeight = Math.max(itemHeight, child.getMeasuredHeight());
                }
            }
            // Every row, placeholders included, gets the shared height, and the strip is measured
            // again.
            if (itemHeight > 0) {
                for (int i = 0; i < itemsLayout.getChildCount(); i++) {
                    itemsLayout.getChildAt(i).getLayoutParams().height = itemHeight;
                }
                itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
    }

    private void updateTranslation() {
        // Top of the current row inside the strip; the translation puts that row's centre at the
        // view's centre, shifted by scrollingOffset.
        int rowTop = (currentItem - firstItem) * itemHeight;
        itemsLayout.setTranslationY(getHeight() / 2f - itemHeight / 2f + scrollingOffset - rowTop);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (itemsInvalid || itemsLayout.getChildCount() == 0) {
            rebuildItems();
        }
        measureItems(widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(widthSize, widthMode));
        // Width is the exact size, else the widest row, capped by any AT_MOST limit.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : itemsLayout.getMeasuredWidth();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Natural height is visibleItems rows plus padding, for example 40 x 5 = 200 px with no
        // padding.
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        measureItems(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
        updateTranslation();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (itemsInvalid) {
            // Data changed since the last measure is rebuilt before drawing, so stale rows are
            // never drawn.
            rebuildItems();
        }
        super.dispatchDraw(canvas);
        if (itemHeight > 0) {
            // 当前项上下的分隔线
            float top = getHeight() / 2f - itemHeight / 2f;
            // With height 200 and row height 40, the lines at 80 and 120 frame the centre row.
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        }
    }
}
