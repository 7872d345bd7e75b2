/*
 * Builds analytics events for the ad SDK's lifecycle and sends them: config and version updates,
 * registration, initialization, sessions, requests, price enquiries, impressions, clicks, closes,
 * rewards and show results. All methods are static, and the class holds no state beyond the log
 * TAG. Many methods take an OptAdInfoInner and return early when it is null. These copy its extra
 * info into a fresh event, overwrite the identity fields (placement, instance, network, ad type,
 * bid type), and add sub-network ids when a wrapped instance is given. Revenue-bearing events
 * divide a per-thousand price by 1000 at nine decimal places before sending it through
 * EventReporter.reportEvent. reportShouldShow also inspects ad caches to count ready ads, and
 * reportTestEvent bypasses EventReporter to hand a JSON array straight to the host's
 * EventCallback.
 */
package ad.report;

import ads.mediation.MediationAdBase;
import ad.cache.AdCacheUtils;
import ad.cache.BidCache;
import ad.cache.NativeCache;
import ad.cache.InterstitialCache;
import ad.cache.SplashCache;
import ad.cache.BannerCache;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.Pair;

import androidx.annotation.Nullable;

import ad.placement.PlacementAdCache;
import adconfig.AdConfigManager;
import adconfig.SdkInitializer;
import app.context.AppContextProvider;
import ads.bidding.BidInfo;
import ads.cache.ActualAdHolder;
import ads.config.AdSdk;
import ads.fetch.ConfigManager;
import ads.fetch.GlobalConfig2;
import ads.foreground.ActivityTracker;
import ad.load.LimitType;
import ads.load.AdPool;
import ads.loader.ImpressionTracker;
import ads.parse.ValueParser;
import network.NetworkUtils;
import ads.placement.AppOpenCacheSingleton;
import ads.placement2.BannerCacheManager;
import ads.placement3.AdLoadManager;
import ads.placement4.AdManager;
import ads.config.ConfigResponse2;
import ads.config.GlobalSettings;
import extra.AdLoadInfo;
import ads.revenue.RevenueTracker;
import config.AdConfigHolder;
import ads.storage.LocalStore;
import ads.util.AdResult;
import app.collect.AdKeys;
import app.report.EventReporter;
import app.report.LogHelper;
import analytics.event.AdAnalysisEvent;
import analytics.event.AdBidInstanceEvent;
import analytics.event.AdBreakEndEvent;
import analytics.event.AdBreakStartEvent;
import analytics.event.AdClickEvent;
import analytics.event.AdCloseEvent;
import analytics.event.AdEnquiryPriceEvent;
import analytics.event.AdImpressionEvent;
import analytics.event.AdRequestEvent;
import analytics.event.AdRequestStatusEvent;
import analytics.event.AdRevenueEvent;
import analytics.event.AdRewardEvent;
import analytics.event.AdSceneEvent;
import analytics.event.AdShouldShowEvent;
import analytics.event.AdShowResultEvent;
import analytics.event.AttributionEvent;
import analytics.event.ConnectionEvent;
import analytics.event.InitializeEvent;
import analytics.event.InteractLaunchEvent;
import analytics.event.RegisterEvent;
import analytics.event.SessionEvent;
import analytics.event.UpdateConfigEvent;
import analytics.event.UpdateVersionEvent;
import debug.DebugFlags;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;
import com.jalvator.ads.optAdApi.helper.EventCallback;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers use the static methods directly; debug log lines are written only while
 * DebugFlags.enabled is true, so release builds skip the string building.
 */
public class AdEventUtil {
    public static final String TAG = "AdEventUtil";

