/*
 * Static helpers the ad caches use on a map from placement key to a list of ads kept in descending
 * weighted-eCPM order. putAd inserts one ad under every key that shares its adId through
 * insertSorted. The find and count methods scan a snapshot from copyList for ready ads. removeKey,
 * removeExpired, removeExcess and removeFromAll clear an ad from every list, because one ad object
 * can sit under several keys. Each method synchronizes on the lock passed in, which must be the
 * object guarding that map; callers that already hold it can nest, since Java monitors are
 * reentrant.
 */
package ad.cache;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import ads.waterfall.AdCacheInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import debug.DebugFlags;

import ads.mediation.MediationAdBase;

public abstract class AdCacheUtils {

    /**
     * 存入到最终的缓存,按照价值从高到低的顺序存
     *
     * @param cache    源缓存,key是instance，value是广告
     * @param adIdMap  广告ID和instance的映射，参考如下
     *                 Map<adId, List<instance>> adIdMap = new HashMap<>();
     * @param instance instance
     * @param ad       ,广告
     * @return 存入的instance列表
     */
    public static ArrayList putAd(Object lock, Map cache, Map adIdMap, String instance, MediationAdBase ad) {
        // A null instance or ad stores nothing and returns an empty list, so a caller iterating
        // the result does no work.
        if (instance == null || ad == null) {
            return (ArrayList) new ArrayList<>();
        }
        ArrayList tmp = new ArrayList<String>();

        synchronized (lock) {
            if (ad.adInfo != null) {
                String adId = ad.adInfo.getAdId();
                List instances;
                // With a non-empty adId the key list lives in adIdMap and is shared: if adId A was
                // first stored under p1 and is now put under p2, the list becomes [p1, p2] and the
                // ad goes into both cache lists.
                if (adId != null && !adId.isEmpty()) {
                    instances = (List) adIdMap.get(adId);
                    if (instances == null) {
                        instances = new ArrayList<>();
                        adIdMap.put(adId, instances);
                    }

                } else {
                    // Without an adId the key list is local and already holds this instance, so
                    // the check below adds nothing.
                    instances = new ArrayList<String>();
                    instances.add(instance);
                }

                // Each key appears once per adId, so repeated puts from the same placement do not
                // grow the list.
                if (instances.isEmpty() || !instances.contains(instance)) {
                    instances.add(instance);
                }

                for (Object t : instances) {
                    // computeIfAbsent creates a key's list on first use; insertSorted skips an ad
                    // already present, so putting the same ad again is harmless.
                    List cacheToSort = (List) cache.computeIfAbsent((String) t, k -> new ArrayList<MediationAdBase>());
                    insertSorted(cacheToSort, ad);
                }
                boolean enabled = DebugFlags.enabled;
                if (enabled) {
                    AdLog.d("mediationSdk", "[" + instance + "] ***********缓存：存入***********");
                    Iterator it = cache.entrySet().iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            AdLog.d("mediationSdk", "[" + instance + "] ***********缓存：存入结束***********");
                            break;
                        }
                        Map.Entry e = (Map.Entry) it.next();
                        String placement = (String) e.getKey();
                        List<MediationAdBase> adBases = (List) e.getValue();
                        Iterator it2 = adBases.iterator();
                        while (it2.hasNext()) {
                            MediationAdBase adBase = (MediationAdBase) it2.next();
                            OptAdInfoInner adInfo = adBase.adInfo;
                            int instanceValue = adInfo.getInstanceValue();
                            // instanceValue 1 prints as high, 2 as mid, and any other value as
                            // low.
                            String tmpInstance = "low";
                            if (instanceValue == 1) {
                                tmpInstance = "high";
                            } else if (instanceValue == 2) {
                                tmpInstance = "mid";
                            }
                            String meta = "";
                            if (adInfo.isMeta()) {
                                meta = "meta系数价格: " + adInfo.getMetaFactor();
                            }
                            AdLog.d("mediationSdk", "[" + placement + "] cache: " + adInfo.getAdId() + " ecpm: " + adInfo.getEcpm() + " 价值: " + tmpInstance + " " + meta);
                        }
                    }
                }
                // The copy is taken under the lock, so the caller can iterate the keys after
                // release while other threads change the shared adIdMap list.
                tmp = new ArrayList(instances);
            } else {
                // Ads without adInfo have no adId grouping and go only under the given instance.
                cache.computeIfAbsent(instance, k -> new ArrayList<MediationAdBase>());
                tmp.add(instance);
                insertSorted((List) cache.get(instance), ad);
            }
        }
        return tmp;
    }

    /**
     * 寻找到缓存中
     *
     * @param cache    缓存
     * @param instance 广告类型
     * @param platform 广告平台
     * @return 广告
     */
    public static MediationAdBase findByPlatform(Object lock, Map cache, int platform, String instance) {
        synchronized (lock) {
            // Lists are ordered by weighted eCPM, so the first ready ad of the platform is its
            // most valuable one; a missing key gives an empty snapshot and null.
            ArrayList<MediationAdBase> adBases = copyList(instance, cache);
            for (MediationAdBase ad : adBases) {
                if (ad.isReady() && ad.adInfo != null && ad.adInfo.getPlatformId() == platform) {
                    return ad;
                }
            }
        }

        return null;
    }

    /**
     * 按照价值从高到低的顺序寻找到第一个满足条件的广告，并返回
     *
     * @param instance instance
     * @return 分装后的广告
     */
    public static MediationAdBase findFirstAvailable(Object lock, Map cache, String instance) {
        synchronized (lock) {
            //1.寻找
            ArrayList<MediationAdBase> adBases = copyList(instance, cache);
            for (MediationAdBase ad : adBases) {
                // Ads that are not ready are skipped, so the result is the highest-ranked ready
                // ad, or null when none is ready.
                if (ad.isReady()) {
                    return ad;
                }
            }
            return null;
        }
    }

    public static int countAvailable(Object lock, HashMap cache, String instance) {
        synchronized (lock) {
            // Counts only ready ads; a missing key counts 0.
            ArrayList<MediationAdBase> adBases = copyList(instance, cache);
            int ready = 0;
            for (MediationAdBase ad : adBases) {
                if (ad.isReady()) ready++;
            }

            return ready;
        }
    }

    public static MediationAdBase findByInstance(Object lock, HashMap cache, String instance, ArrayList<Integer> instanceValues) {
        // A null or empty filter matches nothing and returns null without taking the lock.
        if (instanceValues == null || instanceValues.isEmpty()) return null;

        synchronized (lock) {
            ArrayList<MediationAdBase> adBases = copyList(instance, cache);
            for (MediationAdBase ad : adBases) {
                // contains boxes the int and compares with equals, so a filter of [1, 2] accepts
                // ads whose instance value is 1 or 2.
                if (ad.isReady() && ad.adInfo != null && instanceValues.contains(ad.adInfo.getInstanceValue())) {
                    return ad;
                }
            }
        }

        return null;
    }

    public static int countInstanceMatches(Object lock, HashMap cache, String instance, ArrayList<Integer> instanceValues) {
        // A null or empty filter counts 0 without taking the lock.
        if (instanceValues == null || instanceValues.isEmpty()) return 0;

        synchronized (lock) {
            int count = 0;
            ArrayList<MediationAdBase> adBases = copyList(instance, cache);
            for (MediationAdBase ad : adBases) {
                if (ad.isReady() && ad.adInfo != null && instanceValues.contains(ad.adInfo.getInstanceValue())) {
                    count++;
                }
            }

            return count;
        }
    }

    /**
     * 将广告按照eCPM从高到低的顺序插入到指定列表中
     *
     * @param list 要排序的广告列表（通常是 cache.get(instance)）
     * @param ad   要插入的广告
     */
    public static void insertSorted(List<MediationAdBase> list, MediationAdBase ad) {
        // A null ad or list is ignored.
        if (ad == null || list == null) return;

        // 避免重复插入
        if (list.contains(ad)) {
            return;
        }

        // 列表为空时直接添加
        if (list.isEmpty()) {
            list.add(ad);
            return;
        }

        // An ad with no adInfo scores -1.0, below any non-negative eCPM, so it sinks toward the
        // tail.
        OptAdInfoInner info = ad.adInfo;
        double adWeightEcpm;
        if (info == null) {
            adWeightEcpm = -1.0;
        } else {
            adWeightEcpm = info.getWeightEcpm();
            int platformId = info.getPlatformId();
            int subPlatformId = info.getSubPlatformId();
            // Meta on either the platform or the sub-platform scales the weight by metaFactor
            // before comparing, e.g. weight 10.0 with factor 0.8 ranks as 8.0; list entries are
            // scaled the same way below.
            if (platformId == OptAdPlatform.META || subPlatformId == OptAdPlatform.META) {//meta特殊处理
                adWeightEcpm = adWeightEcpm * info.getMetaFactor();
            }
        }

        // 遍历列表，找到第一个 eCPM 小于当前广告的位置
        for (int i = 0; i < list.size(); i++) {
            OptAdInfoInner compareInfo = list.get(i).adInfo;
            double compareEcpm;
            if (compareInfo == null) {
                compareEcpm = -1.0;
            } else {
                compareEcpm = compareInfo.getWeightEcpm();
                int platformId = compareInfo.getPlatformId();
                int subPlatformId = compareInfo.getSubPlatformId();
                if (platformId == OptAdPlatform.META || subPlatformId == OptAdPlatform.META) {//meta特殊处理
                    compareEcpm = compareEcpm * compareInfo.getMetaFactor();
                }
            }

            // Strict > places equal scores after existing ones: inserting 4 into [5,3] fails at
            // index 0, succeeds at index 1 and gives [5,4,3], while inserting 3 reaches the last
            // index and is appended, giving [5,3,3].
            if (adWeightEcpm > compareEcpm) {
                list.add(i, ad); // 插入到该位置
                return;
            }
            // 如果遍历到最后一个元素，直接添加到末尾
            if (i == list.size() - 1) {
                list.add(ad);
                return;
            }
        }

    }

    /**
     * 移除instance对应的全部广告，并从其他instance中移除后释放
     *
     * @param cache    缓存
     * @param instance instance
     */
    public static void removeKey(Object lock, HashMap cache, String instance) {
        // A null instance is ignored.
        if (instance == null) return;

        synchronized (lock) {
            // The key's list is detached first, then each of its ads is removed from every other
            // key's list and only then released, so no list left in the map points at a released
            // ad.
            List<MediationAdBase> adBases = (List) cache.remove(instance);
            if (adBases != null) {
                for (MediationAdBase ad : adBases) {
                    Iterator it = cache.values().iterator();
                    while (it.hasNext()) {
                        List value = (List) it.next();
                        if (value != null) {
                            value.remove(ad);
                        }
                    }
                    ad.release();
                }
            }
        }
    }

    /**
     * 检查过期、并将其移除缓存
     *
     * @param cache 缓存
     */
    public static void removeExpired(Object lock, HashMap cache) {
        synchronized (lock) {
            // A LinkedHashSet keeps each expired ad once even when it sits under several keys, so
            // release runs once per ad.
            Set<MediationAdBase> expiredMembers = new LinkedHashSet<>();
            Collection<List> values = cache.values();
            for (List value : values) {
                if (value == null) continue;

                // Walking backwards means remove(i) only shifts elements already checked.
                int i = value.size() - 1;
                for (; i >= 0; i--) {
                    MediationAdBase ad = (MediationAdBase) value.get(i);
                    // A cacheTime of 0 or less skips the age test; e.g. cacheTime 5000 ms ago with
                    // timeoutMillis 3000 gives 5000 >= 3000 and the ad is dropped. Any state other
                    // than 4 drops the ad regardless of age.
                    if ((ad.cacheTime > 0 && (System.currentTimeMillis() - ad.cacheTime) >= ad.timeoutMillis)
                            || ad.state != 4) {//缓存过期、或者状态不为4，进行释放
                        value.remove(i);
                        expiredMembers.add(ad);
                    }
                }
            }
            for (MediationAdBase expiredMember : expiredMembers) {
                // values is a live view, so this pass also clears the ad from keys that were
                // scanned before it was found expired.
                for (List value : values) {
                    if (value != null) value.remove(expiredMember);
                }
                expiredMember.release();
            }
        }
    }

    /**
     * 从第三个广告起，移除满足条件平台的广告
     *
     * @return 被移除的广告；数量不足时返回null
     */
    public static ArrayList removeExcess(Object lock, HashMap cache, String instance, Function<Integer, Boolean> shouldRemove) {
        synchronized (lock) {
            List<MediationAdBase> adBases = (List) cache.get(instance);
            if (adBases == null) return null;
            // Callers must tell this null apart from the empty list returned when no ad matched.
            if (adBases.size() <= 2) {
                if (DebugFlags.enabled) {
                    AdLog.d("mediationSdk", "[" + instance + "] ***********缓存移除：数量" + adBases.size() + " 达不到移除条件,返回***********");
                }
                return null;
            }

            ArrayList<MediationAdBase> removeMembersTag = new ArrayList<>(); //标记数据 可删除

            // Indices 0 and 1, the two highest-ranked ads, are never candidates; with [a,b,c,d]
            // only c and d are passed to shouldRemove.
            for (int i = 2; i < adBases.size(); i++) { // 优先从第三位开始删除
                MediationAdBase mad = adBases.get(i);
                boolean shouldR = shouldRemove.apply(mad.adInfo.getPlatformId());
                if (shouldR) {
                    removeMembersTag.add(mad); //标记
                }
            }
            //可以删除的
            for (MediationAdBase mediationAdBase : removeMembersTag) {
                // Marked ads are taken out of every key's list but not released here; the returned
                // list hands them to the caller.
                Iterator iterator = cache.values().iterator();
                while (iterator.hasNext()) {
                    List next = (List) iterator.next();
                    if (next != null && !next.isEmpty()) {
                        next.remove(mediationAdBase);
                    }
                }
            }

            if (DebugFlags.enabled) {
                Set<Map.Entry> query = cache.entrySet();
                AdLog.d("mediationSdk", "[" + instance + "] ***********缓存：移除后***********");
                {
                    Iterator it = query.iterator();
                    while (it.hasNext()) {
                        Map.Entry e = (Map.Entry) it.next();
                        String placement = (String) e.getKey();
                        List<MediationAdBase> adBases2 = (List) e.getValue();
                        Iterator it2 = adBases2.iterator();
                        while (it2.hasNext()) {
                            MediationAdBase adBase = (MediationAdBase) it2.next();
                            OptAdInfoInner adInfo = adBase.adInfo;
                            int instanceValue = adInfo.getInstanceValue();
                            String tmpInstance = "low";
                            if (instanceValue == 1) {
                                tmpInstance = "high";
                            } else if (instanceValue == 2) {
                                tmpInstance = "mid";
                            }
                            String meta = "";
                            if (adInfo.isMeta()) {
                                meta = "meta系数价格: " + adInfo.getEcpmWithMetaFactor();
                            }
                            AdLog.d("mediationSdk", "[" + placement + "] cache: " + adInfo.getAdId() + " ecpm: " + adInfo.getEcpmWithMetaFactor() + " 价值: " + tmpInstance + " " + meta);
                        }
                    }
                }
                AdLog.d("mediationSdk", "[" + instance + "] ***********缓存：移除结束***********");
            }
            return removeMembersTag;
        }
    }

    /**
     * 检查其他的instance，adId是否有相同的广告
     *
     * @param instance instance
     * @param ad       广告
     */
    public static void checkDuplicate(Object lock, Map cache, HashMap platformMatchers, String instance, MediationAdBase ad) {
        if (instance == null) return;

        int platformId = ad.adInfo != null ? ad.adInfo.getPlatformId() : 0;
        HashMap cacheToQuery;
        synchronized (lock) {
            cacheToQuery = new HashMap(cache);
        }

        Function<String, Boolean> shouldSkipTargetInstance = tInstance -> {
            PlatformMatcher matcher;
            synchronized (lock) {
                matcher = (PlatformMatcher) platformMatchers.get(tInstance);
            }
            return matcher != null && matcher.matchesPlatform(platformId);
        };

        String adId = null;
        if (ad.adInfo != null && (adId = ad.adInfo.getPlacementId()) == null) {
            adId = instance;
        }

        if (adId != null) {
            if (!Boolean.TRUE.equals(shouldSkipTargetInstance.apply(adId))) {
                String targetAdId = ad.adInfo.getAdId();
                if (targetAdId != null) {
                    List targetInstances = (List) cacheToQuery.get(targetAdId);
                    if (targetInstances != null) {
                        for (Object targetInstance : targetInstances) {
                            if ((targetInstance == null || !targetInstance.equals(adId)) && Boolean.TRUE.equals(shouldSkipTargetInstance.apply((String) targetInstance))) {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    public static void removeFromAll(Object lock, Map cache, MediationAdBase ad) {
        // A null ad, as when a poll found nothing, is a no-op.
        if (ad == null) return;

        synchronized (lock) {
            // Removal goes by equals across every list, since putAd may have stored the same ad
            // under several keys.
            for (List adBases : (Collection<List>) cache.values()) {
                if (adBases != null) {
                    adBases.remove(ad);
                }
            }
        }
    }

    public static ArrayList<AdCacheInfo> toInfoList(Object lock, HashMap cache, String instance) {
        ArrayList<AdCacheInfo> list = new ArrayList<>();
        synchronized (lock) {
            List<MediationAdBase> adBases = copyList(instance, cache);
            for (MediationAdBase ad : adBases) {
                // Ads without adInfo are left out, so the result can be shorter than the cached
                // list.
                if (ad.adInfo != null) {
                    list.add(new AdCacheInfo(ad.adInfo.getPlatformId(), ad.adInfo.isSubstitute(), ad.adInfo.getRealEcpm(), ad.adInfo.getBidUpFactor(), ad.adInfo.getSubPlatformId(), ad.adInfo.getAdId(), ad.adInfo.isS2S()));
                }
            }
        }

        return list;
    }

    /**
     * Returns a fresh copy so callers can iterate while the source list changes; it takes no lock
     * itself, so callers hold the map's lock around it. A null instance or missing key gives an
     * empty list.
     */
    public static ArrayList copyList(String instance, Map cache) {
        if (instance == null) return new ArrayList();
        List adBases = (List) cache.get(instance);
        if (adBases != null) {
            return new ArrayList<>(adBases);
        } else {
            return new ArrayList();
        }
    }

}
