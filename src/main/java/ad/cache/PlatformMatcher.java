package ad.cache;

/**
 * description：广告平台匹配器
 */
public interface PlatformMatcher {

    /**
     * 是否匹配
     *
     * @param platformId 广告平台
     * @return 是否匹配
     */
    boolean matchesPlatform(int platformId);
}
