/*
 * Function object returning a fixed connect-count log text, shared as one stateless instance by
 * the connectCount coroutine.
 */
package com.example.sdk.analysis;

public final class ConnectCountMessage extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final com.example.sdk.analysis.ConnectCountMessage INSTANCE = new ConnectCountMessage();
    
    public ConnectCountMessage() {
        super(0);
    }
    
    @java.lang.Override
    public Object invoke() {
        return "on connect count known";
    }
}
