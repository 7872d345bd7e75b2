// Stand-in for the Pangle SDK's PAGLoadListener, written for this project.
package com.bytedance.sdk.openadsdk.api;

public interface PAGLoadListener<AdT> {
    void onAdLoaded(AdT ad);
    void onError(int code, String message);
}
