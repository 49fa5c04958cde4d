/*
 * Int ID of the feature's single integer resource, read by ID.
 */
package com.lorririx.feature.turntable;

public final class R$integer {
    public static final int angle_rtl_180 = 0x7f090002;
}
