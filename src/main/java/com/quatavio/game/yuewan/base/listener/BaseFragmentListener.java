package com.quatavio.game.yuewan.base.listener;

/**
 * BaseFragment 的公共方法。
 * Java, so that subclasses override getContentViewID() as a function while BaseFragment reads it
 * as the property contentViewID.
 */
public interface BaseFragmentListener extends BaseListener {
    /**
     * Layout of the fragment's content, wrapped by BaseFragment.onCreateView.
     */
    int getContentViewID();

    boolean hasScrollView();

    boolean hasRefreshView();
}
