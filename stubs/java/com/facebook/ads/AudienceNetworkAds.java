/* Stand-in for Facebook Audience Network SDK 6.x (com.facebook.android:audience-network-sdk): serves a blank ad, contacts nothing. */
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    public interface InitResult {
        boolean isSuccess();
        String getMessage();
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static final class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener initListener) {
            listener = initListener;
            return this;
        }

        public void initialize() {
            BaseAd.post(() -> {
                if (listener != null) listener.onInitialized(new InitResult() {
                    public boolean isSuccess() { return true; }
                    public String getMessage() { return "initialized"; }
                });
            });
        }
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public static boolean isInitialized(Context context) { return true; }
}
