/*
 * Declares the contract a host supplies for the turntable feature, which the utilities look up
 * through the service registry, plus static defaults that implementers may delegate to. The store
 * returned by getState2 holds persisted counters and the last status string, and the ad defaults
 * key native ads by that status.
 */
package com.app.feature.turntable.action;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.core.feature.business.monetize.ad.format.AdInfo;
import app.core.feature.business.monetize.ad.manager.NativeAdManager;
import com.app.feature.turntable.util.TurntableUtils;
import com.app.feature.turntable.action.model.Product;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

public interface TurntableAction {

    boolean isEnabled();

    boolean isUnlocked();

    TurntableStore getState2();

    AdInfo getRepository();

    List<Product> getProducts();

    String getShareText();

    void navigate(Activity activity, String page);
    
    void refresh();
    
    void openPage(Activity activity, String page);
    
    void updateProducts(List<Product> products, Product updatedProduct, Function1<? super List<Product>, Unit> action);

    boolean canHandleBack(Fragment fragment, int key);
    
    void detachFragment(Fragment fragment);
    
    void attachFragment(Fragment fragment);
    
    void resetCache();

    View wrapView(View src);

    // Default implementations shared by all actions.
    final class DefaultImpls {
        /**
         * Both ad defaults read getLastStatus from the registered store, so resetCache loads and
         * getRepository takes under the same key.
         */
        public static AdInfo getRepository(TurntableAction action) {
            return NativeAdManager.take(TurntableUtils.getState().getLastStatus());
        }

        public static void resetCache(TurntableAction action) {
            NativeAdManager.load(TurntableUtils.getState().getLastStatus());
        }

        public static View wrapView(TurntableAction action, View src) {
            return src;
        }

        /**
         * Answers false whatever the fragment or key.
         */
        public static boolean canHandleBack(TurntableAction action, Fragment fragment, int key) {
            return false;
        }
    }
}
