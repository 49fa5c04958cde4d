package com.lorririx.logic;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import vpn.sdk.exposed.api.VpnManager;

/**
 * Robolectric starts a new Application per test but keeps the JVM's static state. The SDK's install runs once per
 * process: after a first (refused) install it would skip the signature check on the next test's start and report
 * success. Call {@link #reset()} in {@code @Before}, before the main looper runs the start-up work, so that every
 * test's program start runs the licence check again, as a fresh process does.
 */
public final class FreshProcess {
    private FreshProcess() {}

    public static void reset() {
        try {
            Field installed = VpnManager.class.getDeclaredField("isInstalled");
            installed.setAccessible(true);
            ((AtomicBoolean) installed.get(null)).set(false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
