/*
 * The index constants select entries of the MediaView array: 0 for cornerRadius, 1 for maxHeight.
 */
package com.lorririx.feature.ad.remote.config;

public final class R$styleable {
    public static final int[] MediaView =
            {2130903234, 2130903497};
    public static final int MediaView_cornerRadius = 0;
    public static final int MediaView_maxHeight = 1;
}
