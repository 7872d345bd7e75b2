// Stand-in for the Pangle SDK's loaded ads (bidding and interaction), written for this project: a load asks
// adfills.UnitFills.PANGLE for the unit (within the request's timeout) and carries the unit's price in its media extra
// info; win and loss notices are recorded in UnitFills.PANGLE.notices; a show runs showed, clicked, reward, dismissed.
package com.bytedance.sdk.openadsdk.api;

import android.view.View;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adfills.UnitFills;

public abstract class PAGAd {
    protected interface Maker<AdT> { AdT make(double price); }

    protected final String unitId;
    private final Map<String, Object> mediaExtraInfo = new HashMap<>();
    protected PAGAdInteractionListener interaction;
    private boolean shown;

    protected PAGAd(String unitId, double price) {
        this.unitId = unitId;
        mediaExtraInfo.put("price", price);
    }

    protected static <AdT> void load(String unitId, PAGRequest request, PAGLoadListener<AdT> listener, Maker<AdT> maker) {
        if (!PAGSdk.isInitSuccess()) { UnitFills.post(() -> listener.onError(-1, "PAGSdk is not initialized")); return; }
        UnitFills.PANGLE.load(unitId, request == null ? 0 : request.getTimeout(), price -> listener.onAdLoaded(maker.make(price)), listener::onError);
    }

    public Map<String, Object> getMediaExtraInfo() { return mediaExtraInfo; }

    /**
     * This stub only records the notice in UnitFills.PANGLE.notices; the Pangle SDK sends it on.
     */
    public void win(Double price) { UnitFills.PANGLE.notices.add("win " + unitId + " " + price); }

    public void loss(Double price, String reason, String winBidder) { UnitFills.PANGLE.notices.add("loss " + unitId + " " + price + " " + reason + " " + winBidder); }

    protected void present(Runnable reward) {
        if (shown) return;
        shown = true;
        // This stub clicks and dismisses by itself after the showing; the Pangle SDK reports both
        // only from the user.
        UnitFills.post(() -> { if (interaction != null) interaction.onAdShowed(); },
                () -> { if (interaction != null) interaction.onAdClicked(); },
                reward != null ? reward : () -> {},
                () -> { if (interaction != null) interaction.onAdDismissed(); });
    }

    protected void watch(View root, List<View> clickViews) {
        for (View view : clickViews) view.setOnClickListener(v -> { if (interaction != null) interaction.onAdClicked(); });
        if (root.isAttachedToWindow()) impress();
        else root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) { v.removeOnAttachStateChangeListener(this); impress(); }
            public void onViewDetachedFromWindow(View v) {}
        });
    }

    private void impress() {
        if (shown || interaction == null) return;
        shown = true;
        interaction.onAdShowed();
    }
}
