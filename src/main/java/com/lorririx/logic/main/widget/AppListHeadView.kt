/*
 * Builds the header of an app list: a proxy button, up to five recommended-app slots and an
 * expandable native ad container. During construction it inflates the base layout, then picks one
 * of four ad layouts from remote config or a numeric bucket and stores its ad view. Callers set
 * the two click callbacks and then call setRecommendApps and showAd, which both work on views that
 * exist only after init has run. Slot taps and the proxy tap are passed to those callbacks, and
 * nothing happens if a callback is null.
 */
package com.lorririx.logic.main.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.lorririx.logic.R
import com.lorririx.logic.main.utils.PackageUtils
import ikil.ikiq.ikij.ikim.ikik.EventLogger
import com.lorririx.logic.main.utils.operationStatus
import core.sdk.feature.network.NetworkManager as BaseParams
import com.github.florent37.expansionpanel.ExpansionLayout
import app.logic.feature.config.remote.AppBaseConfig
import app.core.feature.business.monetize.ad.format.AdInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.min

class AppListHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned in initAdLayout during init, so it is set before showAd can use it.
     */
    lateinit var nativeAdView: SkinNativeAdView

    /**
     * Called when the proxy image is tapped.
     */
    var appProxyClick: (() -> Unit)? = null

    /**
     * Receives the AppInfo shown in the tapped slot.
     */
    var recommendClick: ((PackageUtils.AppInfo) -> Unit)? = null

    init {
        inflate(context, 2131427430, this)
        // Lets child views draw outside this view's bounds.
        clipChildren = false
        findViewById<ImageView>(R.id.imageAppProxy).setOnClickListener {
            appProxyClick?.invoke()
        }
        // Must follow the inflate above, because it looks up R.id.adLayout in the inflated layout.
        initAdLayout()
    }

    private fun initAdLayout() {
        // Config values 0 to 3 pick a layout directly. A value of -1 derives the layout from the
        // "bucket" parameter, and any other value falls back to layout 0.
        val adLayoutIndex = when(AppBaseConfig.instance.connectedNativeAdStyle2) {
            0 -> 0
            1 -> 1
            2 -> 2
            3 -> 3
            -1 ->{
                val bucket = BaseParams.buildPublicParams()["bucket"] as String?
                val num = try {
                    bucket?.toInt() ?: 0
                } catch (e: Exception) {
                    0
                }
                when (num){
                    in 0..24 -> 0
                    in 25..49 -> 1
                    in 50..74 -> 2
                    in 75..99 -> 3
                    else -> 0
                }
            }
            else -> 0
        }
       // The chosen ad layout is inflated as a child of the adLayout container.
       when(adLayoutIndex){
            0 -> inflate(context, R.layout.skin_native_banner_ad_view, findViewById(R.id.adLayout))
            1 -> inflate(context, R.layout.skin_native_banner_ad_view_type2, findViewById(R.id.adLayout))
            2 -> inflate(context, R.layout.skin_native_banner_ad_view_type3, findViewById(R.id.adLayout))
            3 -> inflate(context, R.layout.skin_native_banner_ad_view_type4, findViewById(R.id.adLayout))
            else -> inflate(context, R.layout.skin_native_banner_ad_view, findViewById(R.id.adLayout))
        }
        // The ad view is looked up inside adLayout, so it is the one from the layout just
        // inflated.
        nativeAdView = findViewById<ExpansionLayout>(R.id.adLayout).findViewById<SkinNativeAdView>(R.id.nativeAdView)
    }

    fun setRecommendApps(list: List<PackageUtils.AppInfo>) {
        val imageViews = arrayOf(
            findViewById<ImageView>(R.id.imageApp1),
            findViewById<ImageView>(R.id.imageApp2),
            findViewById<ImageView>(R.id.imageApp3),
            findViewById<ImageView>(R.id.imageApp4),
            findViewById<ImageView>(R.id.imageApp5)
        ).asList()
        val textViews = listOf(
            findViewById<TextView>(R.id.textAppTitle1),
            findViewById<TextView>(R.id.textAppTitle2),
            findViewById<TextView>(R.id.textAppTitle3),
            findViewById<TextView>(R.id.textAppTitle4),
            findViewById<TextView>(R.id.textAppTitle5)
        )
        // Only five slots exist. With three apps, slots 1 to 3 are filled and slots 4 and 5 keep
        // whatever they showed before.
        for (index in 0 until min(5, list.size)) {
            val imageApp = imageViews[index]
            val textAppTitle = textViews[index]
            val appInfo = list[index]
            // For uid 1 the slot uses the local name and icon. For uid 2 it uses the operation's
            // name and icon URL and logs a show event on the IO dispatcher. Any other uid leaves
            // the slot's text and image unchanged but still makes it clickable.
            when(appInfo.uid) {
                1 -> {
                    textAppTitle.text = appInfo.name2
                    imageApp.setImageDrawable(appInfo.iconDrawable)
                }
                2 -> {
                    textAppTitle.text = appInfo.operation?.name
                    Glide
                        .with(context)
                        .load(appInfo.operation?.icon)
                        .into(imageApp)
                    GlobalScope.launch(Dispatchers.IO) {
                        EventLogger.logEvent("deri_navibar_icon_show", "status" to operationStatus(appInfo.operation).toString())
                    }
                }
            }
            // Each listener captures the appInfo of its own slot.
            imageApp.setOnClickListener {
                recommendClick?.invoke(appInfo)
            }
        }
    }

    fun showAd(adInfo: AdInfo?, isExpand: Boolean) {
        // A null ad hides the whole container, and a non-null ad is bound before the container is
        // shown.
        if (null != adInfo) {
            nativeAdView.setupAd(adInfo)
            // Posted to the view's queue so the container is shown and expanded only after the
            // work queued by setupAd.
            nativeAdView.post {
                findViewById<ExpansionLayout>(R.id.adLayout).isVisible = true
                findViewById<ExpansionLayout>(R.id.adLayout).expand(isExpand)
            }
        } else {
            findViewById<ExpansionLayout>(R.id.adLayout).isVisible = false
        }
    }

}


// the launcher names of an installed app's record
private val PackageUtils.AppInfo.name2: String get() = name
private val PackageUtils.AppInfo.iconDrawable: android.graphics.drawable.Drawable? get() = icon
