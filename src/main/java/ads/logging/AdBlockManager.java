/*
 * Decides whether an ad from a given package should be blocked, using a block configuration that
 * is rebuilt on every call, and counts blocked hits per location. getBlockConfig picks the
 * configuration source depending on whether AdSdk is available. shouldBlock dispatches on the
 * block mode to the regex and package-list matchers and increments hitCounts, which isOverLimit
 * compares against a fixed cap. Separately, blockStates holds per-unit boolean flags that are
 * written and read only through setBlockState and getBlockState.
 */
package ads.logging;

import com.jalvator.ads.ad.data.AdBlockConfig;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import adconfig.AdConfigManager;
import ads.fetch.GlobalConfig2;
import ads.config.AdSdk;
import ads.fetch.ConfigManager;
import debug.DebugFlags;
import ads.config.BlockSettings;
import ads.config.ConfigResponse2;
import ads.config.GlobalSettings;

public final class AdBlockManager {
    /**
     * Shared instance; the counters and flags are per object, so callers see the same counts only
     * when they all use this instance.
     */
    public static final AdBlockManager instance = new AdBlockManager();

    public static final int AD_BLOCK_MODE_NONE = 0;

    public static final int AD_BLOCK_MODE_REGEX = 1;

    public static final int AD_BLOCK_MODE_PKG_BLACK = 2;

    public static final int AD_BLOCK_MODE_REGEX_PKG = 3;

    /**
     * Cap used by isOverLimit: a location with 10 or more counted hits is over the limit.
     */
    private static final int MAX_BLOCK_COUNT_PER_PKG = 10;

    /**
     * Blocked-hit count keyed by location; only shouldBlock increments it, and nothing here
     * decrements or clears it.
     */
    public final HashMap<String, Integer> hitCounts;

    /**
     * Outer key is the unit, inner key is the which value, and the value is the last flag stored
     * by setBlockState.
     */
    public final HashMap<Integer, Map<Integer, Boolean>> blockStates;

    public AdBlockManager() {
        hitCounts = new HashMap<>();
        blockStates = new HashMap<>();
    }

    /**
     * Returns a new AdBlockConfig built from BlockSettings when AdSdk is available, otherwise the
     * one held by AdConfigManager's global config; null when neither source yields one.
     */
    public static AdBlockConfig getBlockConfig() {
        AdBlockConfig ret = null;
        BlockSettings blockSettings = null;

        if (AdSdk.getInstance().isAvailable()) {
            ConfigResponse2.ConfigInitData configInitData = ConfigManager.getInstance().configInit;
            GlobalSettings globalSettings = configInitData == null ? null : configInitData.globalSettings;

            // Block settings from the init response win; GlobalConfig2's settings are the fallback
            // when the response, its global settings or its block settings are missing, and if
            // that fallback is null too the method returns null.
            blockSettings = (globalSettings == null || globalSettings.blockSettings == null)
                ? GlobalConfig2.getInstance().blockSettings
                : globalSettings.blockSettings;
        } else {
            GlobalConfig globalConfig = AdConfigManager.getInstance().getGlobalConfig();
            if (globalConfig == null) {
                return null;
            }
            ret = globalConfig.getAdBlockConfig();
        }

        // Only the AdSdk path can set blockSettings, so the config taken from the global config is
        // returned untouched.
        if (blockSettings != null) {
            ret = new AdBlockConfig();
            ret.setBlockMode(blockSettings.blockMode);
            ret.setBlockBlockRegex(blockSettings.blockRegex);
            ret.setBlockPkgList(blockSettings.pkgList);
        }
        return ret;
    }

    /**
     * Case-insensitive exact match against each entry; a null list gives false, entries are cast
     * to String, and pkgName must be non-null whenever the list has entries.
     */
    public static boolean isInBlockList(String pkgName, List pkgList) {
        boolean ret = false;
        if (pkgList != null) {
            Iterator iterator = pkgList.iterator();
            while (iterator.hasNext()) {
                if (pkgName.equalsIgnoreCase((String) iterator.next())) {
                    ret = true;
                    break;
                }
            }
        }
        if (DebugFlags.enabled) {
            AdLog.d("third",
                "[AdBlockManager] 黑名单匹配结果:" + ret + ", 包名: " + pkgName + ", 黑名单: " + pkgList);
        }
        return ret;
    }

