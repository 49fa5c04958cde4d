/*
 * Connects the shared turntable feature to this app. It supplies the store settings, share text,
 * product list and navigation targets, and it ties ad readiness and interstitials to the wheel_int
 * placement. A product chosen from getProducts is redeemed in updateProducts, which turns its id
 * into a multiplier for PremiumUseUtils.addPremiumTime. Fragment callbacks close the hosting
 * activity, and opening the wheel records a page action through PageTracker.
 */
package vpn.core.app.feature.wheel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lorririx.logic.R;
import com.lorririx.logic.VpnApplication;
import com.lorririx.logic.main.model.ConnectModel;
import com.lorririx.logic.main.turnable.ProductActivity;
import com.lorririx.logic.main.turnable.TurntableActivity;

import app.core.logic.manager.AdHelper;
import com.app.logic.main.utils.PremiumUseUtils;
import vpn.core.app.feature.tracking.PageTracker;
import app.core.feature.business.monetize.ad.format.AdInfo;
import com.app.feature.turntable.action.TurntableAction;
import com.app.feature.turntable.action.TurntableStore;
import com.app.feature.turntable.action.model.Product;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

public final class TurntableActionImpl implements TurntableAction {
    static {
        // Creates one Companion when the class loads; the instance is not stored anywhere.
        new Companion(null);
    }

    @Override
    public TurntableStore getState2() {
        // Returns a fresh ShopWheelConfig on each call; that class has no fields, so separate
        // instances behave alike.
        return new ShopWheelConfig();
    }

    @Override
    public AdInfo getRepository() {
        return TurntableAction.DefaultImpls.getRepository(this);
    }

    @Override
    public String getShareText() {
        // Formats the share_app string resource with one argument, using the application context,
        // so no activity is needed.
        return VpnApplication.Companion.getApplication().getString(R.string.share_app, "Storm");
    }

    @Override
    public boolean isEnabled() {
        // isEnabled and isUnlocked both report whether the wheel_int ad is ready, so they always
        // agree.
        return AdHelper.INSTANCE.isAdReady("wheel_int");
    }

    @Override
    public boolean isUnlocked() {
        return AdHelper.INSTANCE.isAdReady("wheel_int");
    }

    @Override
    public View wrapView(View src) {
        Intrinsics.checkNotNullParameter(src, "src");
        TurntableAction.DefaultImpls.wrapView(this, src);
        return src;
    }

    @Override
    public void resetCache() {
        // The interstitial is shown only while ConnectModel reports the state as connected;
        // otherwise the call does nothing.
        if (ConnectModel.Companion.getINSTANCE().getState().isConnected()) {
            AdHelper.INSTANCE.showInterstitialAd("wheel_int");
        }
    }

    @Override
    public void navigate(Activity activity, String from) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(from, "from");
        activity.startActivity(new Intent(activity, (Class<?>) TurntableActivity.class));
        // Logged after the activity start call, with from set to the constant normal.
        PageTracker.INSTANCE.trackPageAction("luckywheel_enter", "luckywheel_shop", TuplesKt.to("from", "normal"));
    }

    @Override
    public void openPage(Activity activity, String from) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(from, "from");
        activity.startActivity(new Intent(activity, (Class<?>) ProductActivity.class));
    }

    @Override
    public void detachFragment(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        // getActivity is null when the fragment is not attached, so nothing is finished in that
        // case; attachFragment below does the same.
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public boolean canHandleBack(Fragment fragment, int requestCode) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        return TurntableAction.DefaultImpls.canHandleBack(this, fragment, requestCode);
    }

    @Override
    public void attachFragment(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void refresh() {
        // Calls the interface's default resetCache, not the override above, so no interstitial is
        // shown from here.
        TurntableAction.DefaultImpls.resetCache(this);
    }

    @Override
    public List<Product> getProducts() {
        // Builds a new mutable list on each call, in a fixed order of x1, x3 and x5, each with its
        // drawable, label text from a string resource and the integer 100, 280 or 450.
        ArrayList locals = new ArrayList();
        String logo_url = VpnApplication.Companion.getApplication().getString(R.string.product_vip_1);
        // This check throws if the resource lookup returns null, before the product is added.
        Intrinsics.checkNotNullExpressionValue(logo_url, "VpnApplication.getApplic…g(R.string.product_vip_1)");
        locals.add(new Product("vip_connection_x1", R.drawable.product_vip_logo_connection_1, logo_url, 100));
        String logo_url2 = VpnApplication.Companion.getApplication().getString(R.string.product_vip_3);
        Intrinsics.checkNotNullExpressionValue(logo_url2, "VpnApplication.getApplic…g(R.string.product_vip_3)");
        locals.add(new Product("vip_connection_x3", R.drawable.product_vip_logo_connection_3, logo_url2, 280));
        String logo_url3 = VpnApplication.Companion.getApplication().getString(R.string.product_vip_5);
        Intrinsics.checkNotNullExpressionValue(logo_url3, "VpnApplication.getApplic…g(R.string.product_vip_5)");
        locals.add(new Product("vip_connection_x5", R.drawable.product_vip_logo_connection_5, logo_url3, 450));
        return locals;
    }

    @Override
    public void updateProducts(List<Product> all, Product product, Function1<? super List<Product>, Unit> callback) {
        int multiplier;
        Intrinsics.checkNotNullParameter(all, "all");
        Intrinsics.checkNotNullParameter(product, "product");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Maps the product id to its multiplier; unknown products give 0
        String productId = product.getProductId();
        // These ids match the three from getProducts, so any listed product yields 1, 3 or 5; for
        // vip_connection_x3 the call below receives 3.
        if (productId.equals("vip_connection_x1")) {
            multiplier = 1;
        } else if (productId.equals("vip_connection_x3")) {
            multiplier = 3;
        } else if (productId.equals("vip_connection_x5")) {
            multiplier = 5;
        } else {
            multiplier = 0;
        }
        PremiumUseUtils.INSTANCE.addPremiumTime(multiplier);
    }

    public static final class Companion {
        /**
         * The constructor that takes the marker just forwards to the no-argument one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }
}
