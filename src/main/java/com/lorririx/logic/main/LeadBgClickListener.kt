package com.lorririx.logic.main

import android.view.View

/**
 * Set on the guide overlay background so taps on it do nothing while the guide is shown.
 */
object LeadBgClickListener : View.OnClickListener {
    // Intentionally empty: consumes the click
    override fun onClick(v: View?) {

    }
}
