/*
 * An about screen that also holds a hidden developer panel for changing request parameters at
 * runtime. A run of quick taps on the developer view opens a password dialog, which either reveals
 * the panel for this visit or turns developer mode on and saves it. The panel's bucket and country
 * fields are seeded from the saved developer values, or else from the public request parameters.
 * Their buttons push new values into the network configuration and save them back, so the
 * overrides survive the next visit to the screen.
 */
package com.lorririx.logic.main

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import com.free.vpn.library.base.BaseActivity
import com.lorririx.feature.network.publish.config.AppNetConfig
import com.lorririx.logic.R
import app.core.base.common.utils.LogConfigurator as ChannelSelector
import vpn.sdk.exposed.api.VpnManager as VpnController
import app.core.ad.mediation.sdk.api.AdManager
import com.app.feature.ad.mediator.impl.AdManagerImpl
import core.sdk.feature.network.NetworkManager as BaseParams
import app.nemo.feature.net.request.PublicParamsProvider
import app.sdk.feature.config.sync.ConfigSync as AppConfigUpdater
import framework.module.service.registry.ServiceRegistry as ServiceLocator
import app.core.base.common.utils.ContextHolder.ContextExtensions as HostRules
import app.core.logic.PublicParams as ConfigParamProvider
import app.platform.vpn.provider.CrashReportLogger as CrashReporter
import vpn.app.notification.helper.AppPref as AutoConnectRecord
import app.core.feature.activation.data.ActivationDataReader as ChannelInfo
import vpn.app.notification.helper.CrashLogger as CrashTester
import vpn.core.app.feature.tracking.PageTracker as Tracker
import ikil.ikiq.ikij.ikim.ikij.ConfigEditDialog as ConfigCopyDialog
import app.feature.main.ui.dialog.PasswordDialog as DebugDialog
import java.math.BigDecimal

class AboutActivity : BaseActivity(R.layout.p_logic_about) {

    override fun initViews() {

        setActionBar(R.string.string_about)
        findViewById<TextView>(R.id.tvPrivacy).setOnClickListener {
            startActivity(Intent(this, PrivacyActivity::class.java))
            Tracker.INSTANCE.trackPageAction("privacy_policy_click", "about_us")
        }
        val viewDeveloper: View = findViewById(R.id.viewDeveloper)
        // Nine quick taps in a row open the debug dialog
        viewDeveloper.setOnClickListener(object : View.OnClickListener {
            // Keeps its value between taps because it lives in the listener object. The first tap
            // after a pause only starts the run, so nine increments means the dialog appears on
            // the tenth quick tap.
            var clickCount = 0
            var lastClickTime: Long = 0
            override fun onClick(v: View) {
                val current = System.currentTimeMillis()
                // The one-second limit is measured from the previous tap, not from the first tap
                // of the run. A steady tap every 0.9 s therefore keeps counting.
                if (current - lastClickTime < 1000) {
                    clickCount++
                    if (clickCount >= 9) {
                        val dialog = DebugDialog(this@AboutActivity) { checkType ->
                            if (checkType == 0) {
                                setupDebugView(true)
                            } else if (checkType == 1) {
                                openDebugMode()
                            }
                        }
                        dialog.show()
                    }
                } else {
                    clickCount = 0
                }
                lastClickTime = System.currentTimeMillis()
            }
        })
        // Restores the panel's visibility from the saved flag, so a saved developer mode shows the
        // panel again on every visit.
        setupDebugView(AutoConnectRecord.debugMode)
        // The fields and buttons are wired even while the panel is hidden, so they are ready as
        // soon as it is shown.
        handleDebugEvent()
    }

