/*
 * Int IDs of the feature's color resources, passed to Android calls that resolve a color by ID.
 * Because each field is a static final int constant, Java copies its value into any code that uses
 * it, so changing one means rebuilding that code as well.
 */
package com.lorririx.feature.turntable;

public final class R$color {
    public static final int color_btn_action_left = 0x7f05005e;
    public static final int color_btn_action_right = 0x7f05005f;
    /**
     * The credits colors come as a top and bottom pair, with stroke and text colors further down.
     */
    public static final int color_credits_bg_bottom = 0x7f050067;
    public static final int color_credits_bg_top = 0x7f050068;
    public static final int color_item_bg_bottom = 0x7f05007c;
    public static final int color_item_bg_top = 0x7f05007d;
    public static final int color_redeem_page_bottom = 0x7f050085;
    public static final int color_redeem_page_top = 0x7f050086;
    public static final int color_sign_item_disable = 0x7f050093;
    public static final int color_sign_item_normal = 0x7f050094;
    /**
     * Only the selected sign item has a top and bottom pair, while the normal and disabled states
     * have one ID each.
     */
    public static final int color_sign_item_selected_bottom = 0x7f050095;
    public static final int color_sign_item_selected_top = 0x7f050096;
    public static final int color_solid_ad_action = 0x7f050097;
    public static final int color_solid_btn_disable = 0x7f050098;
    public static final int color_stroke_btn_cancel = 0x7f0500aa;
    public static final int color_stroke_credits_bg = 0x7f0500ab;
    public static final int color_text_credits = 0x7f0500ac;
    public static final int color_text_describe_normal = 0x7f0500ad;
    public static final int color_text_describe_selected = 0x7f0500ae;
    public static final int color_text_dialog_cancel = 0x7f0500af;
    public static final int color_text_dialog_sign_normal = 0x7f0500b0;
    public static final int color_text_dialog_sign_selected = 0x7f0500b1;
    public static final int color_text_home_sign_normal = 0x7f0500b2;
    public static final int color_text_home_sign_selected = 0x7f0500b3;
    public static final int color_turntable_page_bottom = 0x7f0500b4;
    public static final int color_turntable_page_top = 0x7f0500b5;
    public static final int color_white = 0x7f0500bc;
    /**
     * The selector entries continue the same ascending ID sequence as the colors above and are
     * referenced by ID like them.
     */
    public static final int selector_product_des = 0x7f05011b;
    public static final int selector_sign_day = 0x7f05011c;
    public static final int selector_sign_reward = 0x7f05011d;
}
