package app.consent;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.jalvator.ads.admanager.log.AdLog;

import debug.DebugFlags;

/**
 * Consent Manager
 * Handles Google UMP (User Messaging Platform) consent management
 */
public class ConsentManager {
    private static final String TAG = "UmpHelper";
    /**
     * Lazily created shared instance; getInstance does no locking, so the first call should come
     * from a single thread.
     */
    public static ConsentManager instance;
    public final Context context;
    public final ConsentInformation consentInformation;
    public volatile ConsentForm consentForm;
    public volatile boolean loading = false;
    public volatile boolean infoUpdated = false;
    public long lastUpdateTime = 0;
    public volatile boolean needsForm = false;

    
    /**
     * Callback interface for consent events
     */
    public interface ConsentCallback {
        /**
         * Called when the consent process completes
         * @param success Whether the consent form is loaded
         * @param error Error if the process failed
         * @param fromInfoUpdate Whether the error came from the consent info update
         */
        void onConsentResult(boolean success, FormError error, boolean fromInfoUpdate);
        
        /**
         * Called when consent info is updated
         */
        void onConsentInfoUpdate();
    }
    
    /**
     * @param ctx Application or Activity context
     */
    public ConsentManager(Context ctx) {
        // Only the application context is kept, so the manager never holds on to an Activity.
        this.context = ctx.getApplicationContext();
        this.consentInformation = UserMessagingPlatform.getConsentInformation(ctx);
    }
    
    /**
     * Get the singleton instance of ConsentManager
     * Creates a new instance if one doesn't exist
     * @param ctx Application or Activity context
     * @return ConsentManager instance
     */
    public static ConsentManager getInstance(Context ctx) {
        if (instance == null) {
            // Later calls return this first instance and ignore their context argument.
            instance = new ConsentManager(ctx);
        }
        return instance;
    }


    public boolean canRequestAds2() {
        return consentInformation.canRequestAds();
    }
    
