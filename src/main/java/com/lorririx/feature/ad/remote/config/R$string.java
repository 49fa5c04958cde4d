/*
 * Holds a single string resource id constant, app_name.
 */
package com.lorririx.feature.ad.remote.config;

public final class R$string {
    public static final int app_name = 2131558433;
}
