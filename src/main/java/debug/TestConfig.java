package debug;

import adconfig.AdConfigManager;
import com.jalvator.ads.ad.data.GlobalConfig;
import java.util.List;

/**
 * Test mode, as the remote global config sets it: its testModeAdnId list names the platforms
 * under test (AdConfigManager keeps only those platforms then).
 */
public final class TestConfig {

    private TestConfig() {
    }

    private static List<Integer> testPlatforms() {
        GlobalConfig globalConfig = AdConfigManager.getInstance().getGlobalConfig();
        return globalConfig == null ? null : globalConfig.getTestModeAdnId();
    }

    public static boolean isTestMode() {
        List<Integer> ids = testPlatforms();
        return ids != null && !ids.isEmpty();
    }

    public static boolean isTestPlatform(int platformId) {
        List<Integer> ids = testPlatforms();
        return ids != null && ids.contains(platformId);
    }
}
