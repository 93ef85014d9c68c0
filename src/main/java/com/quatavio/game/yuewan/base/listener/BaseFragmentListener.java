package com.quatavio.game.yuewan.base.listener;

import android.view.View;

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

    /**
     * The fragment's root view, null before onCreateView and after onDestroyView (Fragment.getView).
     */
    View getView();

    /**
     * 根布局，未创建时抛出 IllegalStateException
     */
    default View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }

    /**
     * 在根布局中查找 View
     */
    default <T extends View> T findViewById(int id) {
        return requireView().findViewById(id);
    }
}
