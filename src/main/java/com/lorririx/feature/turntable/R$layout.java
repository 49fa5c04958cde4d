/*
 * Int IDs of the feature's layout resources, passed to Android inflation calls. The entries cover
 * dialogs, two fragments, a product item, an ad item and sign-in layouts.
 */
package com.lorririx.feature.turntable;

public final class R$layout {
    public static final int ad_item_turntable = 0x7f0b002f;
    /**
     * The dialog layouts run from here through dialog_turntable_status, with one ID for each
     * dialog.
     */
    public static final int dialog_lucky_bag = 0x7f0b004c;
    public static final int dialog_reach_limit = 0x7f0b0051;
    public static final int dialog_redeem_confirm = 0x7f0b0052;
    public static final int dialog_sign_in = 0x7f0b0053;
    public static final int dialog_turntable_loading = 0x7f0b0055;
    public static final int dialog_turntable_reward = 0x7f0b0056;
    public static final int dialog_turntable_status = 0x7f0b0057;
    public static final int fragment_redeem = 0x7f0b0061;
    public static final int fragment_turntable = 0x7f0b0063;
    public static final int item_redeem_product = 0x7f0b0065;
    public static final int layout_dialog_sign_in_item = 0x7f0b006c;
    public static final int layout_sign_in = 0x7f0b0078;
}
