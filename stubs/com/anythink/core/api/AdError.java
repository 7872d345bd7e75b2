// Stand-in for the TopOn SDK's AdError, written for this project.
package com.anythink.core.api;

public class AdError {
    private final String code, desc, platformMSG;

    public AdError(String code, String desc, String platformMSG) {
        this.code = code;
        this.desc = desc;
        this.platformMSG = platformMSG;
    }

    public String getCode() { return code; }
    public String getDesc() { return desc; }
    public String getPlatformMSG() { return platformMSG; }
}
