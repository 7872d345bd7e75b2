// Stand-in for the Meta Audience Network SDK's bidder token, written for this project: a token that
// names the app and the device, for the bid request to carry.
package com.facebook.ads;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class BidderTokenProvider {
    private BidderTokenProvider() { }

    public static String getBidderToken(Context context) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String token = context.getPackageName() + ":" + device;
        return Base64.encodeToString(token.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