    /**
     * String.matches needs the whole name to match, so "com\\.ads" matches "com.ads" but not
     * "com.ads.x"; a null or empty regex gives false, and an invalid pattern's exception is
     * swallowed, also giving false.
     */
    public static boolean matchesBlockRegex(String pkgName, String regex) {
        boolean ret = false;
        if (regex != null && !regex.isEmpty()) {
            try {
                ret = pkgName.matches(regex);
            } catch (Exception ignored) {
            }

            if (DebugFlags.enabled) {
                StringBuilder sb = new StringBuilder("[AdBlockManager] 正则匹配结果:").append(ret)
                    .append(", 包名: ").append(pkgName).append(", 正则表达式: ");
                LogHelper.appendAndLog(sb, regex, "third");
            }
        }
        return ret;
    }

    /**
     * Creates a unit's inner map on first use; a later call with the same unit and which
     * overwrites the earlier flag.
     */
    public final void setBlockState(int which, int unit, boolean ret) {
        Map<Integer, Boolean> pathState = blockStates.get(unit);
        if (pathState == null) {
            pathState = new HashMap<>();
            blockStates.put(unit, pathState);
        }
        pathState.put(which, ret);
    }

    /**
     * An unknown unit, or an unknown which within a known unit, gives false.
     */
    public final boolean getBlockState(int which, int unit) {
        boolean ret = false;
        Map<Integer, Boolean> pathState = blockStates.get(unit);
        if (pathState == null) {
            ret = false;
        } else {
            Boolean blocked = pathState.get(which);
            if (blocked != null) {
                ret = blocked;
            }
        }
        return ret;
    }

    /**
     * False when blocking is off (no config or mode NONE) or the location is empty; otherwise true
     * once shouldBlock has counted enough hits, e.g. 9 hits gives false and 10 gives true.
     */
    public final boolean isOverLimit(String location) {
        AdBlockConfig blockConfig = getBlockConfig();
        if (blockConfig == null || blockConfig.getBlockMode() == AD_BLOCK_MODE_NONE) {
            return false;
        }

        if (location == null || location.isEmpty()) {
            return false;
        }

        Integer count = hitCounts.get(location);
        int hits = count != null ? count : 0;
        return hits >= MAX_BLOCK_COUNT_PER_PKG;
    }

    public final boolean shouldBlock(String pkgName, String location) {
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }

        AdBlockConfig blockConfig = getBlockConfig();
        if (blockConfig == null) {
            return false;
        }

        boolean shouldBlock = false;

        // Modes outside 1 to 3, including NONE, fall to the default branch and never block.
        switch (blockConfig.getBlockMode()) {
            case AD_BLOCK_MODE_REGEX:
                shouldBlock = matchesBlockRegex(pkgName, blockConfig.getBlockBlockRegex());
                break;

            case AD_BLOCK_MODE_PKG_BLACK:
                shouldBlock = isInBlockList(pkgName, blockConfig.getBlockPkgList());
                break;

            case AD_BLOCK_MODE_REGEX_PKG:
                // The regex is tried first; the package list is consulted only when the regex does
                // not match.
                shouldBlock = matchesBlockRegex(pkgName, blockConfig.getBlockBlockRegex()) ||
                              isInBlockList(pkgName, blockConfig.getBlockPkgList());
                break;

            default:
                shouldBlock = false;
                break;
        }

        // Hits are counted per location.
        if (shouldBlock && location != null && !location.isEmpty()) {
            // Only blocked calls that carry a non-empty location are counted, so isOverLimit can
            // never trip for calls made without a location.
            Integer count = hitCounts.get(location);
            int hits = count != null ? count : 0;
            hitCounts.put(location, hits + 1);
        }

        return shouldBlock;
    }
}
