package com.lorririx.feature.activation.request;

/** An activation request answered with a failure status. */
public class ActivationException extends Exception {
    public final int status;

    public ActivationException(int status, String msg) {
        super(msg);
        this.status = status;
    }
}
