// Stand-in for the ad networks' ad servers (AdMob, Pangle, Mintegral, Meta), written for this project: one fill registry
// per network. A test or config sets, per ad unit id, the eCPM (USD) the unit fills at (optionally after a delay) or the
// error it fails with; a unit with nothing set fails with that network's no-fill error. Answers run on the main looper.
package adfills;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UnitFills {
    public static final UnitFills ADMOB = new UnitFills(3, "No fill.");
    public static final UnitFills PANGLE = new UnitFills(20001, "no ad");
    public static final UnitFills MINTEGRAL = new UnitFills(-1, "no ads available");
    public static final UnitFills META = new UnitFills(1001, "No fill");

    public interface Filled { void filled(double ecpm); }
    public interface Failed { void failed(int code, String message); }

    private static final class Unit {
        final double ecpm; final long delayMs; final int code; final String message;
        Unit(double ecpm, long delayMs, int code, String message) { this.ecpm = ecpm; this.delayMs = delayMs; this.code = code; this.message = message; }
    }

    private final Map<String, Unit> units = new ConcurrentHashMap<>();
    private final int noFillCode;
    private final String noFillMessage;
    public final List<String> notices = new CopyOnWriteArrayList<>();

    private UnitFills(int noFillCode, String noFillMessage) { this.noFillCode = noFillCode; this.noFillMessage = noFillMessage; }

    public void price(String unitId, double ecpm) { price(unitId, ecpm, 0); }
    public void price(String unitId, double ecpm, long delayMs) { units.put(unitId, new Unit(ecpm, delayMs, 0, null)); }
    public void error(String unitId, int code, String message) { units.put(unitId, new Unit(0, 0, code, message)); }
    public void clear() { units.clear(); notices.clear(); }

    public double ecpm(String unitId) {
        Unit u = unitId == null ? null : units.get(unitId);
        return u == null || u.message != null ? -1 : u.ecpm;
    }

    public void load(String unitId, long timeoutMs, Filled ok, Failed fail) {
        Unit u = unitId == null ? null : units.get(unitId);
        long delay = u == null ? 0 : u.delayMs;
        if (timeoutMs > 0 && delay > timeoutMs) { post(timeoutMs, () -> fail.failed(noFillCode, "load timed out")); return; }
        post(delay, () -> {
            if (u == null) fail.failed(noFillCode, noFillMessage);
            else if (u.message != null) fail.failed(u.code, u.message);
            else ok.filled(u.ecpm);
        });
    }

    public static void post(long delayMs, Runnable step) { new Handler(Looper.getMainLooper()).postDelayed(step, delayMs); }

    public static void post(Runnable... steps) {
        Handler main = new Handler(Looper.getMainLooper());
        for (Runnable step : steps) main.post(step);
    }
}
