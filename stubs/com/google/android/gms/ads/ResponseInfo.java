// Stand-in for the Google Mobile Ads SDK's ResponseInfo, written for this project.
package com.google.android.gms.ads;

import java.util.UUID;

public final class ResponseInfo {
    private final String responseId = UUID.randomUUID().toString();
    private final AdapterResponseInfo loaded;

    public ResponseInfo(AdapterResponseInfo loaded) { this.loaded = loaded; }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() { return loaded; }

    @Override
    public String toString() { return "{Response ID: " + responseId + ", Loaded Adapter Response: " + loaded + "}"; }
}
