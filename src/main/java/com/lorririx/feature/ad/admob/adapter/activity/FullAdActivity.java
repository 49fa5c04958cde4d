package com.lorririx.feature.ad.admob.adapter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorririx.feature.ad.admob.adapter.R;
import com.lorririx.feature.ad.mediator.publish.NativeAdView;

import app.core.feature.business.monetize.ad.format.NativeAdContent;

/**
 * 伪插屏：全屏展示一个原生广告（AdmobFullScreenAd），点关闭后结束
 */
public class FullAdActivity extends Activity {
    private static NativeAdContent pendingAd;
    private NativeAdContent ad;

    public static void start(Context context, NativeAdContent ad) {
        pendingAd = ad;
        Intent intent = new Intent(context, FullAdActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_fake_full_ad);
        ad = pendingAd;
        pendingAd = null;
        if (ad == null) {
            finish();
            return;
        }
        NativeAdView adView = findViewById(R.id.ad_full_native_view);
        adView.setOnAdActionListener(visible -> {
            if (!visible) {
                finish();
            }
        });
        ad.render(this, adView);
        adView.dispatchAdShown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null) {
            ad.destroy();
        }
    }
}
