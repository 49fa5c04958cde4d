/*
 * Int IDs naming this feature's animation resources for Android resource lookups.
 */
package com.lorririx.feature.turntable;

public final class R$anim {
    public static final int dialog_enter_anim = 0x7f01001e;
    public static final int dialog_exit_anim = 0x7f01001f;
    public static final int rotate_360 = 0x7f010031;
}
