package ads.floor;

import com.jalvator.ads.optUtils.AdmobEcpmUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The AdMob units' dynamic floors: each unit's floor follows the eCPM AdMob last paid for it.
 */
public final class AdDynamicFloorManager {
    public static final AdDynamicFloorManager instance = new AdDynamicFloorManager();

    private final ConcurrentHashMap<String, Double> floors = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> testBindings = new ConcurrentHashMap<>();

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

    /** A load at this floor filled: the unit keeps it as its floor. */
    public void onLoadSucceeded(String unitId, double floor) {
        if (unitId != null && floor > 0) {
            floors.put(unitId, floor);
        }
    }

    /** A load at this floor did not fill: the unit's floor is dropped until a fill or paid event. */
    public void onLoadFailed(String unitId, double floor) {
        if (unitId != null) {
            floors.remove(unitId, floor);
        }
    }

    /** The unit's floor; 0 when it has none yet. */
    public double getCachedFloor(String unitId) {
        Double floor = floors.get(unitId);
        return floor == null ? 0 : floor;
    }

    /**
     * The unit's floor or, while it has none, the eCPM AdMob last paid for it times factor; 0.01
     * (the lowest floor, read as "no value") without either.
     */
    public double getDefaultFloor(String unitId, double factor) {
        double floor = getCachedFloor(unitId);
        if (floor <= 0) {
            floor = AdmobEcpmUtil.getInstance().getEcpm(unitId) * factor;
        }
        return floor > 0 ? floor : 0.01;
    }

    /** Sets the dynamic unit's floor to the price the waterfall picked for it. */
    public void setDynamicFloor(String unitId, double floor) {
        if (unitId != null && floor > 0) {
            floors.put(unitId, floor);
        }
    }

    /** Pairs a test unit with the dynamic unit it runs beside (group: the user's test group). */
    public void bindDynamicTest(String testUnitId, String dynamicUnitId, int group) {
        if (testUnitId != null && dynamicUnitId != null) {
            testBindings.put(testUnitId, dynamicUnitId);
        }
    }
}
