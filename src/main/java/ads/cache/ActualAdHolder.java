package ads.cache;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAd;

import java.util.UUID;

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

    public double getEcpm() {
        return info.getEcpm();
    }
}
