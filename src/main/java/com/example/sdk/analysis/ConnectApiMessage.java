/*
 * Function object returning a fixed connect-api log text, held as one stateless instance that the
 * connectApi coroutine references.
 */
package com.example.sdk.analysis;

public final class ConnectApiMessage extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final com.example.sdk.analysis.ConnectApiMessage INSTANCE = new ConnectApiMessage();
    
    public ConnectApiMessage() {
        super(0);
    }
    
    @java.lang.Override
    public Object invoke() {
        return "on connect api";
    }
}
