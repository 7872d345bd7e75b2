/*
 * Runs the Google UMP consent steps for an ad SDK and turns each outcome into an integer code for
 * the caller's listeners. `loadUmp` starts `ConsentManager.gatherConsent`, which updates consent
 * info and preloads the form. `checkUmp` later reads the singleton's shared flags
 * (`isInfoUpdated`, `needsFormCheck`, `isFormAvailable`). It either shows the form at once or
 * polls those flags on a worker thread and then decides on the main thread. After the consent form
 * or the privacy options form closes, the stored TCF string is decoded and a combined
 * ad-storage/vendor consent flag is passed to `onFirebaseReport`.
 */
package app.consent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptUmpCode;
import com.jalvator.ads.optAdApi.listener.OptUmpCheckListener;
import com.jalvator.ads.optAdApi.listener.OptUmpLoadListener;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import ads.foreground.TaskExecutor;
import com.iabtcf.decoder.TCString;
import debug.DebugFlags;

public class UmpHelper {
    private static final String TAG = "UmpHelper";
    
    // Cached country code
    public static String countryCode = "";

    /**
     * Worker-thread task started by `checkUmp` when a timeout is given. It sleeps in 500 ms steps
     * until the manager's flags show no form is needed or a form is ready, or until the timeout is
     * used up. It then hands the final decision to `TimeoutTask` on the main thread.
     */
    public static class PollTask implements Runnable {
        public final long timeoutMillis;
        public final ConsentManager manager;
        public final OptUmpCheckListener listener;
        public final Activity activity;

        public PollTask(long timeoutMillis, ConsentManager manager, OptUmpCheckListener listener, Activity activity) {
            this.timeoutMillis = timeoutMillis;
            this.manager = manager;
            this.listener = listener;
            this.activity = activity;
        }

        @Override
        public void run() {
            // Only sleep time is counted, so the real wait rounds up to a multiple of the
            // interval. For example, `timeoutMillis` = 1200 checks at 500, 1000 and 1500 ms, so
            // the wait can last up to about 1500 ms. A timeout of 500 or less gets exactly one
            // check.
            long waited = 0; // Milliseconds, Already waited
            long pollInterval = 500; // Milliseconds, Time between checks
            // Poll while waiting for consent info update OR form loading
            while (waited < timeoutMillis) {
                try {
                    Thread.sleep(pollInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                waited += pollInterval;
                // The checks follow the order in which `gatherConsent` sets state. `infoUpdated`
                // is set first, then `needsForm` from `canRequestAds`, and `consentForm` only
                // after a later successful load.
                if (!manager.isInfoUpdated()) {
                    // Still waiting for consent info update (requestConsentInfoUpdate in progress)
                    if (DebugFlags.enabled) {
                        AdLog.d(TAG, "checkUmp " + waited + "ms, waiting for Consent Info Update");
                    }
                } else if (!manager.needsFormCheck()) { // Based on UMP SDK's canRequestAds() result
                    if (DebugFlags.enabled) {
                        AdLog.d(TAG, "checkUmp " + waited + "ms, wait over, no need load form");
                    }
                    break;
                } else if (!manager.isFormAvailable()) {
                    if (DebugFlags.enabled) {
                        AdLog.d(TAG, "checkUmp " + waited + "ms, waiting for Form Available");
                    }
                } else {
                    if (DebugFlags.enabled) {
                        AdLog.d(TAG, "checkUmp " + waited + "ms, wait over, form is available");
                    }
                    break;
                }
            }

            // Posting the result means `TimeoutTask` and any form show run on the main thread,
            // whichever branch ended the loop.
            executor.TaskExecutor.getInstance().postToMainThread(new TimeoutTask(this));
        }

        public class TimeoutTask implements Runnable {
            public final PollTask pollTask;

            public TimeoutTask(PollTask pollTask) {
                this.pollTask = pollTask;
            }

            /**
             * Re-reads live state instead of trusting why the loop stopped. Consent already
             * granted wins first, even if the activity has gone. A finishing or destroyed activity
             * stops the flow before any form show. If info was updated but no form arrived, the
             * code is -205; if info was never updated, it is -206.
             */
            @Override
            public void run() {
                if (pollTask.manager.canRequestAds2()) {
                    finishCheckWithCode(201, pollTask.listener);
                } else if (pollTask.activity.isFinishing() || pollTask.activity.isDestroyed()) {
                    finishCheckWithCode(-207, pollTask.listener);
                } else if (pollTask.manager.isFormAvailable()) {
                    showConsentFormFromState(pollTask.manager, pollTask.activity, pollTask.listener);
                } else if (pollTask.manager.isInfoUpdated()) {
                    //UMP SDK 提示表单页不可用
                    if (DebugFlags.enabled) {
                        AdLog.d(TAG, "Form is not Available after timeout");
                    }
                    finishCheckWithCode(-205, pollTask.listener);
                } else {
                    if (DebugFlags.enabled) {
                        AdLog.d(TAG, "consent info is not updated after timeout");
                    }
                    finishCheckWithCode(-206, pollTask.listener);
                }
            }
        }
    }

    /**
     * Both wrappers only forward their arguments. `TimeoutTask` calls them as the exits of the
     * timed path.
     */
    public static void finishCheckWithCode(int rawCode, OptUmpCheckListener listener) {
        finishCheck(rawCode, listener);
    }

    public static void showConsentFormFromState(ConsentManager manager, Activity activity, OptUmpCheckListener listener) {
        showConsentDialog(manager, activity, listener);
    }

    /**
     * A null listener is allowed: the code is then only logged, when debug logging is on.
     */
    public static void finishCheck(int rawCode, OptUmpCheckListener listener) {
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "checkUmp End, code: " + OptUmpCode.getName(rawCode));
        }

