package com.jalvator.ads.optAdApi.helper;

import com.google.gson.h_2;

/**
 * Listener that receives events as h_2 payloads.
 */
public interface EventCallback {
    void onEvent(h_2 eventBase);
}
