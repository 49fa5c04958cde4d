/*
 * Reports a message, a throwable, or a throwable with an optional message; AppNetConfig holds one.
 */
package com.lorririx.feature.network.publish.config;

import androidx.annotation.Nullable;

public interface CrashReporter {
    public void report(String message);

    public void report(Throwable throwable);

    public void report(Throwable throwable, @Nullable String message);
}
