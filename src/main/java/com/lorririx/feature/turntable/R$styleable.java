/*
 * Groups the sign-in item attribute IDs with their array indices.
 */
package com.lorririx.feature.turntable;

public final class R$styleable {
  public static final int[] SignInItemView = {
    0x7f0300d5, 0x7f030221, 0x7f030256
  };
  /**
   * Each index is the position of the matching R$attr ID in the array above.
   */
  public static final int SignInItemView_dayText = 0;
  public static final int SignInItemView_rewardText = 1;
  public static final int SignInItemView_status = 2;
}
