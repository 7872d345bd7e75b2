// Stand-in for the Meta Audience Network SDK's NativeAdViewAttributes, written for this project.
package com.facebook.ads;

import android.content.Context;

/**
 * Holds the colours the native banner renderer reads; the description and button border colours
 * are stored, but the shown rendering never applies them, unlike the SDK's template.
 */
public class NativeAdViewAttributes {
    int backgroundColor, titleTextColor, descriptionTextColor, buttonBorderColor, buttonTextColor, buttonColor;

    public NativeAdViewAttributes(Context context) {}

    public NativeAdViewAttributes setBackgroundColor(int color) { backgroundColor = color; return this; }
    public NativeAdViewAttributes setTitleTextColor(int color) { titleTextColor = color; return this; }
    public NativeAdViewAttributes setDescriptionTextColor(int color) { descriptionTextColor = color; return this; }
    public NativeAdViewAttributes setButtonBorderColor(int color) { buttonBorderColor = color; return this; }
    public NativeAdViewAttributes setButtonTextColor(int color) { buttonTextColor = color; return this; }
    public NativeAdViewAttributes setButtonColor(int color) { buttonColor = color; return this; }
}
