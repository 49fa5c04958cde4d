/*
 * Supplies a two-page pager with fragments: position 0 gets a new SpeedTestFragment and any other
 * position a NetworkTestFragment. getCount returns 2, so only positions 0 and 1 are requested.
 * Every constructor ends in the two-argument one, which hands the behavior flag to
 * FragmentPagerAdapter.
 */
package com.lorririx.logic.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorririx.logic.main.NetworkTestFragment;
import com.lorririx.logic.main.SpeedTestFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TestPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    public /* synthetic */ TestPagerAdapter(FragmentManager fragmentManager, int i, int i2, DefaultConstructorMarker marker) {
        // Bit 2 of i2 marks the behavior argument as omitted, so for example i2 = 2 ignores i and
        // passes 1.
        this(fragmentManager, (i2 & 2) != 0 ? 1 : i);
    }

    public TestPagerAdapter(FragmentManager fragmentManager) {
        // Defaults the behavior flag to 1, the same value the masked constructor substitutes.
        this(fragmentManager, 1);
    }

    public TestPagerAdapter(FragmentManager fragmentManager, int i) {
        super(fragmentManager, i);
        Intrinsics.checkParameterIsNotNull(fragmentManager, "fragmentManager");
    }

    @Override
    public Fragment getItem(int i) {
        if (i == 0) {
            return new SpeedTestFragment();
        }
        return new NetworkTestFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
