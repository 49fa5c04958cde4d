/*
 * Abstract contract for a load-more footer: its view, its displayed text, and a retry click
 * listener.
 */
package lib.core.base.common.support.loadmore;

import android.view.View;

public abstract class LoadMoreProvider {

    public abstract View getView();

    public abstract void setText(String text);

    public abstract void setRetryListener(View.OnClickListener listener);

}
