/*
 * Receives an id and a mode string, the shape AdIdUtil.setId also takes.
 */
package com.jalvator.ads.optAdApi.helper;

public interface OnIdGotCallback {
    void onIdGot(String id, String mode);
}
