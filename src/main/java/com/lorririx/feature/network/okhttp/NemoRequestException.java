package com.lorririx.feature.network.okhttp;

import ikiv.ikiE;

public class NemoRequestException
extends Exception {
    public NemoRequestException(ikiE serverResponse, int code, String message) {
        this(code, message);
    }

    public NemoRequestException(int code, String message) {
        super(message);
    }
}
