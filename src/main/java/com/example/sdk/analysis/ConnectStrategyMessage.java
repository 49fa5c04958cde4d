/*
 * Function object returning a fixed connect-strategy log text, held as one stateless instance that
 * the connectStrategy coroutine references.
 */
package com.example.sdk.analysis;

public final class ConnectStrategyMessage extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final com.example.sdk.analysis.ConnectStrategyMessage INSTANCE = new ConnectStrategyMessage();
    
    public ConnectStrategyMessage() {
        super(0);
    }
    
    @java.lang.Override
    public Object invoke() {
        return "on connect strategy";
    }
}
