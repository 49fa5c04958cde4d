/*
 * View holder for redeem product rows. It looks up the description and redeem button views once,
 * at construction, so the adapter can toggle the description's selected state and switch the row
 * and its button on or off together.
 */
package com.lorririx.feature.turntable.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lorririx.feature.turntable.R;

public final class RedeemProductVH extends BaseViewHolder {

    public final TextView tvDes;
    public final TextView btnRedeem;

    public RedeemProductVH(View view) {
        super(view);

        View findViewById = view.findViewById(R.id.product_describe);
        this.tvDes = (TextView) findViewById;

        View findViewById2 = view.findViewById(R.id.btn_redeem);
        this.btnRedeem = (TextView) findViewById2;
    }

    public final TextView getTvDes() {
        return tvDes;
    }

    /**
     * The same flag sets the row's clickability and the button's enabled state; the adapter passes
     * false for owned products.
     */
    public final void setClickable(boolean z) {
        View view = this.itemView;
        view.setClickable(z);
        btnRedeem.setEnabled(z);
    }
}
