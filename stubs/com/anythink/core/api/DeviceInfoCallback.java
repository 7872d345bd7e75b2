// Stand-in for the TopOn SDK's DeviceInfoCallback, written for this project.
package com.anythink.core.api;

public interface DeviceInfoCallback {
    void deviceInfo(String info);
}
