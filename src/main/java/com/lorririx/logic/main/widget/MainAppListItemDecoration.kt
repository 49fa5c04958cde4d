package com.lorririx.logic.main.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import me.jessyan.autosize.utils.AutoSizeUtils

/** Spacing of the home screen's app grid: a gap below every row. */
class MainAppListItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = AutoSizeUtils.dp2px(view.context, 8f)
    }
}
