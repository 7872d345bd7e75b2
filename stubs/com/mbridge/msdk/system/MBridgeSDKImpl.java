// Stand-in for the Mintegral SDK's MBridgeSDKImpl, written for this project: init succeeds for a config with an app id
// and key, on the main looper when a listener is given.
package com.mbridge.msdk.system;

import android.content.Context;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBFills;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

import adfills.UnitFills;

public class MBridgeSDKImpl implements MBridgeSDK {
    @Override
    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    @Override
    public void init(Map<String, String> config, Context context) { init(config, context, null); }

    @Override
    public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
        String appId = config == null ? null : config.get("appId");
        String appKey = config == null ? null : config.get("appKey");
        boolean ok = context != null && appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty();
        if (ok) MBFills.init(context, appId);
        if (listener != null) UnitFills.post(() -> { if (ok) listener.onInitSuccess(); else listener.onInitFail("appId or appKey is empty"); });
    }

    @Override
    public void setConsentStatus(Context context, int status) {}

    @Override
    public void setUserPrivateInfoType(Context context, String type, int status) {}
}
