// Stand-in for the TradPlus SDK's JSON serializer, written for this project (on Gson).
package com.tradplus.ads.common.serialization;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class JSON {
    static final Gson GSON = new Gson();

    public static String toJSONString(Object value) { return GSON.toJson(value); }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        return GSON.fromJson(text, TypeToken.getParameterized(ArrayList.class, clazz).getType());
    }
}
