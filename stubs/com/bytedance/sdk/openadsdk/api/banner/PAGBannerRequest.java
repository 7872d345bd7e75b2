// Stand-in for the Pangle SDK's PAGBannerRequest, written for this project.
package com.bytedance.sdk.openadsdk.api.banner;

import com.bytedance.sdk.openadsdk.api.PAGRequest;

public class PAGBannerRequest extends PAGRequest {
    public PAGBannerRequest(PAGBannerSize size) {}
}
