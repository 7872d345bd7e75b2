/*
 * Gson model for one rule entry: the JSON keys "as", "ai", "r" and "ut" map to the enabled ad
 * types, platform type, rule text and update time. Both constructors leave the fields null or zero
 * and ignore their int argument, so absent keys stay null or zero after parsing. toString prints
 * the fields only when debug flags are on, and otherwise returns an empty string.
 */
package rule;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import debug.DebugFlags;

public final class RuleData {

    @SerializedName("as")
    private List<Integer> enableAdType;

    @SerializedName("ai")
    private Integer platformType;

    @SerializedName("r")
    private String rule;

    @SerializedName("ut")
    private long updateTime;

    public RuleData() {
        this(0);
    }

    public RuleData(int i) {
        this.enableAdType = null;
        this.platformType = null;
        this.rule = null;
        this.updateTime = 0;
    }

    /**
     * Returns the stored list itself, which is null when the JSON had no "as" key or nothing was
     * set.
     */
    public final List<Integer> getEnableAdType() {
        return this.enableAdType;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public final void setPlatformType(Integer platformType) {
        this.platformType = platformType;
    }

    public final void setRule(String rule) {
        this.rule = rule;
    }

    public final void setEnableAdType(List<Integer> enableAdType) {
        this.enableAdType = enableAdType;
    }

    public final Integer getPlatformType() {
        return this.platformType;
    }

    public final String getRule() {
        return this.rule;
    }

    public final long getUpdateTime() {
        return this.updateTime;
    }

    @Override
    public final String toString() {
        return DebugFlags.enabled
                ? "RuleData(enableAdType=" + this.enableAdType + ", platformType=" + this.platformType + ", rule=" + this.rule + ", updateTime=" + this.updateTime + ")"
                : "";
    }
}