    /**
     * Sends an UpdateConfigEvent with no fields filled in by this method.
     */
    public static void reportUpdateConfig() {
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "埋点触发: onUpdateConfig");
        }
        EventReporter.reportEvent(new UpdateConfigEvent());
    }

    /**
     * Sends an UpdateVersionEvent with no fields filled in by this method.
     */
    public static void reportUpdateVersion() {
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "埋点触发: onUpdateVersion");
        }
        EventReporter.reportEvent(new UpdateVersionEvent());
    }

    public static void reportCallbackNoop(AdLoadInfo loadInfo) {
    }

    /**
     * Records a waterfall request outcome. showTime is stored as the event's requestTime, and the
     * boolean becomes status, e.g. success=false gives status 0.
     */
    public static void reportWaterfallRequestResult(long showTime, boolean success, AdLoadInfo loadInfo) {
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "埋点触发: onWaterfallRequestResult isSuccess=" + success);
        }
        AdRequestStatusEvent event = new AdRequestStatusEvent();
        // copyFrom runs before the assignments below, so for any field it also fills, the explicit
        // values set afterwards take precedence.
        event.copyFrom(loadInfo);
        event.requestTime = showTime;
        event.status = success ? 1 : 0;
        EventReporter.reportEvent(event);
    }

    /**
     * Sends RegisterEvent only while the key_has_report_register flag in LocalStore's preferences
     * is false, then sets that flag to true.
     */
    public static void reportRegisterOnce(Context context) {
        SharedPreferences prefs = LocalStore.getPreferences(context);
        // A null preferences object counts as not yet reported, so the event is sent and
        // putBoolean is still attempted.
        boolean reported = prefs != null && prefs.getBoolean("key_has_report_register", false);
        if (!reported) {
            if (DebugFlags.enabled) {
                AdLog.d(TAG, "埋点触发: register");
            }
            EventReporter.reportEvent(new RegisterEvent());
            // The flag is written after the event has been handed to EventReporter; a stop between
            // the two calls means the next call reports again.
            LocalStore.putBoolean(context, "key_has_report_register", true);
        }
    }

    public static void prepareReport(Context context) {
    }

    /**
     * Sends an InteractLaunchEvent with no fields filled in by this method.
     */
    public static void reportInteractLaunch() {
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "埋点触发: interactLaunch");
        }
        EventReporter.reportEvent(new InteractLaunchEvent());
    }

    /**
     * Reports a reward grant. placementId is stored as sceneName while showPlacementId becomes the
     * event's placementId, the same split used by the other per-ad reporters here.
     */
    public static void reportAdAward(OptAdInfoInner adInfo, String placementId, OptAdInfoInner.WrappedInstance wrappedInstance, int awardNum, String showPlacementId) {
        if (adInfo == null) {
            return;
        }
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "埋点触发: onAdAward showPlacementId=" + showPlacementId + " awardNum=" + awardNum);
        }
        AdRewardEvent event = new AdRewardEvent();
        event.copyFrom(adInfo.getAdExtraInfo());
        event.placementId = showPlacementId;
        event.instanceId = adInfo.getInstanceId();
        event.adnId = adInfo.getPlatformId();
        event.adType = adInfo.getAdType();
        event.bidType = adInfo.getBidType();
        event.sceneName = placementId;
        event.awardNum = awardNum;
        // Sub-network and sub-instance ids are set only when the ad ran through a wrapped
        // instance; otherwise they keep whatever copyFrom left in them.
        if (wrappedInstance != null) {
            event.subAdnId = wrappedInstance.getAdnId();
            event.subInstanceId = wrappedInstance.getInstanceId();
        }
        EventReporter.reportEvent(event);
    }

    /**
     * Reports a click. clickTimeMillis becomes adClickTime, sinceLoadMillis becomes loadTime, and
     * requestId is passed through unchanged.
     */
    public static void reportAdClick(OptAdInfoInner adInfo, String placementId, OptAdInfoInner.WrappedInstance wrappedInstance, long clickTimeMillis, long sinceLoadMillis, String showPlacementId, String requestId) {
        if (adInfo == null) {
            return;
        }
        if (DebugFlags.enabled) {
            LogHelper.log("埋点触发: onAdClick showPlacementId=", showPlacementId, TAG);
        }
        // ActivityTracker receives the clicked ad, scene, wrapped instance and show placement
        // before the event is built or sent.
        ActivityTracker.getInstance().setAdInfo(adInfo, placementId, wrappedInstance, showPlacementId);
        AdClickEvent event = new AdClickEvent();
        event.copyFrom(adInfo.getAdExtraInfo());
        event.placementId = showPlacementId;
        event.instanceId = adInfo.getInstanceId();
        event.sceneName = placementId;
        event.adnId = adInfo.getPlatformId();
        event.adType = adInfo.getAdType();
        event.adClickTime = clickTimeMillis;
        event.loadTime = sinceLoadMillis;
        event.bidType = adInfo.getBidType();
        event.requestId = requestId;
        if (wrappedInstance != null) {
            event.subAdnId = wrappedInstance.getAdnId();
            event.subInstanceId = wrappedInstance.getInstanceId();
        }
        EventReporter.reportEvent(event);
    }

    /**
     * Reports a close with closeTimeMillis as closeTime; the subErrorMessage argument is stored in
     * the event's requestId field.
     */
    public static void reportAdClose(OptAdInfoInner adInfo, String placementId, OptAdInfoInner.WrappedInstance wrappedInstance, long closeTimeMillis, String showPlacementId, String subErrorMessage) {
        if (adInfo == null) {
            return;
        }
        if (DebugFlags.enabled) {
            LogHelper.log("埋点触发: onAdClose showPlacementId=", showPlacementId, TAG);
        }
        AdCloseEvent event = new AdCloseEvent();
        event.copyFrom(adInfo.getAdExtraInfo());
        event.placementId = showPlacementId;
        event.instanceId = adInfo.getInstanceId();
        event.sceneName = placementId;
        event.adnId = adInfo.getPlatformId();
        event.adType = adInfo.getAdType();
        event.closeTime = closeTimeMillis;
        event.bidType = adInfo.getBidType();
        event.requestId = subErrorMessage;
        if (wrappedInstance != null) {
            event.subAdnId = wrappedInstance.getAdnId();
            event.subInstanceId = wrappedInstance.getInstanceId();
        }
        EventReporter.reportEvent(event);
    }

    /**
     * Sends two events describing where an ad leads: an AdAnalysisEvent with ids and one chosen
     * target link, and a ConnectionEvent with the raw link fields as a JSON string. adResult is
     * read without a null check, so callers must pass a non-null value. errorMessage serves as the
     * request id of both events.
     */
    public static void reportAdDataPick(AdResult adResult, String errorMessage, int errorCode, int subAdnId, Integer subInstanceId, Double dynamicFloorPrice, Boolean isDynamicFloor) {

        String packageName = adResult.packageName;
        // A package name counts as missing when it is null, empty, or the literal text "null" in
        // any letter case, so "NULL" is treated as absent.
        boolean noPackage = packageName == null || packageName.isEmpty() || "null".equalsIgnoreCase(packageName);

        String clickUrl = adResult.clickUrl;
        boolean noClickUrl = TextUtils.isEmpty(clickUrl);
        // Reporting stops only when both the package name and the click URL are missing; either
        // one is enough to continue.
        if (noPackage && noClickUrl) {
            if (DebugFlags.enabled) {
                AdLog.d("AdEventUtil", "[OMAdSdk] [AdDataPick] 无包名且无点击链接");
            }
            return;
        }
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "埋点触发: onAdDataPick requestId=" + errorMessage + " adType=" + errorCode);
        }
        AdAnalysisEvent analysisEvent = new AdAnalysisEvent();
        // The arguments land in the analysis fields as written here: subAdnId in aid, errorCode in
        // ape, subInstanceId in said, dynamicFloorPrice in bta and isDynamicFloor in bpe.
        analysisEvent.aid = subAdnId;
        analysisEvent.ape = errorCode;
        analysisEvent.pnm = packageName;
        analysisEvent.said = subInstanceId;
        analysisEvent.requestId = errorMessage;
        analysisEvent.bta = dynamicFloorPrice;
        analysisEvent.bpe = isDynamicFloor;
        // mid is parsed from the first usable link in the order deep link, fallback URL, app URL,
        // store URL, where usable means non-empty and not the text "null". For example, with an
        // empty deep link and a fallback URL present, the fallback URL is used even when a store
        // URL also exists. If no link is usable, mid stays null.
        if (!TextUtils.isEmpty(adResult.deepLink) && !"null".equalsIgnoreCase(adResult.deepLink)) {
            analysisEvent.mid = ValueParser.parseValue(adResult.deepLink);
        } else if (!TextUtils.isEmpty(adResult.fallbackUrl) && !"null".equalsIgnoreCase(adResult.fallbackUrl)) {
            analysisEvent.mid = ValueParser.parseValue(adResult.fallbackUrl);
        } else if (!TextUtils.isEmpty(adResult.appUrl) && !"null".equalsIgnoreCase(adResult.appUrl)) {
            analysisEvent.mid = ValueParser.parseValue(adResult.appUrl);
        } else if (!TextUtils.isEmpty(adResult.storeUrl) && !"null".equalsIgnoreCase(adResult.storeUrl)) {
            analysisEvent.mid = ValueParser.parseValue(adResult.storeUrl);
        } else {
            analysisEvent.mid = null;
        }

        ConnectionEvent connectionEvent = new ConnectionEvent();
        // The connection event carries the same request id as the analysis event, so the two
        // records can be matched.
        connectionEvent.requestId = errorMessage;
        JSONObject conJson = new JSONObject();
        try {
            // Each field is written only when its AdKeys constant is non-empty, so a blank key
            // name drops that field from the JSON.
            if (!TextUtils.isEmpty(AdKeys.KEY_SOURCE)) {
                conJson.put(AdKeys.KEY_SOURCE, adResult.sourceName);
            }
            // The click URL is added only when the package name is missing under the same null,
            // empty or "null" rule used above.
            if ((TextUtils.isEmpty(adResult.packageName) || "null".equalsIgnoreCase(adResult.packageName)) && !TextUtils.isEmpty(AdKeys.KEY_CLICK_URL)) {
                conJson.put(AdKeys.KEY_CLICK_URL, adResult.clickUrl);
            }
            if (!TextUtils.isEmpty(AdKeys.KEY_STORE_URL)) {
                conJson.put(AdKeys.KEY_STORE_URL, adResult.storeUrl);
            }
            if (!TextUtils.isEmpty(AdKeys.KEY_DEEP_LINK)) {
                conJson.put(AdKeys.KEY_DEEP_LINK, adResult.deepLink);
            }

            if (!TextUtils.isEmpty(AdKeys.KEY_FALLBACK_URL)) {
                conJson.put(AdKeys.KEY_FALLBACK_URL, adResult.fallbackUrl);
            }

            if (!TextUtils.isEmpty(AdKeys.KEY_PACKAGE_NAME)) {
                conJson.put(AdKeys.KEY_PACKAGE_NAME, adResult.packageName);
            }

            if (!TextUtils.isEmpty(AdKeys.KEY_EXTRA_INFO)) {
                conJson.put(AdKeys.KEY_EXTRA_INFO, adResult.extraInfo);
            }
            if (!TextUtils.isEmpty(AdKeys.KEY_APP_URL)) {
                conJson.put(AdKeys.KEY_APP_URL, adResult.appUrl);
            }
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, so it reaches the caller and neither event is
            // sent.
            throw new RuntimeException(e);
        }
        connectionEvent.con = conJson.toString();
        // The analysis event is sent first, then the connection event.
        EventReporter.reportEvent(analysisEvent);
        EventReporter.reportEvent(connectionEvent);
    }

    /**
     * Sends an AdBreakStartEvent with breakTimeMillis as breakTime; reportAdShowClick builds the
     * matching AdBreakEndEvent with the same fields.
     */
    public static void reportAdErrorClick(OptAdInfoInner adInfo, String placementId, OptAdInfoInner.WrappedInstance wrappedInstance, long breakTimeMillis, String showPlacementId) {
        if (adInfo == null) {
            return;
        }
        if (DebugFlags.enabled) {
            LogHelper.log("埋点触发: onAdErrorClick showPlacementId=", showPlacementId, TAG);
        }
        AdBreakStartEvent event = new AdBreakStartEvent();
        event.copyFrom(adInfo.getAdExtraInfo());
        event.placementId = showPlacementId;
        event.instanceId = adInfo.getInstanceId();
        event.sceneName = placementId;
        event.adnId = adInfo.getPlatformId();
        event.adType = adInfo.getAdType();
        event.breakTime = breakTimeMillis;
        event.bidType = adInfo.getBidType();
        if (wrappedInstance != null) {
            event.subAdnId = wrappedInstance.getAdnId();
            event.subInstanceId = wrappedInstance.getInstanceId();
        }
        EventReporter.reportEvent(event);
    }

    /**
     * Sends an AdBreakEndEvent; unlike the start report, its debug line also logs the break time.
     */
    public static void reportAdShowClick(OptAdInfoInner adInfo, String placementId, OptAdInfoInner.WrappedInstance wrappedInstance, long breakTimeMillis, String showPlacementId) {
        if (adInfo == null) {
            return;
        }
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "埋点触发: onAdShowClick showPlacementId=" + showPlacementId + " breakTime=" + breakTimeMillis);
        }
        AdBreakEndEvent event = new AdBreakEndEvent();
        event.copyFrom(adInfo.getAdExtraInfo());
        event.placementId = showPlacementId;
        event.instanceId = adInfo.getInstanceId();
        event.sceneName = placementId;
        event.adnId = adInfo.getPlatformId();
        event.adType = adInfo.getAdType();
        event.breakTime = breakTimeMillis;
        event.bidType = adInfo.getBidType();
        if (wrappedInstance != null) {
            event.subAdnId = wrappedInstance.getAdnId();
            event.subInstanceId = wrappedInstance.getInstanceId();
        }
        EventReporter.reportEvent(event);
    }

    /**
     * Sends an AttributionEvent holding the media source and return value exactly as given;
     * neither is checked, so nulls pass through.
     */
    public static void reportCustomerChannel(String mediaSource, String returnValue) {
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "埋点触发: onCustomerChannel");
        }
        AttributionEvent event = new AttributionEvent();
        event.mediaSource = mediaSource;
        event.returnValue = returnValue;
        EventReporter.reportEvent(event);
    }

    /**
     * Stores initialization success as 1 and failure as 0.
     */
    public static void reportInitialize(boolean isSuccess) {
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "埋点触发: onInitialize isSuccess=" + isSuccess);
        }
        InitializeEvent event = new InitializeEvent();
        event.success = isSuccess ? 1 : 0;
        EventReporter.reportEvent(event);
    }

    /**
     * Sends an AdBidInstanceEvent for a banner fill. It sets no placement or scene fields, only
     * ids from adInfo and the optional wrapped instance.
     */
    public static void reportInstanceBannerFillRefresh(OptAdInfoInner adInfo, OptAdInfoInner.WrappedInstance wrappedInstance) {
        if (adInfo == null) {
            return;
        }
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "埋点触发: onInstanceBannerFillRefresh");
        }
        AdBidInstanceEvent event = new AdBidInstanceEvent();
        event.copyFrom(adInfo.getAdExtraInfo());
        event.instanceId = adInfo.getInstanceId();
        event.adnId = adInfo.getPlatformId();
        event.adType = adInfo.getAdType();
        event.bidType = adInfo.getBidType();
        if (wrappedInstance != null) {
            event.subAdnId = wrappedInstance.getAdnId();
            event.subInstanceId = wrappedInstance.getInstanceId();
        }
        EventReporter.reportEvent(event);
    }

    /**
     * Reports revenue for a banner show refresh. The ad type comes from getPlacementAdType instead
     * of getAdType, and currency and precision come from adInfo.
     */
    public static void reportInstanceBannerShowRefresh(OptAdInfoInner adInfo, OptAdInfoInner.WrappedInstance wrappedInstance, String placementName, String showPlacementId) {
        if (adInfo == null) {
            return;
        }
        if (DebugFlags.enabled) {
            LogHelper.log("埋点触发: onInstanceBannerShowRefresh showPlacementId=", showPlacementId, TAG);
        }
        AdRevenueEvent event = new AdRevenueEvent();
        event.copyFrom(adInfo.getAdExtraInfo());
        event.placementId = showPlacementId;
        event.instanceId = adInfo.getInstanceId();
        event.adnId = adInfo.getPlatformId();
        event.adType = adInfo.getPlacementAdType();
        event.sceneName = placementName;
        if (wrappedInstance != null) {
            event.subAdnId = wrappedInstance.getAdnId();
            event.subInstanceId = wrappedInstance.getInstanceId();
        }
        double reportEcpm = adInfo.getReportEcpm();
        String currency = adInfo.getRealCurrency();
        int precision = adInfo.getRealPrecision();
        // Converts the per-thousand price to one impression with nine decimals and half-up
        // rounding. For example, 2.5 becomes 0.0025; a result below 0.0000000005 rounds to 0.
        reportEcpm = new BigDecimal(reportEcpm).divide(new BigDecimal(1000), 9, BigDecimal.ROUND_HALF_UP).doubleValue();
        event.revenue = reportEcpm;
        event.currency = currency;
        event.precision = precision;
        EventReporter.reportEvent(event);
    }

    public static void reportInstanceNoop(OptAdInfoInner adInfo) {
    }

    /**
     * Reports a price enquiry. On success the ecpm field gets the report eCPM as is, not divided
     * by 1000 as in the revenue reporters; on failure it is 0 whatever adInfo holds.
     */
    public static void reportInstanceEnquiryPriceResult(OptAdInfoInner adInfo, long responseTime, boolean success) {
        if (adInfo == null) {
            return;
        }
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "埋点触发: onInstanceEnquiryPriceResult success=" + success);
        }
        AdEnquiryPriceEvent event = new AdEnquiryPriceEvent();
        event.copyFrom(adInfo.getAdExtraInfo());
        event.instanceId = adInfo.getInstanceId();
        event.adnId = adInfo.getPlatformId();
        event.adType = adInfo.getAdType();
        event.bidType = adInfo.getBidType();
        double price = success ? adInfo.getReportEcpm() : 0;
        event.ecpm = price;
        event.responseTime = responseTime;
        event.success = success ? 1 : 0;
        EventReporter.reportEvent(event);
    }

    public static void reportInstanceNoopTwo(long ruleId, String extraInfo, String placementId, OptAdInfoInner adInfo, LimitType limitType, int limitResult) {
    }

    /**
     * Reports one instance request. showTime becomes requestTime, success becomes status 1 or 0,
     * and errorMessage is stored as requestId.
     */
    public static void reportInstanceRequestStatus(OptAdInfoInner adInfo, long showTime, OptAdInfoInner.WrappedInstance wrappedInstance, boolean success, String errorMessage) {
        if (adInfo == null) {
            return;
        }
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "埋点触发: onInstanceRequestStatus isSuccess=" + success);
        }
        AdRequestEvent event = new AdRequestEvent();
        event.copyFrom(adInfo.getAdExtraInfo());
        event.instanceId = adInfo.getInstanceId();
        event.adnId = adInfo.getPlatformId();
        event.adType = adInfo.getAdType();
        event.bidType = adInfo.getBidType();
        event.requestTime = showTime;
        event.status = success ? 1 : 0;
        event.requestId = errorMessage;
        if (wrappedInstance != null) {
            event.subAdnId = wrappedInstance.getAdnId();
            event.subInstanceId = wrappedInstance.getInstanceId();
        }
        EventReporter.reportEvent(event);
    }

    public static void reportPlacementNoop(long param1, String param2, String param3, int param4, UUID param5, @Nullable OptAdInfoInner adInfo, String param6, boolean param7) {
    }

    /**
     * Reports an impression with revenue. A price at or below 1e-10 is treated as zero and
     * suppresses the event, except in debug builds.
     */
    public static void reportPingBack(OptAdInfoInner adInfo, String placementName, OptAdSceneType sceneType, String requestId, double ecpm, boolean isDynamicFloor, OptAdInfoInner.WrappedInstance wrappedInstance, String showPlacementId) {
        if (adInfo == null) {
            return;
        }
        // In debug builds a zero price is replaced by 0.01, which later yields revenue 0.00001;
        // the same input in a release build returns at the next check.
        if (DebugFlags.enabled && ecpm <= 1e-10) {
            ecpm = 0.01; // 调试模式下默认值
        }
        if (ecpm <= 1e-10) {
            return;
        }
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "埋点触发: onPingBack showPlacementId=" + showPlacementId + " ecpmValue=" + ecpm);
        }
        AdImpressionEvent event = new AdImpressionEvent();
        event.copyFrom(adInfo.getAdExtraInfo());
        event.placementId = showPlacementId;
        event.instanceId = adInfo.getInstanceId();
        event.adnId = adInfo.getPlatformId();
        event.adType = adInfo.getAdType();
        event.sceneName = placementName;
        event.sceneType = sceneType;
        event.requestId = requestId;
        if (wrappedInstance != null) {
            event.subAdnId = wrappedInstance.getAdnId();
            event.subInstanceId = wrappedInstance.getInstanceId();
        }
        // A dynamic floor sets dynamicFloorPrice to 1; otherwise the field keeps whatever copyFrom
        // gave it.
        if (isDynamicFloor) {
            event.dynamicFloorPrice = 1;
        }
        // new BigDecimal(double) takes the exact binary value of ecpm before dividing, so 2.0
        // gives 0.002 while a value like 0.1 is rounded from its full binary expansion.
        event.revenue = new BigDecimal(ecpm).divide(new BigDecimal(1000), 9, BigDecimal.ROUND_HALF_UP).doubleValue();
        EventReporter.reportEvent(event);
    }

    public static void reportStubOne(String placementId, int adType, String scene) {
    }

    public static void reportStubTwo(String placementId, int adType, String scene, boolean ready) {
    }

    public static void reportStubThree(String placementKey, AdLoadInfo adExtraInfo, String request, LongSparseArray<BidInfo> bidInfos, long elapsedMs) {
    }

    /**
     * Sends a SessionEvent with the type, id and duration as given, without validation.
     */
    public static void reportSession(int sessionType, String sessionId, long duration) {
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "埋点触发: onSession type=" + sessionType);
        }
        SessionEvent event = new SessionEvent();
        event.type = sessionType;
        event.sessionId = sessionId;
        event.sessionDuration = duration;
        EventReporter.reportEvent(event);
    }

    /**
     * Reports that a placement was asked whether to show, along with how many ads are cached for
     * it. errorCode selects the ad format: 1 and 8, 2, 3, 4 and 5 have branches on both paths,
     * while 6, 7 and 10 are handled only when the SDK is unavailable; any other value leaves the
     * count at 0. Throwables raised inside the try block are caught and printed.
     */
    public static void reportShouldShow(String placementName, String adTag, int errorCode) {
        if (DebugFlags.enabled) {
            AdLog.d("interface", "["+placementName+"] 调用ShouldShow，场景Id：" + adTag + " 类型：" + errorCode);
        }
        try {
            // Nothing is reported until SdkInitializer is marked initialized.
            if (!SdkInitializer.getInstance().initialized) {
                return;
            }
            boolean sdkAvailable = AdSdk.getInstance().isAvailable();
            AdConfigHolder adConfig = AdConfigManager.getInstance().adConfig;
            Context context = AppContextProvider.getInstance().getContext();
            // When the SDK is unavailable, both the config and a context are required. When it is
            // available, the method continues even if either is null, leaving the rule ids and
            // placement type at 0.
            if (!sdkAvailable) {
                if (adConfig == null || context == null) {
                    return;
                }
            }
            if (DebugFlags.enabled) {
                AdLog.d(TAG, "埋点触发: onShouldShowEvent placementId=" + placementName +" adPositionId="+adTag);
            }
            long ruleId = 0L;
            long abtId = 0L;
            int placementType = 0;
            List<?> cachedList = null;
            int cacheCount = 0;
            AdPlacementData.AdPlacementRule rule;
            if (adConfig != null && context != null) {
                // The rule lookup takes the current network type, so ruleId and abtId can differ
                // for the same placement on different networks.
                rule = adConfig.findPlacement(placementName, NetworkUtils.getNetworkType(context));
            } else {
                rule = null;
            }

            if (rule != null) {
                ruleId = rule.getRuleId();
                abtId = rule.getAbtId();
            }
            if (adConfig != null) {
                // Placement type falls back to 0 when the placement name is not a key in the
                // config's placements map.
                placementType = adConfig.placements.containsKey(placementName) ? adConfig.placements.get(placementName).getAdType() : 0;
            }
            AdShouldShowEvent event = new AdShouldShowEvent();
            event.ruleId = ruleId;
            event.abtId = abtId;
            // placementAdType keeps the caller's errorCode, while type holds the configured type
            // found above.
            event.placementAdType = errorCode;
            event.type = placementType;
            event.placementId = placementName;
            event.adPositionId=adTag;
            // Availability is read again instead of reusing sdkAvailable, and the branch taken
            // follows this second read.
            boolean ready = AdSdk.getInstance().isAvailable();
            if (ready) {
                // Available path: each typed cache is queried twice under its own lock, first for
                // the count and then for the first available ad, whose extra info is copied when
                // present.
                switch (errorCode) {
                    case 1:
                    case 8:
                        BannerCache bannerCache = BannerCache.getInstance();
                        cacheCount = AdCacheUtils.countAvailable(bannerCache.lock, bannerCache.entries, placementName);
                        BannerCache bannerCache2 = BannerCache.getInstance();
                        MediationAdBase firstAd2 = AdCacheUtils.findFirstAvailable(bannerCache2.lock, bannerCache2.entries, placementName);
                        if (firstAd2 != null) {
                            OptAdInfoInner innerInfo2 = firstAd2.adInfo;
                            if (innerInfo2 != null && innerInfo2.getAdExtraInfo() != null) {
                                event.copyFrom(firstAd2.adInfo.getAdExtraInfo());
                            }
                        }
                        break;
                    case 2:
                        SplashCache splashCache = SplashCache.getInstance();
                        cacheCount = AdCacheUtils.countAvailable(splashCache.lock, splashCache.entries, placementName);
                        SplashCache splashCache2 = SplashCache.getInstance();
                        MediationAdBase firstAd = AdCacheUtils.findFirstAvailable(splashCache2.lock, splashCache2.entries, placementName);
                        if (firstAd != null) {
                            OptAdInfoInner innerInfo = firstAd.adInfo;
                            if (innerInfo != null && innerInfo.getAdExtraInfo() != null) {
                                event.copyFrom(firstAd.adInfo.getAdExtraInfo());
                            }
                        }
                        break;
                    case 3:
                        InterstitialCache interCache = InterstitialCache.getInstance();
                        cacheCount = AdCacheUtils.countAvailable(interCache.lock, interCache.entries, placementName);
                        InterstitialCache interCache2 = InterstitialCache.getInstance();
                        MediationAdBase firstAd3 = AdCacheUtils.findFirstAvailable(interCache2.lock, interCache2.entries, placementName);
                        if (firstAd3 != null) {
                            OptAdInfoInner innerInfo3 = firstAd3.adInfo;
                            if (innerInfo3 != null && innerInfo3.getAdExtraInfo() != null) {
                                event.copyFrom(firstAd3.adInfo.getAdExtraInfo());
                            }
                        }
                        break;
                    case 4:
                        NativeCache nativeCache = NativeCache.getInstance();
                        cacheCount = AdCacheUtils.countAvailable(nativeCache.lock, nativeCache.entries, placementName);
                        NativeCache nativeCache2 = NativeCache.getInstance();
                        MediationAdBase firstAd4 = AdCacheUtils.findFirstAvailable(nativeCache2.lock, nativeCache2.entries, placementName);
                        if (firstAd4 != null) {
                            OptAdInfoInner innerInfo4 = firstAd4.adInfo;
                            if (innerInfo4 != null && innerInfo4.getAdExtraInfo() != null) {
                                event.copyFrom(firstAd4.adInfo.getAdExtraInfo());
                            }
                        }
                        break;
                    case 5:
                        BidCache bidCache = BidCache.getInstance();
                        cacheCount = AdCacheUtils.countAvailable(bidCache.lock, bidCache.entries, placementName);
                        BidCache bidCache2 = BidCache.getInstance();
                        MediationAdBase firstAd5 = AdCacheUtils.findFirstAvailable(bidCache2.lock, bidCache2.entries, placementName);
                        if (firstAd5 != null) {
                            OptAdInfoInner innerInfo5 = firstAd5.adInfo;
                            if (innerInfo5 != null && innerInfo5.getAdExtraInfo() != null) {
                                event.copyFrom(firstAd5.adInfo.getAdExtraInfo());
                            }
                        }
                        break;
                }
            } else {
                // Unavailable path: removeUnavailable is called before the list is fetched, so the
                // count is the list size after that call.
                switch (errorCode) {
                    case 1:
                    case 8:
                        BannerCacheManager.getInstance().removeUnavailable();
                        cachedList = BannerCacheManager.getInstance().getOrCreateList(placementName);
                        cacheCount = cachedList.size();
                        break;
                    case 2:
                        ImpressionTracker.getInstance().removeUnavailable();
                        cachedList = ImpressionTracker.getInstance().getOrCreateList(placementName);
                        cacheCount = cachedList.size();
                        break;
                    case 3:
                        AdLoadManager.getInstance().removeUnavailable();
                        cachedList = AdLoadManager.getInstance().getOrCreateList(placementName);
                        cacheCount = cachedList.size();
                        break;
                    case 4:
                        PlacementAdCache.getInstance().removeUnavailable();
                        cachedList = PlacementAdCache.getInstance().getOrCreateList(placementName);
                        cacheCount = cachedList.size();
                        break;
                    case 5:
                        AppOpenCacheSingleton.getInstance().removeUnavailable();
                        cachedList = AppOpenCacheSingleton.getInstance().getOrCreateList(placementName);
                        cacheCount = cachedList.size();
                        break;
                    case 6:
                        AdPool.getInstance().removeUnavailable();
                        cachedList = AdPool.getInstance().getOrCreateList(placementName);
                        cacheCount = cachedList.size();
                        break;
                    case 7:
                        AdManager.getInstance().removeUnavailable();
                        cachedList = AdManager.getInstance().getOrCreateList(placementName);
                        cacheCount = cachedList.size();
                        break;
                    case 10:
                        RevenueTracker.getInstance().removeUnavailable();
                        cachedList = RevenueTracker.getInstance().getOrCreateList(placementName);
                        cacheCount = cachedList.size();
                        break;
                }
                // Only the first list entry supplies extra info, and only if it is an
                // ActualAdHolder with non-null info; any other entry leaves the event unchanged.
                if (cachedList != null && !cachedList.isEmpty()) {
                    Object firstCached = cachedList.get(0);
                    if (firstCached instanceof ActualAdHolder) {
                        ActualAdHolder actualAdHolder = (ActualAdHolder) firstCached;
                        if (actualAdHolder != null) {
                            OptAdInfoInner innerInfo = actualAdHolder.info;
                            if (innerInfo != null) {
                                event.copyFrom(actualAdHolder.info.getAdExtraInfo());
                            }
                        }
                    }
                }
            }
            // count and placementId are assigned last, so they override anything copyFrom may have
            // written to them.
            event.count = cacheCount;
            event.placementId = placementName;
            EventReporter.reportEvent(event);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an AdSceneEvent when a show is requested; it carries identity fields only, with no
     * timing, success or revenue.
     */
    public static void reportShowRequest(OptAdInfoInner adInfo, String placementName, String showPlacementId) {
        if (adInfo == null) {
            return;
        }
        if (DebugFlags.enabled) {
            LogHelper.log("埋点触发: onShowRequest showPlacementId=", showPlacementId, TAG);
        }
        AdSceneEvent event = new AdSceneEvent();
        event.copyFrom(adInfo.getAdExtraInfo());
        event.placementId = showPlacementId;
        event.instanceId = adInfo.getInstanceId();
        event.adnId = adInfo.getPlatformId();
        event.adType = adInfo.getAdType();
        event.bidType = adInfo.getBidType();
        event.sceneName = placementName;
        EventReporter.reportEvent(event);
    }

    /**
     * Reports a show outcome. The eCPM is read from optAdInfo, which must be non-null, while
     * currency and precision come from adInfo.
     */
    public static void reportShowResult(OptAdInfoInner adInfo, OptAdInfo optAdInfo, String placementName, OptAdSceneType sceneType, long showTime, String requestId, OptAdInfoInner.WrappedInstance wrappedInstance, boolean success, String showPlacementId) {
        if (adInfo == null) {
            return;
        }
        if (DebugFlags.enabled) {
            AdLog.d(TAG, "埋点触发: onShowResult success=" + success + " showPlacementId=" + showPlacementId);
        }
        AdShowResultEvent event = new AdShowResultEvent();
        event.copyFrom(adInfo.getAdExtraInfo());
        event.placementId = showPlacementId;
        event.instanceId = adInfo.getInstanceId();
        event.adnId = adInfo.getPlatformId();
        event.adType = adInfo.getAdType();
        event.bidType = adInfo.getBidType();
        event.sceneName = placementName;
        event.sceneType = sceneType;
        event.showTime = showTime;
        event.success = success ? 1 : 0;
        event.requestId = requestId;
        if (wrappedInstance != null) {
            event.subAdnId = wrappedInstance.getAdnId();
            event.subInstanceId = wrappedInstance.getInstanceId();
        }
        double ecpm = optAdInfo.getEcpm();
        String currency = adInfo.getRealCurrency();
        int precision = adInfo.getRealPrecision();
        // Per-impression conversion as in the other revenue reporters: an eCPM of 3.0 is sent as
        // 0.003.
        ecpm = new BigDecimal(ecpm).divide(new BigDecimal(1000), 9, BigDecimal.ROUND_HALF_UP).doubleValue();
        event.ecpm = ecpm;
        event.currency = currency;
        event.precision = precision;
        EventReporter.reportEvent(event);
    }

    /**
     * Sends a custom test event straight to the host's EventCallback instead of EventReporter.
     * When the SDK is available, an event switch of 0 suppresses it; the switch comes from the
     * fetched global settings, or the global default when none were fetched. When the SDK is
     * unavailable, the switch is not checked.
     */
    public static void reportTestEvent(String eventId, List<Pair<String, String>> paramsList) {
        if (AdSdk.getInstance().isAvailable()) {
            ConfigResponse2.ConfigInitData configInitData = ConfigManager.getInstance().configInit;
            GlobalSettings globalSettings = (configInitData == null) ? null : configInitData.globalSettings;
            int eventSwitch = (globalSettings != null) ? globalSettings.eventSwitch : GlobalConfig2.getInstance().defaultEventSwitch;
            if (eventSwitch == 0) {
                return;
            }
        }
        // Without an SDK config or a registered callback there is nowhere to deliver the event, so
        // the method stops silently.
        OptAdSdkConfig config = AdSdk.getInstance().getConfig();
        if (config == null) {
            return;
        }
        EventCallback eventCallback = config.getEventCallback();
        if (eventCallback == null) {
            return;
        }
        if (DebugFlags.enabled) {
            LogHelper.log("埋点触发: onTest eventId=", eventId, TAG);
        }
        // The payload is a one-element array whose object holds the name ad_test, the current
        // epoch milliseconds and the caller's eventId.
        JsonArray eventArray = new JsonArray();
        JsonObject eventObject = new JsonObject();
        eventObject.addProperty("event", "ad_test");
        eventObject.addProperty("timestamp", System.currentTimeMillis());
        eventObject.addProperty("behavior_id", eventId);
        // Pairs are joined as key=value with commas and the trailing comma is removed, e.g.
        // [(a,1),(b,2)] gives a=1,b=2. An empty list yields an empty sub_behavior_id, a null list
        // omits it, and null pair parts are appended as the text "null".
        if (paramsList != null) {
            StringBuilder paramsBuilder = new StringBuilder();
            for (Pair<String, String> pair : paramsList) {
                paramsBuilder.append(pair.first).append("=").append(pair.second).append(",");
            }
            if (paramsBuilder.length() > 0 && paramsBuilder.charAt(paramsBuilder.length() - 1) == ',') {
                paramsBuilder.deleteCharAt(paramsBuilder.length() - 1);
            }
            eventObject.addProperty("sub_behavior_id", paramsBuilder.toString());
        }
        eventArray.add(eventObject);
        if (DebugFlags.enabled) {
            AdLog.d("AdEventUtil", "report custom event: " + eventObject);
        }
        // The callback is called directly on the calling thread with the finished array.
        eventCallback.onEvent(eventArray);
    }
}
