// Stand-in for Google UMP's UserMessagingPlatform, written for this project: one consent state per process, updated from
// UmpSettings; forms answer on the main looper.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

public final class UserMessagingPlatform {
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    private static final Info info = new Info();

    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) {
        info.context = context.getApplicationContext();
        return info;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess, OnConsentFormLoadFailureListener onFailure) {
        post(() -> {
            FormError error = UmpSettings.formLoadError;
            if (error == null && !info.isConsentFormAvailable()) error = new FormError(FormError.ErrorCode.INVALID_OPERATION, "No available form can be built.");
            if (error != null) onFailure.onConsentFormLoadFailure(error);
            else onSuccess.onConsentFormLoadSuccess(new Form(false));
        });
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (info.getPrivacyOptionsRequirementStatus() != ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            post(() -> listener.onConsentFormDismissed(new FormError(FormError.ErrorCode.INVALID_OPERATION, "Privacy options form is not required.")));
            return;
        }
        new Form(true).show(activity, listener);
    }

    static void post(Runnable step) { new Handler(Looper.getMainLooper()).post(step); }

    static final class Form implements ConsentForm {
        private final boolean privacyOptions;
        private boolean shown;

        Form(boolean privacyOptions) { this.privacyOptions = privacyOptions; }

        @Override
        public void show(Activity activity, OnConsentFormDismissedListener listener) {
            // No form is displayed here; the result is only posted to the main looper, whereas UMP
            // shows the form to the user.
            post(() -> {
                if (shown) { listener.onConsentFormDismissed(new FormError(FormError.ErrorCode.INVALID_OPERATION, "Consent form has already been shown.")); return; }
                shown = true;
                if (privacyOptions || info.status == ConsentInformation.ConsentStatus.REQUIRED) {
                    // The new status is taken from UmpSettings.formAnswer rather than from choices
                    // a user makes.
                    info.status = UmpSettings.formAnswer;
                    String tc = UmpSettings.tcString;
                    if (tc != null && info.status == ConsentInformation.ConsentStatus.OBTAINED) {
                        // Only IABTCF_TCString is stored here; UMP also writes the other IABTCF_
                        // keys of the IAB TCF spec.
                        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABTCF_TCString", tc).apply();
                    }
                }
                listener.onConsentFormDismissed(null);
            });
        }
    }

    static final class Info implements ConsentInformation {
        Context context;
        volatile int status = ConsentStatus.UNKNOWN;
        volatile boolean region;
        volatile boolean updated;

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
            boolean debugEea = params != null && params.debugSettings != null
                    && params.debugSettings.debugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
            post(() -> {
                FormError error = UmpSettings.updateError;
                if (error != null) { onFailure.onConsentInfoUpdateFailure(error); return; }
                // The region comes from UmpSettings and the debug geography, not from a request to
                // Google's consent server as in UMP.
                region = UmpSettings.consentRegion || debugEea;
                if (!region) status = ConsentStatus.NOT_REQUIRED;
                else if (status != ConsentStatus.OBTAINED) status = ConsentStatus.REQUIRED;
                updated = true;
                onSuccess.onConsentInfoUpdateSuccess();
            });
        }

        @Override
        public boolean canRequestAds() { return status == ConsentStatus.OBTAINED || status == ConsentStatus.NOT_REQUIRED; }

        @Override
        public int getConsentStatus() { return status; }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            if (!updated) return PrivacyOptionsRequirementStatus.UNKNOWN;
            Boolean required = UmpSettings.privacyOptionsRequired;
            return (required != null ? required : region) ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        }

        @Override
        public boolean isConsentFormAvailable() { return updated && region; }

        @Override
        public void reset() {
            status = ConsentStatus.UNKNOWN;
            region = false;
            updated = false;
            if (context != null) PreferenceManager.getDefaultSharedPreferences(context).edit().remove("IABTCF_TCString").apply();
        }
    }
}
