/*
 * Builds the message "map connect start is " plus the captured content on demand. A null content
 * prints as "null" through string concatenation.
 */
package com.example.sdk.analysis;

public final class ConnectStartCoroutine$1 extends kotlin.jvm.internal.Lambda<java.lang.String> implements kotlin.jvm.functions.Function0<java.lang.String> {
    public final String $content;

    public ConnectStartCoroutine$1(String str) {
        super(0);
        this.$content = str;
    }

    @Override
    public final java.lang.String invoke() {
        return "map connect start is " + this.$content;
    }
}
