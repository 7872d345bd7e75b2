/*
 * Builds the ordered list of ad instances to load for one placement rule and hands it to an
 * AdListCallback. buildLoadList gathers each group's ads, narrowing layered groups to one instance
 * per try layer with help from EcpmCache and MmkvStore. It then drops anything AdRequestFilter
 * blocks and sorts the rest by eCPM. runBidLogic filters a given list again, marks platform 10 ads
 * whose adapter is not ready, and passes the same list to BidRequester with a BidCallback that
 * reorders it and calls back. clearStaleCounters prunes per-instance counter keys whose instance
 * ids no longer appear in the configuration, and the join helpers format lists for debug logs.
 */
package ad.load;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvator.ads.ad.data.GroupData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.wf.CloudSmithV2Bean;
import com.jalvator.ads.optBean.net.AdPlacementData;

import ads.adapter2.BidAdapter;
import ads.bid.BidRequester;
import ads.bidding.BidInfo;
import ads.cloudsmith.cache.EcpmCache;
import ads.config.AdPlatformManager;
import debug.DebugFlags;
import ads.storage.LocalStore;
import config.AdConfigHolder;
import app.storage.MmkvStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 广告加载辅助类/广告列表构建
 * */
public abstract class AdLoadHelper {

    /**
     * The result is delivered synchronously through listCallback, including an empty list when the
     * rule has no groups. Block reasons collect in filterReason as AdRequestFilter appends them.
     * targetRule.getAdExtraInfo() is dereferenced while groups are processed and when debug
     * logging is on.
     */
    public static void buildLoadList(Context context, AdPlacementData.AdPlacementRule targetRule, AdListCallback listCallback) {
        StringBuilder filterReason = new StringBuilder();
        // 完整的广告加载列表
        List<OptAdInfoInner> loadList;
        if (targetRule.getGroups() != null && !targetRule.getGroups().isEmpty()) {
            ArrayList<OptAdInfoInner> arrayList = new ArrayList<>();
            ArrayList<OptAdInfoInner> allGroupAdList = new ArrayList<>();
            if (targetRule.getGroups() != null && !targetRule.getGroups().isEmpty()) {
                for (GroupData groupData : targetRule.getGroups()) {
                    // Check if groupData, its getAdList, and getAdGroupSetting are not null
                    if (groupData.getAdList() != null && !groupData.getAdList().isEmpty() && groupData.getAdGroupSetting() != null) {
                        // Sublist processing
                        if (groupData.getAdGroupSetting().getTryLayerEnable() == 1) {

                            // Layered selection picks one instance per try layer i. It starts from
                            // the cached instance for (placement, platform of the first ad, i), or
                            // else from adList at tryLayerIndices[i], and moves down the list past
                            // blocked entries. Example: five ads, indices [0, 2], no cache, ad2
                            // blocked: layer 0 keeps ad0. For layer 1 the next index 3 is not
                            // below 5 - 2, so that layer is dropped. After the last ad is appended
                            // the group gives [ad0, ad4].
                            GroupData.AdGroupSetting adGroupSetting = groupData.getAdGroupSetting();
                            List<OptAdInfoInner> adList = groupData.getAdList();

                            ArrayList<OptAdInfoInner> arrayList2 = new ArrayList<>();

                            // With a null context this group contributes nothing, not even its
                            // last ad, because arrayList2 is still empty when it is added.
                            if (context == null || adGroupSetting == null || adGroupSetting.getTryLayerEnable() == 0 || adList == null || adList.isEmpty() || adList.get(0) == null) {
                                allGroupAdList.addAll(arrayList2);
                                continue;
                            }

                            String placementId = targetRule.getAdExtraInfo().placementId;
                            int platformId = adList.get(0).getPlatformId();
                            List<Integer> tryLayerIndices = adGroupSetting.getTryLayerIndices();
                            int number = tryLayerIndices.size();
                            // Each ad records its own position so the blocked-entry walk below can
                            // step to the following entry.
                            for (int i = 0; i < adList.size(); i++) {
                                adList.get(i).setCsListIndex(i);
                            }
                            for (int i = 0; i < number; i++) {
                                OptAdInfoInner adInfoInner = null;
                                OptAdInfoInner adInfoNext = null;
                                // The cache is looked up per layer index i; a missing bean or a
                                // negative instance id falls back to the configured index.
                                CloudSmithV2Bean cacheBean = EcpmCache.getCloudSmithV2Bean(placementId, platformId, i);
                                long cachedInstanceId = cacheBean != null ? cacheBean.getInstanceId() : -1L;
                                if (cachedInstanceId >= 0) {
                                    // When the cached instance is found, the entry right after it
                                    // is kept as adInfoNext for the protect case below; if the id
                                    // is not in the list, the configured index is used instead.
                                    for (int j = 0; j < adList.size(); j++) {
                                        OptAdInfoInner infoInner = adList.get(j);
                                        if (infoInner != null && infoInner.getInstanceId() == cachedInstanceId) {
                                            adInfoInner = infoInner;
                                            int newIndex = j + 1;
                                            if (newIndex < adList.size()) {
                                                adInfoNext = adList.get(j + 1);
                                            }
                                            break;
                                        }
                                    }
                                }
                                if (adInfoInner == null) {
                                    // tryLayerIndices.get(i) must be a valid position in adList,
                                    // otherwise this throws.
                                    adInfoInner = adList.get(tryLayerIndices.get(i));
                                    CloudSmithV2Bean v2Bean = new CloudSmithV2Bean();
                                    v2Bean.setInfo(placementId, platformId, adInfoInner.getInstanceId());
                                    // The key combines placement id, platform id and layer index,
                                    // so there is one stored bean per layer.
                                    String purifyKey = "key_could_smith_v2_instance_id_" + placementId + "_" + platformId + "_" + i;
                                    MmkvStore.putObject(purifyKey, v2Bean);
                                }
                                // Each blocked candidate appends its reason and is replaced by the
                                // next list entry. The walk gives up with null once the next
                                // position reaches size - 2, so the last two entries are never
                                // reached this way.
                                while (AdRequestFilter.appendBlockReason(context, adInfoInner, filterReason)) {
                                    int index = adInfoInner.getCsListIndex() + 1;
                                    if (index >= adList.size() - 2) {
                                        adInfoInner = null;
                                        break;
                                    }
                                    adInfoInner = adList.get(adInfoInner.getCsListIndex() + 1);
                                }
                                // The contains check stops a layer that lands on an already chosen
                                // instance from adding it twice.
                                if (adInfoInner != null && !arrayList2.contains(adInfoInner)) {
                                    arrayList2.add(adInfoInner);
                                }
                                // When the cached bean asks for protection, the entry after the
                                // cached instance is loaded as well.
                                if (cacheBean != null && cacheBean.isNeedProtect() && adInfoNext != null) {
                                    arrayList2.add(adInfoNext);
                                }
                            }
                            // Every group that reaches this point has its last ad appended after
                            // the layer picks, whatever those were.
                            arrayList2.add(adList.get(adList.size() - 1));
                            allGroupAdList.addAll(arrayList2);
                        } else {
                            // Groups without layering contribute all their ads in configured
                            // order.
                            allGroupAdList.addAll(groupData.getAdList());
                        }
                        continue;
                    }
                    // Fallback if the first condition fails (e.g. groupData.getAdList() is null or empty, or adGroupSetting is null)
                    if (groupData.getAdList() != null && !groupData.getAdList().isEmpty()) {
                         allGroupAdList.addAll(groupData.getAdList());
                    }
                }
            }
            // Every gathered ad is checked again; blocked ones are dropped with their reason
            // appended, and the rest keep their order.
            for (OptAdInfoInner adInfoInner : allGroupAdList) {
                String placementId = targetRule.getAdExtraInfo().placementId;
                if (!AdRequestFilter.appendBlockReason(context, adInfoInner, filterReason)) {
                    arrayList.add(adInfoInner);
                }
            }
            boolean isRevShowFirst = false;
            // Setting flags are single bits of binaryConfig: bit 5 gives isRevShowFirst and bit 7
            // gives isFlowCutPrio (the shift binds tighter than &). Example: 160, binary 10100000,
            // sets both.
            if (targetRule.getSetting() != null && (targetRule.getSetting().getBinaryConfig() >> 5 & 1) == 1) {
                isRevShowFirst = true;
            }
            boolean isFlowCutPrio = false;
            if (targetRule.getSetting() != null && (targetRule.getSetting().getBinaryConfig() >> 7 & 1) == 1) {
                isFlowCutPrio = true;
            }
            if (DebugFlags.enabled) {
                AdLog.d(
                    "algorithm",
                    "[" + targetRule.getAdExtraInfo().placementId + "] 加载列表111：" + joinInstanceWeights(arrayList) + "_" + isFlowCutPrio
                );
            }
            // The final order comes from AdRequestFilter.sortByEcpm; only this list, not
            // arrayList, reaches the callback.
            loadList = AdRequestFilter.sortByEcpm(arrayList, isRevShowFirst, isFlowCutPrio);
            if (DebugFlags.enabled) {
                AdLog.d(
                    "algorithm",
                    "[" + targetRule.getAdExtraInfo().placementId + "] 加载列表222：" + joinInstanceWeights(loadList)
                );
            }
        } else {
            targetRule.getGroups();
            // With no groups the callback still runs, with an immutable empty list.
            loadList = Collections.emptyList();
        }
        String listJoined = joinInstanceIds(loadList);
        if (DebugFlags.enabled) {
            AlgorithmLogger.appendAndLog(
                new StringBuilder("["), 
                targetRule.getAdExtraInfo().placementId, 
                "] 完整加载列表：", 
                listJoined, 
                "algorithm"
            );
        }
        if (filterReason.length() > 0) {
            String filterReasonStr = filterReason.substring(0, filterReason.length() - 1);
        }
        // Call callback if it's not null
        if (listCallback != null) {
            // Receivers must not modify the list when it is the immutable empty one.
            listCallback.onListReady(loadList);
        }
    }

