package com.jalvator.ads.optUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

import app.context.AppContextProvider;

/**
 * The device's ad ids: the Google advertising id with its limit-ad-tracking flag (read by init,
 * or handed over by setId), an install-scoped uuid and the Android id.
 */
public final class AdIdUtil {

    public interface InitListener {
        void onInitEnd();
    }

    private static volatile String adId = "";
    private static volatile int lmt;
    private static volatile Context appContext;

    private AdIdUtil() {
    }

    /** Reads the advertising id off the main thread, then calls the listener on the main thread. */
    public static void init(Context context, InitListener listener) {
        appContext = context.getApplicationContext();
        new Thread(() -> {
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                if (info != null) {
                    lmt = info.isLimitAdTrackingEnabled() ? 1 : 0;
                    setId(info.getId(), "gaid");
                }
            } catch (Throwable ignored) {
                // No Google Play services: the id stays empty.
            }
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(listener::onInitEnd);
            }
        }, "AdIdUtil").start();
    }

    public static void setId(String id, String mode) {
        adId = id == null ? "" : id;
    }

    public static String getAdId() {
        return adId;
    }

    public static int getLmt() {
        return lmt;
    }

    private static Context context() {
        Context ctx = appContext;
        return ctx != null ? ctx : AppContextProvider.getInstance().getContext();
    }

    /** A random uuid made once per install. */
    public static synchronized String getUuIdForAdId() {
        Context ctx = context();
        if (ctx == null) {
            return "";
        }
        SharedPreferences prefs = ctx.getSharedPreferences("ad_id_util", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static String getDeviceId() {
        Context ctx = context();
        String id = ctx == null ? null : Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
