package com.lorririx.logic.main

import android.view.View

/**
 * Set on the auto-connect container so taps on it stop there; only btnAutoConnect starts an auto
 * connect.
 */
object AutoConnectClickListener : View.OnClickListener {
    // Intentionally empty: consumes the click
    override fun onClick(v: View?) {
    }
}
