// Stand-in for the TopOn SDK's CustomNativeAd, written for this project: the ad a custom native network bids with.
package com.anythink.nativead.unitgroup.api;

import com.anythink.core.api.BaseAd;

public class CustomNativeAd extends BaseAd {
}
