/*
 * Builds a placement rule whose extra info is an AdLoadInfo carrying the placement id and ad type.
 * It then sets the rule's ruleId and abtId to 0 through reflection.
 */
package ads.bidding;

import com.jalvator.ads.optBean.net.AdPlacementData;

import java.lang.reflect.Field;

import extra.AdLoadInfo;

public abstract class PlacementRuleFactory {
    public static AdPlacementData.AdPlacementRule createRule(int adType, String placementId) {
        AdLoadInfo adLoadInfo = new AdLoadInfo();
        adLoadInfo.placementId = placementId;
        adLoadInfo.adType = adType;

        AdPlacementData.AdPlacementRule rule = new AdPlacementData.AdPlacementRule();
        rule.setAdExtraInfo(adLoadInfo);

        // Zero ruleId and abtId through reflection
        try {
            // setLong throws if a field is missing or cannot take a long. The catch then returns
            // the rule as built; a failure on ruleId also skips abtId.
            Field ruleIdField = AdPlacementData.AdPlacementRule.class.getDeclaredField("ruleId");
            ruleIdField.setAccessible(true);
            ruleIdField.setLong(rule, 0L);

            Field abtIdField = AdPlacementData.AdPlacementRule.class.getDeclaredField("abtId");
            abtIdField.setAccessible(true);
            abtIdField.setLong(rule, 0L);
        } catch (Exception ignored) {
        }

        return rule;
    }
}
