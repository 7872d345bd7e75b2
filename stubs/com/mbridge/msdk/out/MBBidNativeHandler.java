// Stand-in for the Mintegral SDK's MBBidNativeHandler, written for this project.
package com.mbridge.msdk.out;

import android.content.Context;

import java.util.Map;

public class MBBidNativeHandler extends MBNativeHandler {
    public MBBidNativeHandler(Map<String, Object> properties, Context context) { super(properties, context); }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) { return MBNativeHandler.getNativeProperties(placementId, unitId); }

    /**
     * The bid token is ignored; this does a plain load.
     */
    public void bidLoad(String bidToken) { load(); }
    public void bidRelease() { release(); }
}
