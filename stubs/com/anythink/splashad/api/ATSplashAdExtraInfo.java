// Stand-in for the TopOn SDK's ATSplashAdExtraInfo, written for this project.
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
    public static final int DISMISS_TYPE_CLICK = 1;
    private final int dismissType;

    ATSplashAdExtraInfo(int dismissType) { this.dismissType = dismissType; }

    public int getDismissType() { return dismissType; }
}
