/*
 * Checked exception for request errors that carries a message; the headers form delegates to the
 * code-and-message form.
 */
package com.lorririx.feature.network.okhttp;

import okhttp3.Headers;

public class NemoRequestException
extends Exception {
    public NemoRequestException(Headers serverResponse, int code, String message) {
        this(code, message);
    }

    public NemoRequestException(int code, String message) {
        super(message);
    }
}
