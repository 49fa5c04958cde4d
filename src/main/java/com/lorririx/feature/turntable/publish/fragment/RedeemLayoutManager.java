/*
 * A two-column grid layout manager that turns off both vertical and horizontal scrolling, so the
 * RecyclerView lays its items out as a fixed grid.
 */
package com.lorririx.feature.turntable.publish.fragment;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public final class RedeemLayoutManager extends GridLayoutManager {

  @Override
  public boolean canScrollVertically() {
    return false;
  }

  @Override
  public boolean canScrollHorizontally() {
    return false;
  }

  public RedeemLayoutManager(Context context) {
    super(context, 2);
  }
}
