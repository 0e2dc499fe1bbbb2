/*
 * Stand-in for GsonUtils of the private library com.dashen.utils, which no registry serves:
 * only what the app calls, handed on to the served Gson.
 */
package com.dashen.utils;

import com.google.gson.Gson;

public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
