/*
 * Fixed error codes, each with a short message; getCode supplies the errorCode of an OptAdError,
 * so each code must stay unique and unchanged.
 */
package com.jalvator.ads.optAdApi.bean;

/**
 * The SDK's error codes, grouped by hundreds: 1xx init, 2xx load, 3xx show.
 */
public enum OptAdErrorEnum {
    /**
     * Init errors come before any ad is asked for, load errors while fetching, and show errors
     * once a show is requested.
     */
    ERROR_INIT_PLATFORM_APPLICATION(101, "platform init needs an Application"),
    ERROR_INIT_PLATFORM_NOT_SUPPORTED(102, "platform not supported"),
    ERROR_LOAD_NO_SDK_INIT(201, "sdk not initialized"),
    ERROR_LOAD_NO_CONFIG(202, "no config for this placement"),
    ERROR_LOAD_WF_NO_AD(203, "waterfall has no fill"),
    ERROR_LOAD_AD_BLOCKED(204, "ad blocked"),
    ERROR_SHOW_ERROR_NO_AD(301, "no ad ready"),
    ERROR_SHOW_ERROR_SCENE_BLOCK(302, "scene blocked"),
    ERROR_SHOW_ERROR_BACKGROUND_SHOW(303, "app is in background"),
    ERROR_SHOW_ERROR_NOT_INIT(304, "platform not initialized"),
    ERROR_SHOW_ERROR_NOT_LOAD(305, "ad not loaded"),
    ERROR_SHOW_ERROR_IS_EXPIRED(306, "ad expired"),
    ERROR_SHOW_ERROR_IS_NULL(307, "ad is null"),
    ERROR_SHOW_ERROR_TIME_OUT(308, "show timed out");

    /**
     * Set once per constant by the constructor; the enum offers no way to change a code or message
     * at runtime.
     */
    private final int code;
    private final String msg;

    OptAdErrorEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