    /**
     * Update the consent info if needed and load the consent form when
     * canRequestAds() is false. The form is not shown here.
     */
    public void gatherConsent(Activity activity, String debugDeviceHashId, ConsentCallback callback) {
        // Only one gather runs at a time; a second call gets failure with error code -1, which the
        // load code mapping reports as already loading.
        if (loading) {
            if (DebugFlags.enabled) {
                AdLog.d(TAG, "gatherConsentOnlyLoad is already loading, return");
            }
            // Already loading, notify caller
            callback.onConsentResult(false, new FormError(-1,""), false);
            return;
        }
        
        // Check if already have form
        if (consentForm != null) {
            if (DebugFlags.enabled) {
                AdLog.d(TAG, "gatherConsentOnlyLoad consentForm is already loaded, return");
            }
            // A loaded form that has not been shown is reused, and success is reported without a
            // new request.
            callback.onConsentResult(true, null, false);
            return;
        }
        
        // Every path from here must clear loading, either below or in one of the UMP callbacks;
        // otherwise later gathers are rejected.
        loading = true;
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "gatherConsentOnlyLoad Start" + (debugDeviceHashId != null ? ", debugDeviceHashId: " + debugDeviceHashId : ""));
        }
        // Check if consent info is already updated (within 24 hours)
        if (infoUpdated && (System.currentTimeMillis() - lastUpdateTime) <= 24 * 60 * 60 * 1000) {
               if (DebugFlags.enabled) {
                    AdLog.d(TAG, "ConsentInfo Already Update");
                }
            // canRequestAds() decides whether the form is needed
            boolean canRequest = canRequestAds2();
            needsForm = !canRequest;

            callback.onConsentInfoUpdate();
            if (canRequest) {
                if (DebugFlags.enabled) {
                    AdLog.d(TAG, "canRequestAds() is true, no need loadAndShow, return");
                }
                // False with a null error means no form is needed; the load code mapping turns
                // this into 102.
                callback.onConsentResult(false, null, false);
                loading = false;
            } else {
                loadConsentForm(callback);
            }
        } else {
            // Request consent info update with debug settings if provided
            if (DebugFlags.enabled) {
                AdLog.d(TAG, "requestConsentInfoUpdate start");
            }
            ConsentRequestParameters params;
            // A debug hashed id forces the EEA geography for that test device so the form flow can
            // be exercised.
            if (debugDeviceHashId != null) {
                ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                        .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                        .addTestDeviceHashedId(debugDeviceHashId)
                        .build();
                params = new ConsentRequestParameters.Builder()
                        .setConsentDebugSettings(debugSettings)
                        .build();
            } else {
                params = new ConsentRequestParameters.Builder().build();
            }
            // The result arrives later through the listeners; loading stays true until one of them
            // ends the flow.
            consentInformation.requestConsentInfoUpdate(
                activity, 
                params,
                () -> onConsentInfoUpdated(callback),
                error -> onConsentInfoUpdateError(callback, error)
            );
        }
    }
    
    public boolean isFormAvailable(){
        return consentForm != null;
    }

    public boolean isInfoUpdated() {
        return infoUpdated;
    }
    
    /**
     * Check if privacy options are required using UMP SDK's API
     */
    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }
    
    /**
     * Handle consent info updated callback
     */
    public final void onConsentInfoUpdated(ConsentCallback callback) {
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "requestConsentInfoUpdate suc");
        }
        // canRequestAds() decides whether the form is needed
        boolean canRequest = canRequestAds2();
        // needsForm is written before infoUpdated, so a poller that sees infoUpdated true also
        // sees the matching needsForm.
        needsForm = !canRequest;

        infoUpdated = true;
        // Starts the 24-hour reuse window checked in gatherConsent.
        lastUpdateTime = System.currentTimeMillis();
        
        // Notify caller that consent info is updated
        callback.onConsentInfoUpdate();
        
        if (canRequest) {
            // No need to load form, can request ads directly
            if (DebugFlags.enabled) {
                AdLog.d(TAG, "canRequestAds() is true, no need loadAndShow, return");
            }
            callback.onConsentResult(false, null, false);
            loading = false;
        } else {
            // Need to load consent form
            loadConsentForm(callback);
        }
    }
    
    /**
     * Handle consent info update error
     */
    public final void onConsentInfoUpdateError(ConsentCallback callback, FormError error) {
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "requestConsentInfoUpdate error: " + error.getMessage());
        }
        // fromInfoUpdate true lets the caller tell info-update errors apart from form-load errors.
        callback.onConsentResult(false, error, true);
        loading = false;
    }
    
    /**
     * Handle consent form loaded callback
     */
    public final void onConsentFormLoaded(ConsentCallback callback, ConsentForm form) {
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "loadConsentForm success");
        }
        // Stored before the callback so isFormAvailable is already true inside it.
        consentForm = form;
        // Notify caller - form is loaded but not shown yet
        callback.onConsentResult(true, null, false);
        // Cleared only after the callback returns, so a gatherConsent call made inside the
        // callback is rejected as already loading.
        loading = false;
    }
    
    /**
     * Handle consent form load error
     */
    public final void onConsentFormLoadError(ConsentCallback callback, FormError error) {
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "loadConsentForm errorCode: " + error.getErrorCode() + ", errorMessage: " + error.getMessage());
        }
        callback.onConsentResult(false, error, false);
        loading = false;
    }
    
    /**
     * Load consent form from UMP SDK
     */
    public final void loadConsentForm(ConsentCallback callback) {
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "loadConsentForm start");
        }
        // Result arrives through onConsentFormLoaded or onConsentFormLoadError, which both clear
        // loading.
        UserMessagingPlatform.loadConsentForm(
            context,
            form -> onConsentFormLoaded(callback, form),
            error -> onConsentFormLoadError(callback, error)
        );
    }
    
    /**
     * Check if we need to show consent form
     * This should be called after gatherConsent() to determine if showConsentForm() is needed
     * Based on UMP SDK's canRequestAds() result
     */
    public boolean needsFormCheck() {
        // Meaningful only once infoUpdated is true; before that it is still false from
        // construction.
        return needsForm;
    }
    
    /**
     * Show the consent form if available
     * If form is not available, invoke callback with error
     */
    public void showConsentForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentForm form = consentForm;
        if (form == null) {
            if (DebugFlags.enabled) {
                AdLog.d(TAG, "showConsentForm consentForm is null, return");
            }
            // With no form the listener is still called, with error code -1, so callers always get
            // a dismissal.
            listener.onConsentFormDismissed(new FormError(-1,""));
            return;
        }
        
        // Taken before showing so a form is shown at most once; showing again needs a fresh
        // gatherConsent.
        consentForm = null; // Clear reference before showing
        
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "showConsentForm start");
        }
        form.show(activity, listener);
    }
    
    /**
     * Show privacy options form (for settings menu)
     * This is used when user wants to change their consent choices
     */
    public void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener);
    }
}
