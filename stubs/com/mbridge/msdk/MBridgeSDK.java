// Stand-in for the Mintegral SDK's MBridgeSDK, written for this project.
package com.mbridge.msdk;

import android.content.Context;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.Map;

public interface MBridgeSDK {
    Map<String, String> getMBConfigurationMap(String appId, String appKey);
    void init(Map<String, String> config, Context context);
    void init(Map<String, String> config, Context context, SDKInitStatusListener listener);
    void setConsentStatus(Context context, int status);
    void setUserPrivateInfoType(Context context, String type, int status);
}
