package com.app.base.util.json;

import com.google.gson.Gson;

/** JSON helpers over Gson. */
public final class JsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
