package com.lorririx.feature.feedback.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.fragment.app.Fragment

/** Base of the FAQ and feedback screens: status-bar inset and the rounded button background. */
open class FeedbackBaseFragment : Fragment() {
    fun getStatusBarHeight(context: Context): Int {
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }

    fun getRectangleShapeDrawable(color: Int, radius: Int): Drawable = GradientDrawable().apply {
        setColor(color)
        cornerRadius = radius.toFloat()
    }
}
