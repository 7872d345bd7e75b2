/*
 * Kinds of ad limits; FrequencyLimiter reports IMPRESSION_FREQUENCY_LIMITED on state changes.
 */
package ad.load;

/**
 * 广告限制类型
 * 
 * 定义广告加载和展示过程中的各种限制类型
 * */
public enum LimitType {
    REQUEST_RETRY_LIMITED,
    REQUEST_FREQUENCY_LIMITED,
    CONSUMPTION_RATE_LIMITED,
    CLICKRATE_EXCEED_LIMITED,
    IMPRESSION_FREQUENCY_LIMITED;
}