    private fun handleDebugEvent() {
        // Gives the defaults when nothing is saved. A missing key leaves the field empty.
        val map = BaseParams.buildPublicParams()
        val bucketET = findViewById<EditText>(R.id.bucketEt)
        bucketET.setText(
            if (AutoConnectRecord.bucket.isEmpty()) map["bucket"] ?: "" else AutoConnectRecord.bucket
        )
        findViewById<Button>(R.id.bucketBtn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val bucketET = findViewById<EditText>(R.id.bucketEt)
                    val bucket = bucketET.text.toString()
                    // An empty field rebuilds the config without a debug bucket. Text that is not
                    // a number makes toInt throw before the config or the saved value changes.
                    if (bucket.isEmpty()) {
                        HostRules.showToast(this@AboutActivity, "Restore Bucket to default")
                        AppNetConfig.Builder("shoora")
                            .configCrashReporter(CrashReporter())
                            .configParamProvider(ConfigParamProvider.INSTANCE)
                            .build()
                    } else {
                        HostRules.showToast(this@AboutActivity, "Alter Bucket to $bucket")
                        AppNetConfig.Builder("shoora")
                            .debugBucketID(bucket.toInt())
                            .configCrashReporter(CrashReporter())
                            .configParamProvider(ConfigParamProvider.INSTANCE)
                            .build()
                    }.also {
                        // Whichever branch runs, the built config goes to the parameter provider,
                        // and only then is the text saved.
                        ServiceLocator.getService(PublicParamsProvider::class.java).setConfig(it)
                    }
                    // Saving an empty string makes the next visit fall back to the public "bucket"
                    // value.
                    AutoConnectRecord.bucket = bucket
                }
            })

        val countryET = findViewById<EditText>(R.id.countryEt)
        countryET.setText(
            if (AutoConnectRecord.country.isEmpty()) {
                map["cou"] ?: ""
            } else {
                AutoConnectRecord.country
            }
        )
        findViewById<Button>(R.id.countryBtn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val countryET = findViewById<EditText>(R.id.countryEt)
                    val country = countryET.text.toString()
                    // An empty entry removes the "cou" override instead of storing an empty one.
                    if (country.isEmpty()) {
                        HostRules.showToast(this@AboutActivity, "Restore Country to default")
                        ConfigParamProvider.INSTANCE.removeParam("cou")
                    } else {
                        HostRules.showToast(this@AboutActivity, "Alter Country to $country")
                        ConfigParamProvider.INSTANCE.putParam("cou", country)
                    }
                    AutoConnectRecord.country = country
                }
            })

        findViewById<Button>(R.id.appconfigBtn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    AppConfigUpdater.fallback()
                    HostRules.showToast(this@AboutActivity, "Update AppConfig")
                }
            })
        val ispAdManager = ServiceLocator.getService(AdManager::class.java)
        findViewById<Button>(R.id.mediationBtn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Refreshing depends on the concrete implementation. Any other AdManager only
                    // gets the error toast.
                    if (ispAdManager is AdManagerImpl) {
                        ispAdManager.registerNetworkCallback()
                        HostRules.showToast(this@AboutActivity, " Update MediationConfig")
                    } else {
                        HostRules.showToast(this@AboutActivity, " Updating MediationConfig Error")
                    }
                }
            })
        if (ispAdManager is AdManagerImpl) {
            // BigDecimal built from a Double prints the double's exact binary value. A version of
            // 3 shows as "3", but 1.1 would show as
            // 1.100000000000000088817841970012523233890533447265625.
            val configVersioncode = ispAdManager.version
            findViewById<TextView>(R.id.mediationVersion).text =
                "Mediation cver:" + BigDecimal(configVersioncode.toDouble())
        }

        findViewById<Button>(R.id.configCopyBtn)
            .setOnClickListener {
                val configCopyDialog = ConfigCopyDialog(this)
                configCopyDialog.show()
            }
    }

    private fun setupDebugView(debugMode: Boolean) {
        if (debugMode) {
            findViewById<TextView>(R.id.tvVersion).text =
                "Version:1.2.3.333(Debug) channel:" + ChannelInfo.getInstance().channel
            findViewById<TextView>(R.id.sdkVersion).text =
                "Sdk: " + VpnController.getVersion() + " code: " + VpnController.getBuild()
            findViewById<Button>(R.id.btnReport)
                .setOnClickListener {
                    // A short press passes 1 ("report java"), while a long press passes 0 ("report
                    // anr").
                    CrashTester.instance.simulateCrash(1)
                    toast("report java")
                }
            findViewById<Button>(R.id.btnReport)
                .setOnLongClickListener {
                    CrashTester.instance.simulateCrash(0)
                    toast("report anr")
                    // Returning true consumes the long press, so the short-press handler does not
                    // also fire.
                    true
                }
            findViewById<ScrollView>(R.id.debugLayout).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvVersion).text =
                getString(R.string.p_logic_version, "1.2.3.333")
            // Hiding the panel does not remove the crash button listeners set by an earlier call.
            findViewById<ScrollView>(R.id.debugLayout).visibility = View.GONE
        }
    }

    private fun openDebugMode() {
        setupDebugView(true)
        ChannelSelector.instance.apply()
        // Saving the flag makes the panel show again on later visits through the call in
        // initViews.
        AutoConnectRecord.debugMode = true
        HostRules.showToast(this, "already in developer mode")
    }
}

// the debug values of this screen are the developer entries of AppPref
private var AutoConnectRecord.bucket: String
    get() = developerBucket
    set(value) { developerBucket = value }

/**
 * Stored in AppPref's developerCountry. An empty value means no override, and the field falls back
 * to the public "cou" value.
 */
private var AutoConnectRecord.country: String
    get() = developerCountry
    set(value) { developerCountry = value }

/**
 * Read once when the screen opens and written only by openDebugMode.
 */
private var AutoConnectRecord.debugMode: Boolean
    get() = developerMode
    set(value) { developerMode = value }
