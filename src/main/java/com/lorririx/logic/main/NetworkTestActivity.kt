/*
 * Hosts the speed-test and network-test pages in a pager with two tab buttons. While a test runs,
 * setTestState locks swiping, and tab clicks and back presses show a toast instead of navigating.
 * Pages can claim back presses through registerBackPressEvent before any of those checks run. The
 * auto-start flag is static state shared with the opened screen and must be set before the
 * activity launches.
 */
package com.lorririx.logic.main

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.free.vpn.library.base.BaseActivity
import com.lorririx.logic.R
import com.lorririx.logic.main.adapter.TestPagerAdapter
import com.lorririx.logic.main.model.ConnectModel
import com.lorririx.logic.main.widget.ExtendViewPager
import app.core.logic.manager.AdHelper
import common.core.ui.view.toast.ToastHelper

class NetworkTestActivity : BaseActivity(R.layout.activity_network_test) {

    companion object {
        const val EXTRA_RESULT = "EXTRA_RESULT"

        const val RESULT_DONE = 1
        const val RESULT_FIX = 2

        const val REQUEST_CODE = 1023

        /**
         * This process-wide flag keeps its value across launches until the reading screen clears
         * it.
         */
        var AUTO_START_TEST: Boolean = false

        // the name SpeedTestFragment reads and clears it by
        var autoStartTest: Boolean
            get() = AUTO_START_TEST
            set(value) {
                AUTO_START_TEST = value
            }

        /**
         * Unlike start, this does not touch AUTO_START_TEST, so a true value left by an earlier
         * start call carries over.
         */
        fun startForResult(context: Activity) {
            val intent = Intent(context, NetworkTestActivity::class.java)
            context.startActivityForResult(intent, REQUEST_CODE)
        }

        fun start(context: Activity, autoStart: Boolean) {
            AUTO_START_TEST = autoStart
            val intent = Intent(context, NetworkTestActivity::class.java)
            context.startActivity(intent)
        }

        // MainActivity's call without the auto-start flag
        fun start(context: Activity) = start(context, false)
    }

    private val fragmentPagerAdapter: TestPagerAdapter by lazy {
        val fragmentManager = supportFragmentManager
        TestPagerAdapter(fragmentManager)
    }

    internal var isInTesting = false
    private var backPressEvent: (() -> Boolean)? = null

    /**
     * Position 0 highlights the speed-test tab and its underline. Every other position highlights
     * the network-test tab.
     */
    private fun changeSelectedState(position: Int) {
        if (position == 0) {
            findViewById<TextView>(R.id.speedTestBtn).setTextColor(resources.getColor(R.color.base_selected))
            findViewById<View>(R.id.speedTestLine).visibility = View.VISIBLE

            findViewById<TextView>(R.id.networkTestBtn).setTextColor(resources.getColor(R.color.base_text_000))
            findViewById<View>(R.id.networkTestLine).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.speedTestBtn).setTextColor(resources.getColor(R.color.base_text_000))
            findViewById<View>(R.id.speedTestLine).visibility = View.GONE

            findViewById<TextView>(R.id.networkTestBtn).setTextColor(resources.getColor(R.color.base_selected))
            findViewById<View>(R.id.networkTestLine).visibility = View.VISIBLE
        }
    }

    private fun initViewPager() {
        findViewById<ExtendViewPager>(R.id.viewPager).adapter = fragmentPagerAdapter
        findViewById<ExtendViewPager>(R.id.viewPager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    changeSelectedState(position)
                }

            })
        findViewById<FrameLayout>(R.id.speedTestLayout).setOnClickListener {
            if (!isInTesting) {
                findViewById<ExtendViewPager>(R.id.viewPager).currentItem = 0
            } else {
                ToastHelper.show(this, getString(R.string.cant_go))
            }
        }
        findViewById<FrameLayout>(R.id.networkTestLayout).setOnClickListener {
            if (!isInTesting) {
                findViewById<ExtendViewPager>(R.id.viewPager).currentItem = 1
            } else {
                ToastHelper.show(this, getString(R.string.cant_go))
            }
        }
        // The page listener fires only on page changes, so the initial page 0 has to be styled by
        // hand.
        changeSelectedState(0)
    }

    override fun initViews() {
        findViewById<ImageView>(R.id.btnBack).setOnClickListener { onBackPressed() }
        initViewPager()
        setActionBar("")
    }

    override fun onBackPressed() {
        // A registered handler that returns true consumes the press. A false result or no handler
        // falls through to the test-state check.
        if (backPressEvent != null && backPressEvent?.invoke() == true) {
            return
        }
        if (!isInTesting) {
            super.onBackPressed()

            // The interstitial is loaded whenever the activity closes, but it is shown only while
            // the connection model reports connected.
            AdHelper.load("home_int")
            if (ConnectModel.getInstance().state.isConnected()) {
                AdHelper.show("home_int")
            }
        } else {
            ToastHelper.show(this, getString(R.string.cant_go))
        }
    }

    fun registerBackPressEvent(backPressEvent: (() -> Boolean)?) {
        this.backPressEvent = backPressEvent
    }

    fun setTestState(isInTesting: Boolean) {
        this.isInTesting = isInTesting
        // Swiping is disabled for the whole test so the user cannot leave the running page.
        // Clearing the state re-enables it.
        findViewById<ExtendViewPager>(R.id.viewPager).setCanScroll(!isInTesting)
    }
}
