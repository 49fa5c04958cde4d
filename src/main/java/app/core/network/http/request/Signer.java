package app.core.network.http.request;

import java.util.Map;

/** Pluggable request signer: the params to add for a serialized body. */
public interface Signer {
    Map<String, String> sign(String data);
}
