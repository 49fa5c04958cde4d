/*
 * Binds a list of Product items to item_redeem_product rows held by RedeemProductVH, and finds a
 * row's position from a product id. convert fills the banner, title, badge text and price. It then
 * uses isBadge to mark the description selected, to switch the button label between owned and
 * redeem, and to disable the row and its button. The redeem button is registered with the
 * adapter's child click handling.
 */
package com.lorririx.feature.turntable.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorririx.feature.turntable.R;

import com.app.feature.turntable.action.model.Product;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class RedeemProductAdapter extends BaseQuickAdapter<Product, RedeemProductVH> {
    public RedeemProductAdapter() {
        this(null);
    }

    public RedeemProductAdapter(List<Product> list) {
        super(R.layout.item_redeem_product, list);
    }

    /**
     * Scans mData in order and returns the index of the first product whose id matches, or -1 when
     * none matches or the list is empty. Intrinsics.areEqual is null-aware, so a null productId
     * matches a product whose id is null.
     */
    public final int getPositionById(String productId) {
        int index = 0;
        for (Object next : this.mData) {
            int index2 = index + 1;
            // The index is negative only if the int counter has wrapped past Integer.MAX_VALUE; in
            // that case the call throws instead of returning a wrong index.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            if (Intrinsics.areEqual(((Product) next).getProductId(), productId)) {
                return index;
            }
            index = index2;
        }
        return -1;
    }

    @Override
    public void convert(RedeemProductVH redeemProductVH, Product redeemProduct) {
        if (redeemProduct != null) {
            redeemProductVH.setImageResource(R.id.img_banner, redeemProduct.getBannerRes());
            redeemProductVH.setText(R.id.product_title, redeemProduct.getName());
            redeemProductVH.setText(R.id.product_describe, redeemProduct.getBadge());
            redeemProductVH.setText(R.id.product_price, String.valueOf(redeemProduct.getPrice()));
            // An owned product (isBadge true) gets a selected description, the owned label, and a
            // row and button that are not clickable.
            redeemProductVH.getTvDes().setSelected(redeemProduct.isBadge());
            redeemProductVH.setText(R.id.btn_redeem, redeemProduct.isBadge() ? R.string.owned : R.string.redeem);
            redeemProductVH.addOnClickListener(R.id.btn_redeem);
            redeemProductVH.setClickable(!redeemProduct.isBadge());
        }
    }
}
