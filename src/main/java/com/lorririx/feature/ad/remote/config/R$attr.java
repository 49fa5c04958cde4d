/*
 * Attribute id constants; the same two values appear in R$styleable.MediaView.
 */
package com.lorririx.feature.ad.remote.config;

public final class R$attr {
    public static final int cornerRadius = 2130903234;
    public static final int maxHeight = 2130903497;
}
