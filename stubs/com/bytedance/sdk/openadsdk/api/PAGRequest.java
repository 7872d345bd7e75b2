// Stand-in for the Pangle SDK's PAGRequest (base of the ad requests), written for this project.
package com.bytedance.sdk.openadsdk.api;

public class PAGRequest {
    private String adString;
    private int timeout;

    public String getAdString() { return adString; }
    public void setAdString(String adString) { this.adString = adString; }
    public int getTimeout() { return timeout; }
    public void setTimeout(int timeoutMs) { timeout = timeoutMs; }
}
