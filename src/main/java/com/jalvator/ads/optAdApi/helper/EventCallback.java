package com.jalvator.ads.optAdApi.helper;

import com.google.gson.JsonArray;

/**
 * Listener that receives events as JSON arrays.
 */
public interface EventCallback {
    void onEvent(JsonArray eventBase);
}
