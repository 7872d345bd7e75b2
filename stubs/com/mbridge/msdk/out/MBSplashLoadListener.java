// Stand-in for the Mintegral SDK's MBSplashLoadListener, written for this project.
package com.mbridge.msdk.out;

public interface MBSplashLoadListener {
    void onLoadSuccessed(MBridgeIds ids, int requestType);
    void onLoadFailed(MBridgeIds ids, String message, int requestType);
    void isSupportZoomOut(MBridgeIds ids, boolean support);
}
