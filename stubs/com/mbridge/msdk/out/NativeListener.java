// Stand-in for the Mintegral SDK's NativeListener, written for this project.
package com.mbridge.msdk.out;

import java.util.List;

public class NativeListener {
    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int template);
        void onAdLoadError(String message);
        void onAdClick(Campaign campaign);
        void onAdFramesLoaded(List campaigns);
        void onLoggingImpression(int adSourceType);
    }
}
