/*
 * Attribute IDs; the SignInItemView array in R$styleable repeats these three values.
 */
package com.lorririx.feature.turntable;

public final class R$attr {
    public static final int dayText = 0x7f0300d5;
    public static final int rewardText = 0x7f030221;
    public static final int status = 0x7f030256;
}
