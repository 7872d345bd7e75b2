// Stand-in for the Mintegral SDK's Campaign (a native ad's content), written for this project: texts name the unit; no
// image or icon URL.
package com.mbridge.msdk.out;

public class Campaign {
    private final String unitId;

    public Campaign(String unitId) { this.unitId = unitId; }

    public String getAppName() { return "Ad " + unitId; }
    public String getAppDesc() { return "Mintegral native ad of unit " + unitId; }
    public String getAdCall() { return "Open"; }
    public String getImageUrl() { return ""; }
    public String getIconUrl() { return ""; }
    public int getAdchoiceSizeWidth() { return 40; }
    public int getAdchoiceSizeHeight() { return 40; }
}
