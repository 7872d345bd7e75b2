// Stand-in for the Google Mobile Ads SDK's AdapterResponseInfo, written for this project.
package com.google.android.gms.ads;

public final class AdapterResponseInfo {
    private final String adSourceId;

    public AdapterResponseInfo(String adSourceId) { this.adSourceId = adSourceId; }

    public String getAdSourceId() { return adSourceId; }

    @Override
    public String toString() { return "{Ad Source ID: " + adSourceId + "}"; }
}
