/*
 * Makes the held text view visible whenever it is run.
 */
package com.lorririx.logic.main

import android.view.View
import android.widget.TextView

class ShowTextRunnable(private val textView: TextView) : Runnable {
    override fun run() {
        textView.visibility = View.VISIBLE
    }
}
