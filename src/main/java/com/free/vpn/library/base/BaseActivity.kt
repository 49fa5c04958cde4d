/*
 * Provides the shared base screen that every activity here extends, running a fixed start-up
 * sequence and adding helpers for dialogs, system bars, the action bar and main-thread posting.
 * onCreate calls the three init hooks in order after the superclass has set up the window.
 * showBlockDialogIfNeed chains an external-storage check with a locale and carrier check, and
 * returns true whenever it has put up a dialog whose confirm action finishes the activity. The
 * Handler and simpleLazy helpers back the post, postDelayed and TAG members.
 */
package com.free.vpn.library.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.lorririx.logic.R
import com.lorririx.logic.main.MainActivity
import com.lorririx.logic.main.SplashActivity
import app.core.base.common.utils.BundleHolder
import app.core.base.common.utils.ContextHolder
import com.app.base.util.pkg.PackageUtils2
import com.lorririx.logic.utils.Loggable
import core.common.base.ui.contract.dev.DeveloperModeHelper
import ikil.ikiq.ikij.ikim.ikij.MessageDialog
import ikil.ikiq.ikij.ikim.ikik.EventLogger
import kotlinx.coroutines.Dispatchers
import vpn.app.notification.helper.AppPref
import vpn.app.notification.helper.LocaleUtil
import vpn.app.notification.helper.TelephonyUtil
import vpn.core.app.feature.tracking.PageTracker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class BaseActivity(@LayoutRes layoutRes: Int = 0) : AppCompatActivity(layoutRes), BundleHolder, ContextHolder,
    Loggable {

    override val TAG: String by simpleLazy { javaClass.simpleName }
    /**
     * Bound to the main looper, so blocks passed to post or postDelayed run on the UI thread even
     * when queued from a background thread.
     */
    val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing false replaces the decor view's system UI flags with SYSTEM_UI_FLAG_VISIBLE,
        // clearing any light-status-bar flag before subclasses customise the window.
        setStatusBarLightMode(this, false)

        // Hooks run only after super.onCreate, so a non-zero layoutRes has already been inflated
        // by the time initViews runs; with the default 0 a subclass must set its own content view
        // first.
        initData()
        initViews()
        initModels()

        // setup statusbar
        if ("storm" in arrayOf("bunny", "shuttle", "arrow")) {
            window.statusBarColor = resources.getColor(R.color.background3)
            GlobalScope.launch {
                if ("storm" == "arrow" && this@BaseActivity is MainActivity) {
                    window.statusBarColor = Color.WHITE
                    setStatusBarLightMode(this@BaseActivity, true)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on the IO dispatcher inside lifecycleScope, so the callback stays off the main
        // thread and is cancelled if the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) { SplashActivity.onActivityResumed(this@BaseActivity) }
    }

    open fun initData() {}
    open fun initViews() {}
    open fun initModels() {}

    private fun checkInstallInSdcard(): Boolean {
        // native libraries under an asec mount mean the app was moved to external storage
        val path = applicationInfo.nativeLibraryDir
        // The first callback passed to the dialog finishes the activity, and returning true tells
        // showBlockDialogIfNeed to stop without running the locale checks.
        if (path.contains("mnt/asec")) {
            val title = getString(R.string.service_unavailable)
            val message = getString(R.string.install_in_sdcard)
            MessageDialog(this, title, message, false, false, {
                finish()
            }, {}).show()
            EventLogger.log("install_in_sdcard")
            return true
        }
        return false
    }

    fun showBlockDialogIfNeed(): Boolean {
        // Returns true only when a dialog was shown, and callers should then stop their own
        // start-up. Null values fall back to empty strings, which never match either prefix. For
        // example, a network operator of "46001" gives an MCC of "460" and is blocked, while
        // "31026" gives "310" and passes.
        if (checkInstallInSdcard()) return true
        val lang = LocaleUtil.getLanguage() ?: ""
        val iso = TelephonyUtil.getCountryCode(this) ?: ""
        val mcc = TelephonyUtil.getNetworkOperator(this)?.take(3) ?: ""
        log("lang: $lang mcc: $mcc iso: $iso")
        // Chinese language or a SIM with MCC 460 is blocked unless developer mode or the internal app is present
        if (lang.startsWith("zh") || mcc.startsWith("460")) {
            // Developer mode is checked first, so onBlockSkipped fires only on that path, not when
            // the package check lets the user through.
            if (AppPref.developerMode) {
                DeveloperModeHelper.onBlockSkipped()
                log("developerMode, not block")
                return false
            } else if (PackageUtils2.isInstalled(this, "com.flatin.vpnenter")) {
                log("internal use, not block")
                return false
            }
            val title = getString(R.string.service_unavailable)
            val message = getString(R.string.service_unavailable_tip)
            MessageDialog(this, title, message, false, false, {
                finish()
            }, {}).show()
            PageTracker.INSTANCE.trackPageAction("service_unavailable", "home")
            return true
        }
        return false
    }

    fun showNetworkErrorDialog(onDismiss: () -> Unit = {}) {
        info("network error dialog")
        val title = getString(R.string.network_error)
        val message = getString(R.string.network_error_tip)
        // The caller's onDismiss is passed as the dialog's first callback, the one that other
        // dialogs here use to finish the activity.
        MessageDialog(this, title, message, false, true, onDismiss, {}).show()
        PageTracker.INSTANCE.trackPageAction("connection_error", "home", "status" to "network_error")
    }

    fun backToHome() {
        // Sends the user to the launcher without finishing this activity; if no home activity can
        // be started, the catch block falls back to the superclass back handling, bypassing any
        // subclass override of onBackPressed.
        val intent = Intent(Intent.ACTION_MAIN).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            addCategory(Intent.CATEGORY_HOME)
        }
        try {
            startActivity(intent)
        } catch (tr: Throwable) {
            log("back to home", tr)
            super.onBackPressed()
        }
    }

    /**
     * On API 23 and above, true sets only the light-status-bar flag and false resets the flags to
     * visible; the return value reports whether the API level allowed any change.
     */
    fun setStatusBarLightMode(activity: Activity, darkMode: Boolean): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (darkMode) {
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            }
            return true
        } else {
            return false
        }
    }

    override fun extraBundle(): Bundle? {
        return intent.extras
    }

    fun hideSystemUiForFullscreen() {
        try {
            val decorView: View = window.decorView
            // Immersive mode keeps the bars hidden until the user swipes from an edge, and the
            // layout flags let content draw under the hidden status bar.
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
            setOverlapNotchLayout(true)
        } catch (e: Exception) {
            logException(e)
        }
    }

    private fun setOverlapNotchLayout(overlap: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = window.attributes
            attributes.layoutInDisplayCutoutMode =
                if (overlap) {
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                } else {
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
                }
            // Assigning the attributes back to the window is what makes it apply the new cutout
            // mode; on versions before API 28 nothing changes.
            window.attributes = attributes
        }
    }

    override fun basicContext(): Context = this

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Routes the toolbar up arrow through onBackPressed, so it matches whatever back
            // behaviour the subclass defines.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun setActionBar(title: String, homeAsUpEnabled: Boolean = true) {
        // When the theme provides no action bar, supportActionBar is null and the title and
        // up-arrow settings are silently skipped.
        supportActionBar?.apply {
            this.title = title
            setDisplayHomeAsUpEnabled(homeAsUpEnabled)
        }
        if ("storm" in arrayOf(
                "bunny",
                "shuttle",
                "lion",
                "orion",
                "arrow",
                "star",
                "flash",
                "flashoffline"
            )
        ) {
            setActionBarBackground()
        }
    }

    private fun setActionBarBackground() {
        postDelayed(100) {
            val statusBarId = resources.getIdentifier("statusBarBackground", "id", "android")
            window.statusBarColor = resources.getColor(R.color.background3)
            if ("storm" in arrayOf("lion", "paperplane", "orion", "arrow", "star", "flash", "flashoffline")) {
                supportActionBar?.elevation = 0f
            } else {
                window.findViewById<View>(statusBarId)?.background = getDrawable(R.drawable.background_gradient)
            }
        }
        supportActionBar?.setBackgroundDrawable(getDrawable(R.drawable.background_gradient))
    }

    /**
     * Resolves the string resource and delegates, so both overloads share the same action bar
     * handling.
     */
    fun setActionBar(@StringRes titleResId: Int, homeAsUpEnabled: Boolean = true) {
        val title = getString(titleResId)
        setActionBar(title, homeAsUpEnabled)
    }

    /**
     * Maps false to GONE rather than INVISIBLE, so hidden views give up their layout space.
     */
    fun visibility(visibleOrNot: Boolean) = if (visibleOrNot) View.VISIBLE else View.GONE

    /**
     * The explicit JVM name avoids a signature clash, because this extension and the member above
     * would both compile to visibility(boolean).
     */
    @JvmName("booleanVisibility")
    fun Boolean.visibility() = visibility(this)

    fun toast(msg: String) = ContextHolder.ContextExtensions.showToast(this, msg)

    /**
     * Reads from the launching intent's extras via extraBundle, returning def when the key is
     * absent.
     */
    fun extraString(name: String, def: String) = BundleHolder.BundleProperties.stringProperty(this, name, def)

    fun post(block: () -> Unit) {
        handler.post(block)
    }

    fun postDelayed(delayMillis: Long, block: () -> Unit) {
        handler.postDelayed(block, delayMillis)
    }

    /**
     * Uses no locking, so each value must be created from a single thread; TAG relies on this and
     * is read from the UI thread.
     */
    fun <T> simpleLazy(block: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, block)

}
