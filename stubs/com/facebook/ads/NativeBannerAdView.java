// Stand-in for the Meta Audience Network SDK's NativeBannerAdView, written for this project: renders the ad's title and
// call to action in the given colours and registers them for interaction.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

public final class NativeBannerAdView {
    public enum Type {
        HEIGHT_50(50);

        private final int height;

        Type(int height) { this.height = height; }

        public int getHeight() { return height; }
    }

    private NativeBannerAdView() {}

    public static View render(Context context, NativeBannerAd ad, Type type, NativeAdViewAttributes attributes) {
        NativeAdLayout root = new NativeAdLayout(context);
        LinearLayout row = new LinearLayout(context);
        TextView title = new TextView(context);
        title.setText(ad.getAdvertiserName());
        TextView action = new TextView(context);
        action.setText(ad.getAdCallToAction());
        if (attributes != null) {
            row.setBackgroundColor(attributes.backgroundColor);
            title.setTextColor(attributes.titleTextColor);
            action.setTextColor(attributes.buttonTextColor);
            action.setBackgroundColor(attributes.buttonColor);
        }
        row.addView(title);
        row.addView(action);
        root.addView(row);
        ad.register(root, Arrays.asList(title, action));
        return root;
    }
}
