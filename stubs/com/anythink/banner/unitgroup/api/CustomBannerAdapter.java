// Stand-in for the TopOn SDK's CustomBannerAdapter, written for this project.
package com.anythink.banner.unitgroup.api;

import android.view.View;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomBannerAdapter extends ATBaseAdAdapter {
    public abstract View getBannerView();
}
