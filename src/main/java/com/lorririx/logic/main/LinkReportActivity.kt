/*
 * Shows a usage report after a connection: the transferred traffic and duration from
 * ConnectModel's connectResult, a native ad card, and a star rating that chooses between a rate-us
 * and a feedback button. initModels observes connectResult, so the text fields refresh whenever a
 * non-null result is posted. initViews sets up the action bar, ad and rating row, then schedules a
 * one-off usage event that reads the same live data 200 ms later. Every rating and button action
 * logs "report_rate_click" with a rating value and the chosen action.
 */
package com.lorririx.logic.main

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.free.vpn.library.base.BaseActivity
import com.lorririx.logic.R
import com.lorririx.logic.main.model.ConnectModel
import vpn.core.app.feature.tracking.PageTracker
import app.core.logic.manager.NativeAdManager as AdLoader
import ikil.ikiq.ikij.ikim.ikik.EventLogger as ActivationReader
import ikil.ikiq.ikij.ikim.ikik.EventLogger as EventTracker
import app.logic.feature.config.remote.FormatUtils.instance as TrafficFormatter
import kotlinx.android.synthetic.main.activity_link_report.*

class LinkReportActivity : BaseActivity(R.layout.activity_link_report) {

  override fun initModels() {
    ConnectModel.instance().connectResult.observe(this) {
      if (it != null) {
        setConnectResult(it)
      }
    }
  }

  override fun initViews() {
    setActionBar(R.string.link_report)
    initAdLayout()
    initStarLayout()
    showAdIfNeed()
  }

  private fun initAdLayout() {
    AdLoader.INSTANCE.pickAd("home_nat") { isLastPriorityAd, newAD ->
      lifecycleScope.launchWhenResumed {
        nativeAdView.setupAd(newAD)
        nativeAdView.setOnAdActionListener {
          // A false result hides the whole ad card, and a true result is logged as a click.
          if (!it) {
            layoutAdCardView.visibility = View.GONE
          } else {
            ActivationReader.log("clicked_nat_ad")
          }
        }
        // post runs after the ad view is laid out. The card is then shown and expanded unless this
        // is the last-priority ad.
        nativeAdView.post {
          layoutAdCardView.visibility = View.VISIBLE
          layoutAd.expand(!isLastPriorityAd)
        }
      }
    }
  }

  private fun initStarLayout() {
    rateStarView.setRateChange {
      if (rateStarView.isFullRating) {
        btnRateUs.setText(R.string.rate_us)
        btnRateUs.visibility = View.VISIBLE
        btnFeedback.visibility = View.GONE
      } else {
        btnRateUs.visibility = View.GONE
        btnFeedback.visibility = View.VISIBLE
      }
      // rateIndex starts at zero, so index 4 is logged as rating "5".
      PageTracker.INSTANCE.trackPageAction(
          "report_rate_click",
          "usage_report",
          "ratings" to "${rateStarView.rateIndex + 1}",
          "rated_action" to "star"
      )
    }
    btnFeedback.setOnClickListener {
      PageTracker.INSTANCE.trackPageAction(
          "report_rate_click",
          "usage_report",
          "ratings" to "${rateStarView.rateIndex + 1}",
          "rated_action" to "feedback"
      )
      FeedBackActivity.start(this, "linkreport", "feedback")
      finish()
    }
    btnRateUs.setOnClickListener {
      // With a full rating, a tap is logged as a five-star thank_you and closes the screen.
      // Otherwise it logs rating 0 and the screen stays open.
      if (rateStarView.isFullRating) {
        PageTracker.INSTANCE.trackPageAction(
            "report_rate_click",
            "usage_report",
            "ratings" to "5",
            "rated_action" to "thank_you"
        )
        finish()
      } else {
        PageTracker.INSTANCE.trackPageAction(
            "report_rate_click",
            "usage_report",
            "ratings" to "0",
            "rated_action" to "rate_us"
        )
      }
    }
  }

  private fun setConnectResult(connectResult: ConnectModel.ConnectResult) {
    log("result: ${connectResult.rxBytes} ${connectResult.txBytes}")
    // Received and sent bytes are shown as one total, so 1000 rx plus 500 tx is formatted as 1500.
    textData.text = TrafficFormatter.formatSpeed(connectResult.rxBytes + connectResult.txBytes)
    textDuration.text = TrafficFormatter.formatDuration(connectResult.uptime)
  }

  private fun showAdIfNeed() {
    // Reports the session's usage after a short delay
    postDelayed(200) {
      // The value is read once, when the delay ends. If no result has been posted yet, the event
      // is sent with empty fields.
      val connectResult = ConnectModel.instance().connectResult.value
      if (connectResult == null) {
        EventTracker.logEvent("usage_report", "duration" to "", "upload_total" to "", "download_total" to "")
      } else {
        // uptime is divided by 1000 before logging, so an uptime of 65000 is logged as "65".
        EventTracker.logEvent("usage_report",
          "duration" to "${connectResult.uptime / 1000}",
          "upload_total" to "${connectResult.rxBytes}",
          "download_total" to "${connectResult.txBytes}")
      }
    }
  }

}