        if (listener != null) {
            listener.onFinishCheck(rawCode);
        }
    }

    /**
     * Maps the outcome of a shown consent form to a check code. `success` is the `canRequestAds`
     * value read after dismissal, not whether the form was shown. Example: dismissed with no error
     * while ads still can't be requested gives -200. A `FormError(-1)` from
     * `ConsentManager.showConsentForm` with no stored form gives -205. Error codes 1 to 4 map to
     * -201 to -204, and any other code maps to -200.
     */
    public static int getCheckResultCode(boolean success, FormError error) {
        if (error != null) {
            if (error.getErrorCode() == -1) { // no consent form to show
                return -205;
            } else if (error.getErrorCode() == 1) {
                return -201;
            } else if (error.getErrorCode() == 2) {
                return -202;
            } else if (error.getErrorCode() == 3) {
                return -203;
            } else if (error.getErrorCode() == 4) {
                return -204;
            }
            return -200;
        } else {
            if (success) {
                return 200;
            }
            return -200;
        }
    }

    /**
     * Same pattern for the privacy options form, in the -300 range: a null error gives 300, and
     * error codes 1 to 4 give -301 to -304.
     */
    public static int getPrivacyOptionsCode(FormError error) {
        if (error != null) {
            if (error.getErrorCode() == 1) {
                return -301;
            } else if (error.getErrorCode() == 2) {
                return -302;
            } else if (error.getErrorCode() == 3) {
                return -303;
            } else if (error.getErrorCode() == 4) {
                return -304;
            }
            return -300;
        } else {
            return 300;
        }
    }

