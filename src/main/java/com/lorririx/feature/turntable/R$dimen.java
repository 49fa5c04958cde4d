/*
 * Int ID of the single dimension resource this feature references.
 */
package com.lorririx.feature.turntable;

public final class R$dimen {
    public static final int dimen_remain_count_bottom = 0x7f06008a;
}
