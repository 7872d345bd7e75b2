// Stand-in for the Mintegral SDK's MBridgeSDKFactory, written for this project.
package com.mbridge.msdk.out;

import com.mbridge.msdk.system.MBridgeSDKImpl;

public final class MBridgeSDKFactory {
    private static final MBridgeSDKImpl sdk = new MBridgeSDKImpl();

    private MBridgeSDKFactory() {}

    public static MBridgeSDKImpl getMBridgeSDK() { return sdk; }
}
