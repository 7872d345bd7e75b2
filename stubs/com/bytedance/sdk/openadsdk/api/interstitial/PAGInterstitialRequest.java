// Stand-in for the Pangle SDK's PAGInterstitialRequest, written for this project.
package com.bytedance.sdk.openadsdk.api.interstitial;

import com.bytedance.sdk.openadsdk.api.PAGRequest;

public class PAGInterstitialRequest extends PAGRequest {
}
