package paycore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The operate type (1 = restore) of the latest pay request per pay type and product. */
public final class StatisticsTracker {
    private static final Map<String, Integer> OPERATE_TYPES = new ConcurrentHashMap<>();

    private StatisticsTracker() {
    }

    public static void saveOperateType(String payType, String productId, int operateType) {
        OPERATE_TYPES.put(payType + "/" + productId, operateType);
    }

    public static int getOperateType(String payType, String productId) {
        Integer type = OPERATE_TYPES.get(payType + "/" + productId);
        return type == null ? 0 : type;
    }
}
