/*
 * Shows a full-screen prompt about connection quality with an ignore button and a check button,
 * and logs each display and tap to EventLogger under "connect_quality". onCreate records the
 * creation time in holdTime and broadcasts a "dialog_create" command. Both buttons and the back
 * key do nothing until NetworkAlertConfig's second hold time has passed since then. "Check" closes
 * the prompt and opens MainActivity with action "check". Pausing always closes the prompt.
 */
package com.lorririx.logic.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.free.vpn.library.base.BaseActivity;
import com.lorririx.logic.R;
import com.lorririx.logic.VpnApplication;

import app.core.base.common.utils.Tools;
import app.logic.feature.config.remote.NetworkAlertConfig;
import ikil.ikiq.ikij.ikim.ikik.EventLogger;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class VpnQualityDialogActivity extends BaseActivity
{

    /**
     * Creation time in milliseconds, set in onCreate. With a hold time of 3000 ms, a tap 2000 ms
     * after creation is only logged, while one at 3500 ms acts.
     */
    public long holdTime;

    @Override
    public void initViews()
    {
        ((TextView) findViewById(R.id.btnIgnore)).setOnClickListener(Tools.debounceClick(new Function0<Unit>(){

            @Override
            public Unit invoke()
            {
                perform();
                return Unit.INSTANCE;
            }

            public final void perform()
            {
                // The event is logged on every tap, even one that arrives before the hold time and
                // does not close the prompt.
                EventLogger.log("connect_quality", new Pair[]{TuplesKt.to("page", "cq_out_window_act"), TuplesKt.to("result", "ignore")});
                // The check is strictly greater, so a tap at exactly the hold time is still
                // ignored. The same test guards the check button and the back key.
                if (System.currentTimeMillis() - holdTime > NetworkAlertConfig.instance.getNetworkAlertHoldTime2())
                {
                    finish();
                }
            }
        }));
        ((TextView) findViewById(R.id.btnCheck)).setOnClickListener(Tools.debounceClick(new Function0<Unit>(){

            @Override
            public Unit invoke()
            {
                perform();
                return Unit.INSTANCE;
            }

            public final void perform()
            {
                EventLogger.log("connect_quality", new Pair[]{TuplesKt.to("page", "cq_out_window_act"), TuplesKt.to("result", "check")});
                if (System.currentTimeMillis() - holdTime > NetworkAlertConfig.instance.getNetworkAlertHoldTime2())
                {
                    // The prompt finishes itself before it opens MainActivity, which reads the
                    // "check" action from the intent.
                    finish();
                    Intent intent = new Intent(VpnQualityDialogActivity.this, MainActivity.class);
                    intent.setAction("check");
                    startActivity(intent);
                }
            }
        }));
        EventLogger.log("connect_quality", new Pair[]{TuplesKt.to("page", "cq_out_window_show")});
    }

    public void onBackPressed()
    {
        // Before the hold time has passed, a back press is swallowed instead of reaching the
        // default handling.
        if (System.currentTimeMillis() - holdTime > NetworkAlertConfig.instance.getNetworkAlertHoldTime2())
        {
            super.onBackPressed();
        }
    }

    public void onCreate(Bundle bundle)
    {
        hideSystemUiForFullscreen();
        super.onCreate(bundle);
        Window window = getWindow();
        window.setStatusBarColor(Color.parseColor("#80000000"));
        // This starts the hold period that the buttons and the back key test against.
        holdTime = System.currentTimeMillis();
        Intent intent = new Intent("com.fast.vpn.icescream.proxy.VPN_SERVICE_RECEIVER");
        intent.putExtra("key_cmd", "dialog_create");
        VpnApplication.Companion.getInstance().sendBroadcast(intent);
    }

    public void onPause()
    {
        super.onPause();
        // The prompt finishes on every pause, so leaving the screen dismisses it rather than
        // keeping it in the back stack.
        finish();
    }

    public VpnQualityDialogActivity()
    {
        super(2131427371);
    }
}
