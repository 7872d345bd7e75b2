package com.jalvator.ads.optAdApi.listener;

/**
 * Consent load; codes are OptUmpCode's 1xx values.
 */
public interface OptUmpLoadListener {
    void onConsentInfoUpdate();

    void onAdLoadEnd(int code);
}
