// Stand-in for the Pangle SDK's PAGNativeRequest, written for this project.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import com.bytedance.sdk.openadsdk.api.PAGRequest;

public class PAGNativeRequest extends PAGRequest {
}
