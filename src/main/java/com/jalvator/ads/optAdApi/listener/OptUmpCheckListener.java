package com.jalvator.ads.optAdApi.listener;

/**
 * Consent check; codes are OptUmpCode's 2xx values.
 */
public interface OptUmpCheckListener {
    void onShowDialog();

    void onFinishCheck(int code);

    void onFirebaseReport(boolean allow);
}