    /**
     * Collects every instance id from all rules and groups in adConfigHolder. It then removes
     * load-count, load-fail and show-frequency keys in the preferences whose id is not among them.
     * With a null holder the id list is empty, so every matching key is removed; a null context
     * removes nothing.
     */
    public static void clearStaleCounters(Context context, AdConfigHolder adConfigHolder) {
        ArrayList<Long> idList = new ArrayList<>();
        if (adConfigHolder != null && adConfigHolder.placements != null) {
            for (AdPlacementData placement : adConfigHolder.placements.values()) {
                List<AdPlacementData.AdPlacementRule> rules = placement.getRules();
                if (rules != null) {
                    for (AdPlacementData.AdPlacementRule rule : rules) {
                        List<GroupData> groups = rule.getGroups();
                        if (groups != null && !groups.isEmpty()) {
                            for (GroupData group : groups) {
                                List<OptAdInfoInner> ads = group.getAdList();
                                if (ads != null && !ads.isEmpty()) {
                                    for (OptAdInfoInner ad : ads) {
                                        // Duplicates do no harm because the list is only used for
                                        // contains checks.
                                        idList.add(ad.getInstanceId());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        ArrayList<String> keysToRemove = new ArrayList<>();
        SharedPreferences prefs = context == null ? null : context.getSharedPreferences("AD-PREFERENCESNEW-V2", Context.MODE_PRIVATE);
        if (prefs == null) {
            return;
        }
        // Keys are only collected during the scan. Removal happens afterwards through
        // LocalStore.remove, not on the map returned by getAll().
        for (String key : prefs.getAll().keySet()) {
            // Example: with ids 11 and 12 configured, key_ad_load_count_time_info,13 schedules
            // removal of both the count and last-limit keys for 13. A key without exactly one
            // comma is removed as it is, and a non-numeric suffix makes Long.parseLong throw out
            // of this method.
            if (key.startsWith("key_ad_load_count_time_info")) {
                String[] splitKey = key.split(",");
                if (splitKey.length == 2) {
                    String idStr = splitKey[1];
                    long instanceId = Long.parseLong(idStr);
                    if (!idList.contains(instanceId)) {
                        keysToRemove.add("key_ad_load_count_time_info," + instanceId);
                        keysToRemove.add("key_ad_load_last_limit," + instanceId);
                    }
                } else {
                    keysToRemove.add(key);
                }
            }
            // Fail counters are removed together: the count, time and last-limit keys for the
            // instance.
            if (key.startsWith("key_ad_load_fail_count")) {
                String[] splitKey = key.split(",");
                if (splitKey.length == 2) {
                    String idStr = splitKey[1];
                    long instanceId = Long.parseLong(idStr);
                    if (!idList.contains(instanceId)) {
                        keysToRemove.add("key_ad_load_fail_count," + instanceId);
                        keysToRemove.add("key_ad_load_fail_time," + instanceId);
                        keysToRemove.add("key_ad_load_fail_last_limit," + instanceId);
                    }
                } else {
                    keysToRemove.add(key);
                }
            }
            // Instance freeze deadlines written by FrequencyLimiter use this key form. Keys
            // without exactly one comma are kept here, unlike the load counters above.
            if (key.startsWith("show_frequency_instance")) {
                String[] splitKey = key.split(",");
                if (splitKey.length == 2) {
                    String idStr = splitKey[1];
                    if (!idList.contains(Long.parseLong(idStr))) {
                        keysToRemove.add("show_frequency_instance," + idStr);
                    }
                }
            }
            // These are the last-limit flags that FrequencyLimiter.saveLimitState stores per
            // instance.
            if (key.startsWith("key_ad_show_frequency_last_limit")) {
                String[] splitKey = key.split(",");
                if (splitKey.length == 2) {
                    String idStr = splitKey[1];
                    if (!idList.contains(Long.parseLong(idStr))) {
                        keysToRemove.add("key_ad_show_frequency_last_limit," + idStr);
                    }
                }
            }
        }
        if (!keysToRemove.isEmpty()) {
            for (String key : keysToRemove) {
                LocalStore.remove(context, key);
            }
        }
    }

    /**
     * Mutates listOptAdInfoInner in place: blocked ads are removed, then the same list goes to
     * BidRequester and later to BidCallback, which reorders it before calling callback.
     * dataBean.getAdExtraInfo() must be non-null.
     */
    public static void runBidLogic(Context context, AdPlacementData.AdPlacementRule dataBean, List<OptAdInfoInner> listOptAdInfoInner, AdListCallback callback) {
        StringBuilder sb = new StringBuilder();
        Iterator<OptAdInfoInner> it = listOptAdInfoInner.iterator();
        while (it.hasNext()) {
            OptAdInfoInner ad = it.next();
            String placementId = dataBean.getAdExtraInfo().placementId;
            if (AdRequestFilter.appendBlockReason(context, ad, sb)) {
                it.remove();
            }
            // Runs even for an ad just removed above, since the check uses the local reference. A
            // platform 10 ad whose adapter exists but is not ready gets a 0.0001 USD placeholder
            // bid with reason not init, which BidCallback keeps. Once the adapter is ready or
            // absent, an old placeholder is cleared.
            if (ad.getPlatformId() == 10) {
                BidAdapter bidAdapter = AdPlatformManager.getInstance().getPlatform(10);
                if (bidAdapter != null && !bidAdapter.isReady()) {
                    ad.setBidInfo(new BidInfo(0.0001d, "USD", "not init", null));
                } else if (ad.getBidInfo() != null && ad.getBidInfo().getReason() != null && ad.getBidInfo().getReason().equals("not init")) {
                    ad.setBidInfo(null);
                }
            }
        }
        String placementId = dataBean.getAdExtraInfo().placementId;
        if (DebugFlags.enabled) {
            AdLogUtils.logDebug("[", placementId, "] 准备开始执行bid逻辑", "algorithm");
        }
        // Placeholders must be set before this call, because BidCallback reads them when results
        // arrive.
        BidRequester.requestBids(dataBean, listOptAdInfoInner, new BidCallback(placementId, listOptAdInfoInner, callback));
    }

    /**
     * Example: ids 7 and 9 with weights 1.5 and 0.8 give 7:1.5,9:0.8; a null or empty list gives
     * an empty string, and the last character cut below is the trailing comma.
     */
    public static String joinInstanceWeights(List<OptAdInfoInner> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (OptAdInfoInner infoInner : list) {
            sb.append(infoInner.getInstanceId());
            sb.append(":");
            sb.append(infoInner.getWeightEcpm());
            sb.append(",");
        }
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * Same format as joinInstanceWeights without the weights, for example 7,9.
     */
    public static String joinInstanceIds(List<OptAdInfoInner> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (OptAdInfoInner infoInner : list) {
            sb.append(infoInner.getInstanceId());
            sb.append(",");
        }
        return sb.substring(0, sb.length() - 1);
    }
}
