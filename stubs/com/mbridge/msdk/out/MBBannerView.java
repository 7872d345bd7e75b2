// Stand-in for the Mintegral SDK's MBBannerView, written for this project: the impression comes once the loaded banner
// is attached to a window; a click reports clicked and leave-app.
package com.mbridge.msdk.out;

import android.content.Context;
import android.widget.FrameLayout;

public class MBBannerView extends FrameLayout {
    private MBridgeIds ids;
    private BannerSize size;
    private BannerAdListener listener;
    private boolean loaded;
    private boolean impressionDue;

    public MBBannerView(Context context) { super(context); }

    public void init(BannerSize size, String placementId, String unitId) { this.size = size; ids = new MBridgeIds(placementId, unitId); }
    /**
     * This is ignored here, so the banner never refreshes; the Mintegral SDK reloads it at this
     * interval.
     */
    public void setRefreshTime(int seconds) {}
    /**
     * This is ignored here; the SDK shows a close button when it is allowed.
     */
    public void setAllowShowCloseBtn(boolean allow) {}
    public void setBannerAdListener(BannerAdListener listener) { this.listener = listener; }

    public void load() { request(); }
    public void loadFromBid(String bidToken) { request(); }

    private void request() {
        loaded = false;
        MBFills.load(ids == null ? null : ids.getUnitId(), 0, ecpm -> {
            loaded = true;
            impressionDue = true;
            if (listener != null) listener.onLoadSuccessed(ids);
            impress();
        }, (code, message) -> { if (listener != null) listener.onLoadFailed(ids, message); });
    }

    private void impress() {
        if (!impressionDue || !isAttachedToWindow() || listener == null) return;
        impressionDue = false;
        listener.onLogImpression(ids);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        impress();
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (!loaded || listener == null) return false;
        listener.onClick(ids);
        listener.onLeaveApp(ids);
        return true;
    }

    public void release() {
        listener = null;
        loaded = false;
        impressionDue = false;
        removeAllViews();
    }
}
