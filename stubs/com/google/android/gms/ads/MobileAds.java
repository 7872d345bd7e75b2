// Stand-in for the Google Mobile Ads SDK's MobileAds, written for this project: keeps the init and mute state.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private static volatile boolean initialized;
    private static volatile boolean appMuted;
    private static volatile float appVolume = 1f;

    private MobileAds() {}

    public static void initialize(Context context) { initialized = true; }
    public static void setAppMuted(boolean muted) { appMuted = muted; }
    public static void setAppVolume(float volume) { appVolume = volume; }
}
