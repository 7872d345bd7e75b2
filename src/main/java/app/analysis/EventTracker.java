/*
 * Static helpers that log fixed-name sub-events through AppAnalysis.logSubEvent, each passing the
 * shared enabled flag as its last argument. AdEvent derives three event names per ad type. The
 * push and notification helpers come in pairs that share an event name: the plain form passes null
 * as the extra value, the WithExtra form passes the given string.
 */
package app.analysis;

public class EventTracker {

    /**
     * Passed unchanged to every logSubEvent call in this class; what it controls is decided inside
     * AppAnalysis.
     */
    public static boolean enabled = true;

    public static enum AdEvent {
        InterstitialAd("InterstitialAd"),
        NativeAd("NativeAd"),
        RewardedAd("RewardedAd"),
        OpenAd("OpenAd"),
        BannerAd("BannerAd"),
        MidrectangleAd("MidrectangleAd"),
        CompoundAd("CompoundAd"),
        IntersRewardedAd("IntersRewardedAd");

        public final String showEventName;
        public final String shouldShowEventName;
        public final String clickEventName;

        /**
         * Names are prefix, ad type and a fixed suffix; for example NativeAd yields
         * "Sum_NativeAd_Show_YksxM" as its show event name.
         */
        AdEvent(String adType) {
            shouldShowEventName = "Sum_" + adType + "_ShouldShow_CXYTw";
            showEventName = "Sum_" + adType + "_Show_YksxM";
            clickEventName = "Sum_" + adType + "_Click_CoDea";
        }

        /**
         * The unit id and info are passed through as the sub-event's two values.
         */
        public void logShouldShow(String adUnitId, String adInfo) {
            AppAnalysis.getInstance().logSubEvent(shouldShowEventName, adUnitId, adInfo, enabled);
        }

        public void logClick(String id, String info) {
            AppAnalysis.getInstance().logSubEvent(clickEventName, id, info, enabled);
        }

        public void logShow(String id, String info) {
            AppAnalysis.getInstance().logSubEvent(showEventName, id, info, enabled);
        }
    }

    /**
     * 推送展示事件上报
     */
    public static void logPushShow(String value) {
        // The same event name is used by logPushShowWithExtra; only the third argument differs.
        AppAnalysis.getInstance().logSubEvent("Sum_Push_Show_PNNkY", value, null, enabled);
    }

    public static void logPushShowWithExtra(String value, String extra) {
        AppAnalysis.getInstance().logSubEvent("Sum_Push_Show_PNNkY", value, extra, enabled);
    }

    /**
     * 推送点击事件上报
     */
    public static void logPushClick(String value) {
        AppAnalysis.getInstance().logSubEvent("Sum_Push_Click_PNNkY", value, null, enabled);
    }

    public static void logPushClickWithExtra(String value, String extra) {
        AppAnalysis.getInstance().logSubEvent("Sum_Push_Click_PNNkY", value, extra, enabled);
    }

    /**
     * 通知栏点击事件上报
     */
    public static void logNotificationClick(String value) {
        AppAnalysis.getInstance().logSubEvent("Sum_NotificationBar_Click_PNNkY", value, null, enabled);
    }

    public static void logNotificationClickWithExtra(String value, String extra) {
        AppAnalysis.getInstance().logSubEvent("Sum_NotificationBar_Click_PNNkY", value, extra, enabled);
    }

    // core function usage event
    public static void logCoreFunction(String coreType, String coreInfo) {
        // The core type and info become the two values of a single Core_Function_Use_SuxD event.
        AppAnalysis.getInstance().logSubEvent("Core_Function_Use_SuxD", coreType, coreInfo, enabled);
    }
}
