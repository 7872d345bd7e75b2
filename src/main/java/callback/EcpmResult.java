package callback;

/**
 * An ad's eCPM as its network reports it (for AdMob, its paid-event value), with the id of the
 * network (sub-platform) that served it.
 */
public class EcpmResult {
    public double ecpm;
    public final int subPlatformId;

    public EcpmResult(double ecpm, int subPlatformId) {
        this.ecpm = ecpm;
        this.subPlatformId = subPlatformId;
    }

    /** The eCPM under the name the AdMob adapters use. */
    public double getAdValue() {
        return ecpm;
    }

    public void setAdValue(double adValue) {
        this.ecpm = adValue;
    }
}
