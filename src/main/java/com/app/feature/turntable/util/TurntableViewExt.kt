package com.app.feature.turntable.util

import android.view.View

/** TurntableUtils.setOnSafeClickListener as a View extension (800 ms debounce), the form the Kotlin screens call. */
fun View.setOnSafeClickListener(listener: (View) -> Unit) = TurntableUtils.setOnSafeClickListener(this, 800, listener)
