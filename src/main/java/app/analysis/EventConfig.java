/*
 * Process-wide singleton holding analytics settings. Each getter loads its field lazily from
 * PrefsStore, with an empty-string default, the first time the field is null. Each setter updates
 * the field but persists only non-empty values, so an empty value lasts for this process while the
 * stored one survives for the next. Static helpers compute device memory and storage in GiB and
 * cache the text in preferences. setLanguage compares with the stored language and, on a change,
 * resets launch times and reports a new interact launch event through AppAnalysis.
 */
package app.analysis;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.device.DeviceInfo;
import app.device.PrefsStore;

import app.event3.InteractLaunchEvent;
import app.event3.LaunchEvent;

import java.util.Locale;
import java.util.TimeZone;


import debug.DebugFlags;

public class EventConfig {

    /**
     * Defaults to GMT-5; getTimeZone parses timeZoneId again only if this field has been set to
     * null.
     */
    public TimeZone timeZone = TimeZone.getTimeZone("GMT-5");
    public String timeZoneId = "GMT-5";
    public String language;
    public String coreUrl;
    public String url;
    public String userId;
    public String appKey;
    public int appId;
    public String channel;
    public String gameId;

    /**
     * Returned by getDefaultLimit, which BaseEvent.getLimit uses unless a subclass overrides it.
     */
    public static int defaultLimit = 5;

    public static final EventConfig instance = new EventConfig();

    public static EventConfig getInstance() {
        return instance;
    }

    /**
     * The formatted size is stored only when the total is non-zero; if the lookup throws or gives
     * 0, the value PrefsStore returned is passed through and the lookup is tried again on the next
     * call.
     */
    public static String getMemory(Context context) {
        String memory = PrefsStore.getString("event_memory");
        if (TextUtils.isEmpty(memory)) {
            try {
                long totalMemory = DeviceInfo.getTotalMemory(context);
                if (totalMemory != 0) {
                    memory = formatGb(totalMemory);
                    PrefsStore.putString("event_memory", memory);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return memory;
    }

    /**
     * Random delay between 1000 and 5999 ms.
     */
    public static int randomDelay() {
        // nextInt(5000) yields 0 to 4999, giving 1000 to 5999 ms.
        int minDelay = 1000;
        int extraDelay = DeviceInfo.random.nextInt(5000);
        return minDelay + extraDelay;
    }

    public static String getStorage(Context context) {
        String storage = PrefsStore.getString("event_storage");
        if (TextUtils.isEmpty(storage)) {
            try {
                long totalStorage = DeviceInfo.getTotalStorage();
                if (totalStorage != 0) {
                    storage = formatGb(totalStorage);
                    PrefsStore.putString("event_storage", storage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        return storage;
    }

    public static int getDefaultLimit() {
        return defaultLimit;
    }

    /**
     * 0 means unset, so while it stays 0 each call reads the preference again.
     */
    public int getAppId() {
        if (appId == 0) {
            appId = PrefsStore.getInt("event_app_id", 0);
        }
        return appId;
    }

    public String getAppKey() {
        if (appKey == null) {
            appKey = PrefsStore.getString("event_app_key", "");
        }
        return appKey;
    }

    public String getChannel() {
        if (channel == null) {
            channel = PrefsStore.getString("event_channel", "");
        }
        return channel;
    }

    public String getCoreUrl() {
        if (coreUrl == null) {
            coreUrl = PrefsStore.getString("event_core_url", "");
        }
        return coreUrl;
    }

    public String getLanguage(Context context) {
        if (language == null) {
            language = PrefsStore.getString("event_language", "");
        }
        return language;
    }


    public TimeZone getTimeZone() {
        if (timeZone == null) {
            timeZone = parseTimeZone(timeZoneId);
        }
        return timeZone;
    }

    public String getUrl() {
        if (url == null) {
            url = PrefsStore.getString("event_url", "");
        }
        return url;
    }

    public String getUserId() {
        if (userId == null) {
            userId = PrefsStore.getString("event_userId", "");
        }
        return userId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
        if (appId != 0) {
            PrefsStore.putInt("event_app_id", appId);
        }
    }

    /**
     * Release builds raise any limit below 2 to 2 (1 becomes 2, 5 stays 5); debug builds return
     * the limit unchanged.
     */
    public static int adjustLimit(int limit) {
        if (!DebugFlags.enabled) {
            limit = Math.max(2, limit);
        }
        return limit;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
        if (!TextUtils.isEmpty(appKey)) {
            PrefsStore.putString("event_app_key", appKey);
        }
    }

    public void setChannel(String channel) {
        this.channel = channel;
        if (!TextUtils.isEmpty(channel)) {
            PrefsStore.putString("event_channel", channel);
        }
    }

    public void setCoreUrl(String coreUrl) {
        this.coreUrl = coreUrl;
        if (!TextUtils.isEmpty(coreUrl)) {
            PrefsStore.putString("event_core_url", coreUrl);
        }
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
        if (!TextUtils.isEmpty(gameId)) {
            PrefsStore.putString("event_game_id", gameId);
        }
    }

    public void setLanguage(Context context, String language) {
        this.language = language;
        if (!TextUtils.isEmpty(language)) {
            // The previous stored value is read before it is overwritten so onLanguageChanged can
            // compare the two.
            String prevLang = PrefsStore.getString("event_language");
            PrefsStore.putString("event_language", language);
            this.onLanguageChanged(context, prevLang);
        }
    }

    public static String formatGb(long size) {
        try {
            // Divides by 2^30, so 4294967296 bytes gives "4.00"; Locale.ENGLISH keeps the decimal
            // point a '.'.
            double gb = size / 1.073741824E09;
            return String.format(Locale.ENGLISH, "%.2f", gb);
        } catch (Throwable t) {
            return "";
        }
    }

    public void setUrl(String url) {
        this.url = url;
        if (!TextUtils.isEmpty(url)) {
            PrefsStore.putString("event_url", url);
        } else {
            // An empty URL is kept in memory but not stored, so a later process reloads the last
            // non-empty URL.
            Log.e("AppAnalysis", "URL can't be null!");
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
        if (!TextUtils.isEmpty(userId)) {
            PrefsStore.putString("event_userId", userId);
        }
    }

    /**
     * TimeZone.getTimeZone returns GMT for an id it does not recognise, so null comes back only
     * for an empty id.
     */
    public static TimeZone parseTimeZone(String zoneId) {
        if (DebugFlags.enabled) {
            Log.e("Config", "zoneId = " + zoneId);
        }
        if (!TextUtils.isEmpty(zoneId)) {
            try {
                return TimeZone.getTimeZone(zoneId);
            } catch (Throwable t) {

            }
        }
        return null;
    }


    public final void onLanguageChanged(Context context, String before) {

        // language changed: reset launch times and report a new interact launch event
        if (!TextUtils.isEmpty(before) && !before.equals(language)) {
            InteractLaunchEvent.clearInteractTime(context);
            LaunchEvent.clearLaunchTime(context);
            if (!AppAnalysis.autoReportDisabled)
                AppAnalysis.getInstance().onEvent(InteractLaunchEvent.create(context));
        }
    }

}
