package com.example.sdk.analysis.logger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ErrorCodeMessage extends Lambda implements Function0 {

    public final int code;

    public ErrorCodeMessage(int code) {
        super(0);
        this.code = code;
    }

    @Override
    public Object invoke() {
        return "log connection overview e=" + this.code;
    }
}
