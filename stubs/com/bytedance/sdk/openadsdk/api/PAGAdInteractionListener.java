// Stand-in for the Pangle SDK's PAGAdInteractionListener, written for this project.
package com.bytedance.sdk.openadsdk.api;

public interface PAGAdInteractionListener {
    void onAdShowed();
    void onAdClicked();
    void onAdDismissed();
}
