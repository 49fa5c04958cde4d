/*
 * Int IDs of the feature's two style resources, used for lookup by ID.
 */
package com.lorririx.feature.turntable;

public final class R$style {
    public static final int animate_dialog = 0x7f0e0207;
    public static final int animate_dialog_exit = 0x7f0e0208;
}
