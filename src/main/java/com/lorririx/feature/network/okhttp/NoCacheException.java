/*
 * IOException subclass that is built from a message alone.
 */
package com.lorririx.feature.network.okhttp;

import java.io.IOException;

public class NoCacheException
extends IOException {
    public NoCacheException(String message) {
        super(message);
    }
}
