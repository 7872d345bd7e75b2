/*
 * Gson model whose "rs" key holds the list of RuleData entries. The list is null until it is set
 * or parsed, and toString prints it only when debug flags are on, otherwise returning an empty
 * string.
 */
package rule;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import debug.DebugFlags;

public final class RulesData {

    @SerializedName("rs")
    private List<RuleData> rules;

    public RulesData() {
        this(0);
    }

    public RulesData(int i) {
        this.rules = null;
    }

    public final List<RuleData> getRules() {
        return this.rules;
    }

    public final void setRules(List<RuleData> rules) {
        this.rules = rules;
    }

    @Override
    public final String toString() {
        return DebugFlags.enabled ? "RulesData(rules=" + this.rules + ")" : "";
    }
}
