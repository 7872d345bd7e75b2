// Stand-in for the TradPlus SDK's JSONHelper, written for this project (on Gson).
package com.tradplus.ads.common;

import com.google.gson.Gson;

public class JSONHelper {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) { return GSON.fromJson(json, clazz); }
}
