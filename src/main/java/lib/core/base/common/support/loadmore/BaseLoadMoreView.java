/*
 * Supplies the adapter library's load-more footer with this module's layout and the ids of its
 * loading, load-failed and load-ended views.
 */
package lib.core.base.common.support.loadmore;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.lorririx.library.base.R;

public class BaseLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.base_view_load_more;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
