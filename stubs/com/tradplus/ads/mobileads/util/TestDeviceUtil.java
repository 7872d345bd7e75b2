// Stand-in for the TradPlus SDK's TestDeviceUtil, written for this project.
package com.tradplus.ads.mobileads.util;

public class TestDeviceUtil {
    private static final TestDeviceUtil INSTANCE = new TestDeviceUtil();
    private volatile boolean needTestDevice;

    public static TestDeviceUtil getInstance() { return INSTANCE; }

    public void setNeedTestDevice(boolean need) { needTestDevice = need; }
}
