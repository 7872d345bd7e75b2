/*
 * When DebugFlags.enabled is set, logs an error tagged mediationSdk that begins with the owner's
 * placement id in brackets. Otherwise it logs nothing, and it always returns Unit.INSTANCE.
 */
package ads.bidding;

import com.jalvator.ads.admanager.log.AdLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import debug.DebugFlags;

public final class MediationConfigErrorLogger implements Function0<Object> {
    public final MediationBidCache owner;

    public MediationConfigErrorLogger(MediationBidCache mediationBidCache) {
        this.owner = mediationBidCache;
    }

    @Override
    public final Object invoke() {
        if (DebugFlags.enabled) {
            AdLog.e("mediationSdk", "[" + owner.getPlacementId() + "] 策略配置异常(admob未参与竞价就加载), 请联系运营检查");
        }
        return Unit.INSTANCE;
    }
}
