// Stand-in for BaseRecyclerViewAdapterHelper 2.x's LoadMoreView (not served): the ids of a load-more footer.
package com.chad.library.adapter.base.loadmore;

public abstract class LoadMoreView {
    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
