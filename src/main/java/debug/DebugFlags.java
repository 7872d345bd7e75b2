package debug;

/**
 * The debug/log switch the whole code reads (one flag; AppContextProvider.setDebug sets it from
 * the SDK config). useMediationStyle makes AdSdk take the mediation config and strategy.
 */
public final class DebugFlags {

    public static volatile boolean enabled;

    public static volatile boolean useMediationStyle;

    private DebugFlags() {
    }
}
