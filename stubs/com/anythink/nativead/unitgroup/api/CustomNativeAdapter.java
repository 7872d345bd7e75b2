// Stand-in for the TopOn SDK's CustomNativeAdapter, written for this project.
package com.anythink.nativead.unitgroup.api;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomNativeAdapter extends ATBaseAdAdapter {
    @Override
    public boolean isAdReady() { return false; }
}
