/*
 * Gson TypeToken that keeps the generic HashMap<String, Object> type at run time.
 */
package com.example.sdk.analysis;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class MapTypeToken extends TypeToken<HashMap<String, Object>> {
}
