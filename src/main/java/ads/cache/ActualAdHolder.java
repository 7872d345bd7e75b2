package ads.cache;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAd;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import ad.listener.AdFailureListener;
import ads.mediation.BannerAd;
import ads.mediation.MediationAdBase;
import ads.mediation.NativeAd2;
import ads.nativeview.NativeAdLayout2;
import android.view.ViewGroup;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;

/**
 * One cached ad with the instance record it was loaded for, under the placement it was loaded
 * for; each format's holder creates its ActualAd.
 */
public abstract class ActualAdHolder {
    public final String batchId;
    public final String placement;
    public final OptAdInfoInner info;
    public final UUID uuid;
    public ActualAd ad;

    protected ActualAdHolder(String batchId, String placement, OptAdInfoInner info, UUID uuid) {
        this.batchId = batchId;
        this.placement = placement;
        this.info = info;
        this.uuid = uuid;
        this.ad = createAd(info);
        if (ad != null) {
            ad.adInfoInner = info;
            ad.placementId = placement;
        }
    }

    public abstract ActualAd createAd(OptAdInfoInner info);

    /** Loaded through a manager's bid branch; the managers count these apart. */
    public boolean fromBid;
    /** When the load was asked for; the show report carries it. */
    public long loadTime;
    /** Hears the load (and show) failing. */
    public AdFailureListener loadCallback;

    public void setEcpm(double ecpm) {
        info.setEcpm(ecpm);
    }

    /** The network load behind the ad, made by the format's holder; null where it has none. */
    public MediationAdBase mediationAd;

    /** The format's network ad, answering the listener given; null: the format has no network load here. */
    public MediationAdBase createMediationAd(MediationLoadListener listener) {
        return null;
    }

    /**
     * Loads the ad with the manager's extras (AdMob's network extras) through the format's network
     * ad; its outcome reaches loadCallback. A format without one fails at once, SDK not initialised.
     */
    public void load(Map<String, ?> extras) {
        loadTime = System.currentTimeMillis();
        mediationAd = createMediationAd(new MediationLoadListener(this));
        if (mediationAd != null) {
            mediationAd.state = 2;
            mediationAd.requestStartTime = loadTime;
            mediationAd.placementId = placement;
            mediationAd.load(extras == null ? new HashMap<>() : new HashMap<>(extras));
            return;
        }
        if (loadCallback != null) {
            loadCallback.onLoadFailed(placement, OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getCode(), 0,
                    OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getMsg());
        }
    }

    /**
     * Renders the held network ad into the container (a native ad in a native layout put there), its
     * show events going to the listener where that is a render listener; false when nothing rendered.
     */
    protected boolean render(ViewGroup container, OptAdShowListener listener) {
        OptAdRenderShowListener renderListener = listener instanceof OptAdRenderShowListener ? (OptAdRenderShowListener) listener : null;
        if (mediationAd instanceof BannerAd) {
            ((BannerAd) mediationAd).renderListener = renderListener;
            return ((BannerAd) mediationAd).render(container) != null;
        }
        if (!(mediationAd instanceof NativeAd2) || container == null) return false;
        NativeAdLayout2 layout = new NativeAdLayout2(container.getContext());
        container.removeAllViews();
        container.addView(layout);
        ((NativeAd2) mediationAd).renderListener = renderListener;
        return ((NativeAd2) mediationAd).render(layout) != null;
    }

    public double getEcpm() {
        return info.getEcpm();
    }
}
