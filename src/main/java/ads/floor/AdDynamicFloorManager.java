package ads.floor;

import com.jalvator.ads.optUtils.AdmobEcpmUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The AdMob units' dynamic floors: each unit's floor follows the eCPM AdMob last paid for it.
 */
public final class AdDynamicFloorManager {
    public static final AdDynamicFloorManager instance = new AdDynamicFloorManager();

    private final ConcurrentHashMap<String, Double> floors = new ConcurrentHashMap<>();

    private AdDynamicFloorManager() {
    }

    public static AdDynamicFloorManager getInstance() {
        return instance;
    }

    /** A paid event: records the unit's eCPM and moves its floor to it. */
    public void onRevenuePaid(String unitId, double ecpm) {
        if (unitId == null || ecpm <= 0) {
            return;
        }
        AdmobEcpmUtil.getInstance().saveEcpm(unitId, ecpm);
        floors.put(unitId, ecpm);
    }

    /** Sets the unit's floor from its recorded eCPM (a unit with none keeps its floor). */
    public void updateFloor(String unitId) {
        double ecpm = AdmobEcpmUtil.getInstance().getEcpm(unitId);
        if (ecpm > 0) {
            floors.put(unitId, ecpm);
        }
    }

    /** The unit's floor; 0 when it has none yet. */
    public double getCachedFloor(String unitId) {
        Double floor = floors.get(unitId);
        return floor == null ? 0 : floor;
    }
}
