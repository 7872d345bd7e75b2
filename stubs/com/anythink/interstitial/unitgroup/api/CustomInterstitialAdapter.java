// Stand-in for the TopOn SDK's CustomInterstitialAdapter, written for this project.
package com.anythink.interstitial.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomInterstitialAdapter extends ATBaseAdAdapter {
    public abstract void show(Activity activity);
}
