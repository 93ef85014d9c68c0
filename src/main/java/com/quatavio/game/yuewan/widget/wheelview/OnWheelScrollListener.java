/*
 * WheelView calls onScrollingStarted once per scroll and onScrollingFinished after the wheel has
 * settled.
 */
package com.quatavio.game.yuewan.widget.wheelview;

/**
 * 滚轮滚动开始与结束（结束时已停在某一项上）
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
