// Stand-in for the Mintegral SDK's SDKInitStatusListener, written for this project.
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();
    void onInitFail(String errorMessage);
}