    /**
     * Ends the check in this order: consent already allows ads (201), the activity can't host a
     * dialog (-207), a preloaded form is shown now, and otherwise the code waits or fails. Every
     * path except the polling one calls the listener before this method returns.
     */
    public static void checkUmp(Activity activity, long timeoutMillis, OptUmpCheckListener listener) {
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "checkUmp Start");
        }
        // Get ConsentManager instance
        ConsentManager manager = ConsentManager.getInstance(activity);
        // Check if already have consent
        if (manager.canRequestAds2()) {
            finishCheck(201, listener);
            return;
        }
        
        if(activity.isFinishing() || activity.isDestroyed()) {
            finishCheck(-207, listener);
            return;
        }

        // Check if Consent Info Update completed and form is available
        if (manager.isFormAvailable()) {
            // Form is already available, show it directly
            showConsentDialog(manager, activity, listener);
            return;
        }

        // Wait for consent info update to complete (requestConsentInfoUpdate in progress)
        if (timeoutMillis > 0) {
            // Start polling with timeout
            TaskExecutor.execute(new PollTask(timeoutMillis, manager, listener, activity));
        } else {//Not Required
            // With no timeout there is no waiting. The code reports -205 if the info update
            // finished but no form is loaded, and -206 if the update has not finished.
            if (manager.isInfoUpdated()) {
                //UMP SDK 提示表单页不可用
                if (DebugFlags.enabled) {
                    AdLog.d(TAG, "checkUmp immediately, Form is not Available");
                }
                finishCheck(-205, listener);
            } else {
                if (DebugFlags.enabled) {
                    AdLog.d(TAG, "checkUmp immediately, consent info is not updated");
                }
                finishCheck(-206, listener);
            }
        }
    }

    /**
     * `onShowDialog` fires before `showConsentForm`. `ConsentManager` clears its stored form
     * before showing it, so a second `checkUmp` finds no form unless `gatherConsent` loads
     * another. If the form was taken in between, the manager calls the dismiss listener with
     * `FormError(-1)`, which becomes -205.
     */
    public static void showConsentDialog(ConsentManager manager, Activity activity, OptUmpCheckListener listener){
            // If consent is needed, show the form (dialog popup)
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "Form is Available, showConsentForm start");
        }
        if (listener != null) {
            listener.onShowDialog();
        }
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "Form onShowDialog");
        }
        manager.showConsentForm(activity, error -> onConsentFormResult(manager, activity, listener, error));
    }

    /**
     * Consent is reported only when the form closed without error and ads can now be requested.
     * The finish code is sent in every case, after that report.
     */
    public static void onConsentFormResult(ConsentManager manager, Activity activity, OptUmpCheckListener listener, FormError error){
        boolean canRequest = manager.canRequestAds2();
        if (error == null && canRequest) {
            reportConsentStatus(activity, true, listener);
        }
        finishCheck(getCheckResultCode(canRequest, error), listener);
    }

    /**
     * The lambda runs at once on the calling thread. It reads the TCF string the UMP SDK keeps in
     * default shared preferences under the standard IABTCF key.
     */
    public static void reportConsentStatus(Activity activity, boolean fromConsentForm, OptUmpCheckListener listener) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        Runnable work = () -> reportTcfConsent(prefs, "IABTCF_TCString", fromConsentForm, listener);
        work.run();
    }

    public static void reportTcfConsent(SharedPreferences prefs, String key, boolean fromConsentForm, OptUmpCheckListener listener) {
        try {
            // On API levels up to and including N (24), no report is made and the listener's
            // `onFirebaseReport` is not called.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                return;
            }

            String tcString = prefs.getString(key, "");
            if (DebugFlags.enabled) {
                AdLog.d(TAG, "TCF String: " + tcString);
            }
            // A missing or empty string also skips the report. Any decode failure is caught by the
            // catch below, so a malformed string silently produces no report either.
            if (tcString.isEmpty()) return;
            // Check TCF purpose 1
            boolean isAllow = TCString.decode(tcString).getPurposesConsent().contains(1);
            // Check vendor 755 (Google)
            boolean GFConsent = TCString.decode(tcString).getVendorConsent().contains(755);
            if (DebugFlags.enabled) {
                AdLog.d(TAG, "onFirebaseReport adStorageAllowed: " + isAllow + ", googleConsent: " + GFConsent);
            }
            if (listener != null) {
                // Reports true only when both purpose 1 consent and the vendor consent are
                // present.
                listener.onFirebaseReport((isAllow && GFConsent));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Clears the stored consent state through the SDK. The cached `ConsentManager` flags
     * (`infoUpdated`, `needsForm`, `consentForm`) are left as they are.
     */
    public static void resetConsent(Context context) {
        UserMessagingPlatform.getConsentInformation(context).reset();
    }

    /**
     * If the SDK status is not REQUIRED, the flow ends with -305 and no form is shown. That code
     * goes straight to the listener rather than through `finishCheck`, so it is logged here
     * separately.
     */
    public static void showPrivacyOptionsFormFlow(Activity activity, OptUmpCheckListener listener) {
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "showPrivacyOptionsForm Start");
        }

        // 使用 UMP SDK 官方 API 检查隐私选项是否可用
        // PrivacyOptionsRequirementStatus.REQUIRED 表示需要显示隐私选项
        if (!isPrivacyOptionsRequired(activity)) {
            if (DebugFlags.enabled) {
                AdLog.d(TAG, "showPrivacyOptionsForm End, code: " + OptUmpCode.getName(-305));
            }
            if (listener != null) {
                listener.onFinishCheck(-305);
            }
            return;
        }
        
        if(listener != null)
        {
            listener.onShowDialog();
        }
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "showPrivacyOptionsForm onShowDialog");
        }
        
        ConsentManager.getInstance(activity).showPrivacyOptionsForm(activity, formError -> onPrivacyFormDismissed(activity, listener, formError));
    }

    /**
     * Consent is reported after every dismissal, errors included, because the user may have
     * changed their choices. The `fromConsentForm` argument is false here.
     */
    public static void onPrivacyFormDismissed(Activity activity, OptUmpCheckListener listener, FormError formError) {
        // 隐私选项表单关闭后，检查用户是否授予了广告同意
        // 如果用户更改了同意设置，需要更新数据
        reportConsentStatus(activity, false, listener);

        int finishCode = getPrivacyOptionsCode(formError);

        if (DebugFlags.enabled) {
            AdLog.d(TAG, "showPrivacyOptionsForm End, code: " + OptUmpCode.getName(finishCode));
        }
        if (listener != null) {
            listener.onFinishCheck(finishCode);
        }
    }

    //Gets whether an advertising consent message form is required
    public static boolean isConsentRequired(Context context) {
        // Once an info update has completed, the SDK's privacy-options status decides. Before
        // that, the answer comes from the local country list. The two sources can disagree for the
        // same device.
        ConsentManager manager = ConsentManager.getInstance(context);
        if(manager.isInfoUpdated())
        {
            boolean isCMPCountry = manager.isPrivacyOptionsRequired();
            if (DebugFlags.enabled) {
                AdLog.d(TAG, "consentInfo is Updated, isCMPCountry = isPrivacyOptionsRequired : " + isCMPCountry);
            }
            return isCMPCountry;
        }
        else {
            boolean isCMPCountry = isLocalCMPCountry(context);
            if (DebugFlags.enabled) {
                AdLog.d(TAG, "consentInfo is Not Updated, isCMPCountry = isLocalCMPCountry : " + isCMPCountry);
            }
            return isCMPCountry;
        }
    }
    
    /**
     * Check if the country is in the list of countries that require CMP consent
     */
    public static boolean isLocalCMPCountry(Context context) {
        // The list is rebuilt on each call. The match ignores case, and an empty country code
        // never matches, so an unknown country counts as not requiring consent.
        List<String> CMP_COUNTRY_LIST = Arrays.asList(
            "AT", "BE", "BG", "CY", "CZ", "HR", "DK", 
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", 
            "IT", "LV", "RO", "LT", "LU", "MT", "NL", 
            "PL", "PT", "SK", "SI", "ES", "SE", "GB", "CH",
            "IS", "LI", "NO"
        );
        String countryCode = getCachedCountryCode(context);
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "isCMPCountry countryCode: " + countryCode);
        }
        for (String code : CMP_COUNTRY_LIST) {
            if (countryCode.equalsIgnoreCase(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if privacy options are required (using UMP SDK official API)
     */
    public static boolean isPrivacyOptionsRequired(Context context) {
        boolean required = ConsentManager.getInstance(context).isPrivacyOptionsRequired();
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "isPrivacyOptionsRequired : " + required);
        }
        return required;
    }

    public static boolean isUSCountry(Context context) {
        // This is an exact match on "US" against the same cached code, so an empty code gives
        // false.
        return "US".equalsIgnoreCase(getCachedCountryCode(context));
    }

    /**
     * The method reads and writes the static field without synchronization. Concurrent first calls
     * may each run the lookup, but they store the same kind of result.
     */
    public static String getCachedCountryCode(Context context) {
        if (!countryCode.isEmpty()) {
            return countryCode;
        }
        else {
            countryCode = getCountryCode(context);
            return countryCode;
        }
    }

    /**
     * Sources are tried in this order: SIM country, default locale, first configuration locale,
     * network country. The first non-empty one is used. Each result is upper-cased with
     * `Locale.US`, so comparisons don't depend on the device's default locale. If every source is
     * empty, the result is an empty string.
     */
    public static String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            if (DebugFlags.enabled) {
                AdLog.d(TAG, "getCountryCode no find");
            }
            return "";
        }

        String code = tm.getSimCountryIso();
        if (!TextUtils.isEmpty(code)) {
            if (DebugFlags.enabled) {
                AdLog.d(TAG, "getCountryCode simCountryIso: " + code);
            }
            return code.toUpperCase(Locale.US);
        }
        code = Locale.getDefault().getCountry();
        if (!TextUtils.isEmpty(code)) {
            if (DebugFlags.enabled) {
                AdLog.d(TAG, "getCountryCode Locale: " + code);
            }
            return code.toUpperCase(Locale.US);
        }
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = resources.getConfiguration();
        LocaleList localeList = configuration.getLocales();
        if (localeList.size() > 0) {
            Locale locale = localeList.get(0);
            code = locale.getCountry();
            if (!TextUtils.isEmpty(code)) {
                if (DebugFlags.enabled) {
                    AdLog.d(TAG, "getCountryCode locales first: " + code);
                }
                return code.toUpperCase(Locale.US);
            }
        }
        code = tm.getNetworkCountryIso();
        if (!TextUtils.isEmpty(code)) {
            if (DebugFlags.enabled) {
                AdLog.d(TAG, "getCountryCode networkCountryIso: " + code);
            }
            return code.toUpperCase(Locale.US);
        }
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "getCountryCode no find");
        }
        return "";
    }

    public static void loadUmp(Activity activity, String debugDeviceHashId, OptUmpLoadListener loadListener) {
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "loadUmp Start" + (debugDeviceHashId != null ? ", debugDeviceHashId: " + debugDeviceHashId : ""));
        }
        // The application context is passed, so the singleton holds no reference to the activity.
        // The activity itself still goes to `gatherConsent` for the info request and debug
        // settings.
        Context appContext = activity.getApplicationContext();
        ConsentManager consentManager = ConsentManager.getInstance(appContext);
        consentManager.gatherConsent(activity, debugDeviceHashId, new ConsentManager.ConsentCallback() {
            @Override
            public void onConsentResult(boolean success, FormError error, boolean fromInfoUpdate) {
                // Each terminal result of `gatherConsent` reaches this code once. That includes
                // the immediate returns when a load is already running or a form is already
                // stored.
                int code = getLoadResultCode(success, error, fromInfoUpdate);

                if (DebugFlags.enabled) {
                    AdLog.d(TAG, "loadUmp End, code: " + OptUmpCode.getName(code));
                }
                if (loadListener != null) {
                    loadListener.onAdLoadEnd(code);
                }
            }

            @Override
            public void onConsentInfoUpdate() {
                // This callback is called when consent info update completes
                UmpHelper.isPrivacyOptionsRequired(appContext);
                if (DebugFlags.enabled) {
                    AdLog.d(TAG, "loadUmp onConsentInfoUpdate");
                }
                if (loadListener != null) {
                    loadListener.onConsentInfoUpdate();
                }
            }
        });
    }

    public static int getLoadResultCode(boolean success, FormError error, boolean fromInfoUpdate) {
        return getLoadCode(success, error, fromInfoUpdate);
    }

    /**
     * Maps `gatherConsent` results to load codes: a stored or newly loaded form gives 100, and the
     * "already loading" `FormError(-1)` gives 101. No error and no form gives 102, which is the
     * case when `canRequestAds` is already true. `fromInfoUpdate` separates info-update failures
     * from form-load failures. Example: error code 2 during the info update gives -106, but -102
     * during the form load. Other error codes give -100.
     */
    public static int getLoadCode(boolean success, FormError error, boolean fromInfoUpdate) {
        if (success) {
            return 100;
        } else {
            if (error != null) {
                if (error.getErrorCode() == -1) { // already loading
                    return 101;
                } else if (error.getErrorCode() == 1) {
                    return fromInfoUpdate ? -105 : -101;
                } else if (error.getErrorCode() == 2) {
                    return fromInfoUpdate ? -106 : -102;
                } else if (error.getErrorCode() == 3) {
                    return fromInfoUpdate ? -107 : -103;
                } else if (error.getErrorCode() == 4) {
                    return fromInfoUpdate ? -108 : -104;
                }
                return -100;
            } else {
                return 102;
            }
        }
    }
}
