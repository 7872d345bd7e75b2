/*
 * Builds the ordered list of ads to request for one placement rule. buildAdListForRule merges the
 * rule's groups per platform, sends detection-enabled platforms and two-entry AdMob lists to
 * selectAdsForPlacement, and sorts the combined result with PlatformFlagComparator.
 * selectAdsForPlacement does one of three things: it runs a tiered selection, where the first
 * three entries are fixed high, medium and low tiers and the rest are candidates checked against
 * cached pre-eCPMs and two saved CloudSmithBean slots in EcpmCache; it assigns AdMob dynamic-floor
 * flags and pushes floor prices to AdDynamicFloorManager; or it copies the input. The static
 * placementStates map keeps per-placement prices and a resolved flag between calls, and every
 * accessor creates a missing entry as it goes.
 */
package ad.load;

import android.os.Bundle;
import android.util.Pair;

import com.jalvator.ads.ad.data.GroupData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.wf.CloudSmithBean;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ads.cloudsmith.cache.EcpmCache;
import app.context.AppContextProvider;
import debug.DebugFlags;
import ads.floor.AdDynamicFloorManager;
import tracking.SdkInstanceHolder;

/**
 * All members are static, so the class is used through its name, and its shared state lives in
 * placementStates and EcpmCache.
 */
public abstract class WaterfallUtils {

    /**
     * Keyed by placement id, with BidPriceInfo values. Every accessor below recreates the map if
     * it is null and inserts a fresh BidPriceInfo for an unseen id or a null value, so the
     * getters add entries as well.
     */
    public static HashMap placementStates = new HashMap<>();

    // Walks the list (sorted by descending eCPM) and returns the last ad priced at or above the floor,
    // or the first ad when even that one is below it.
    public static OptAdInfoInner findAdByEcpmFloor(double ecpmFloor, List list) {
        // A null or empty list yields null, and any non-empty list yields a non-null ad, so a
        // caller that passes at least one entry always gets a result.
        if (list != null && !list.isEmpty()) {
            // Starting from the head means the first entry is returned even when its price is
            // already below the floor. Example: real eCPMs 9, 6, 3 with floor 10 give the 9 ad.
            OptAdInfoInner best = (OptAdInfoInner) list.get(0);

            for (OptAdInfoInner item : (List<OptAdInfoInner>) list) {
                // The early exit relies on descending order. With real eCPMs 9, 6, 3 and floor 5,
                // the 9 and 6 ads pass, the 3 ad stops the walk, and the 6 ad is returned. On
                // unsorted input the walk simply stops at the first entry below the floor.
                if (item.getRealEcpm() < ecpmFloor) {
                    return best;
                }

                best = item;
            }

            // Reached when no entry falls below the floor, so the last and cheapest entry is
            // returned. For example, floor 2 over 9, 6, 3 gives the 3 ad.
            return best;
        }

        return null;
    }

    /**
     * Linear search for the first ad whose instance id equals the bean's. Returns null for a null
     * list, an empty list or no match. The bean is read only when the list is non-empty, so a null
     * bean throws only in that case.
     */
    public static OptAdInfoInner findAdByInstanceId(CloudSmithBean bean, List list) {
        if (list != null && !list.isEmpty()) {
            long instanceId = bean.getInstanceId();

            for (OptAdInfoInner item : (List<OptAdInfoInner>) list) {
                if (instanceId == item.getInstanceId()) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Returns a new list, in request order, for one platform's ads. With useCloudSmith and more
     * than four entries it runs the tiered selection. Otherwise it applies one of the AdMob
     * dynamic-floor layouts or copies the input. The input is used without a null check, so it
     * must not be null.
     */
    public static ArrayList selectAdsForPlacement(List list, boolean useCloudSmith, boolean dynamicFloorEnabled) {
        ArrayList ad_result = new ArrayList();
        String placementId;
        int platformId;
        // Positions 0, 1 and 2 act as the high, medium and low tiers only in this branch. Five or
        // more entries leave at least two candidates from index 3 onward.
        if (useCloudSmith && list.size() > 4) {
            OptAdInfoInner high_ad = (OptAdInfoInner) list.get(0);
            OptAdInfoInner mid_ad = (OptAdInfoInner) list.get(1);
            OptAdInfoInner low_ad = (OptAdInfoInner) list.get(2);
            // Values reported by the error handler when reading them fails
            placementId = "";
            platformId = 0;
            int count = list.size();
            List extra_ads;

            try {
                // Pre-eCPMs are read per instance from EcpmCache. Throughout this branch a value
                // above 1e-12 counts as a known price, so 0.0 or a negative value means no price.
                double high_ecpm = EcpmCache.getInstanceEcpmPre(high_ad.getInstanceId());
                double mid_ecpm = EcpmCache.getInstanceEcpmPre(mid_ad.getInstanceId());
                double low_ecpm = EcpmCache.getInstanceEcpmPre(low_ad.getInstanceId());
                placementId = high_ad.getPlacementId();
                platformId = high_ad.getPlatformId();
                boolean debug = DebugFlags.enabled;
                if (debug) {
                    AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] =====================");
                }

                if (debug) {
                    AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] Admob高：" + high_ad.getInstanceId() + " Admob高价格：" + high_ecpm);
                }

                if (debug) {
                    AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] Admob中：" + mid_ad.getInstanceId() + " Admob中价格：" + mid_ecpm);
                }

                if (debug) {
                    AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] Admob低：" + low_ad.getInstanceId() + " Admob低价格：" + low_ecpm);
                }

                // subList returns a view of the input list. Sorting it reorders the input's tail,
                // and each later remove on it also drops that ad from the caller's list.
                extra_ads = list.subList(3, count);
                if (extra_ads != null) {
                    // The candidates are sorted before any findAdByEcpmFloor or findPairForBean
                    // call because both depend on position. The first stops at the first entry
                    // below a floor, and the second returns the neighbour that follows a match.
                    Collections.sort(extra_ads, new EcpmDescComparator());
                }

                if (debug) {
                    AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 待选择列表：" + AdLoadHelper.joinInstanceIds(extra_ads));
                }

                // These are the beans saved by earlier calls for slot 0 and slot 1, each naming
                // the instance chosen for that slot; null means the slot is open. Slot 0 is held
                // in low_ad_p and slot 1 in high_ad_p.
                CloudSmithBean low_ad_p = EcpmCache.getCloudSmithBean(placementId, platformId, Integer.valueOf(0));
                CloudSmithBean high_ad_p = EcpmCache.getCloudSmithBean(placementId, platformId, Integer.valueOf(1));
                // Open slots are seeded from the candidates only when the low tier has a known
                // price, because every floor used for seeding is built from the low or medium
                // price.
                if (low_ecpm > 1e-12) {
                    // Slot 1 is seeded when the medium price is unknown, using a floor of twice
                    // the low price; for example, low 1.5 gives floor 3.0. extra_ads holds at
                    // least two entries, so findAdByEcpmFloor returns an ad here and the bean is
                    // always stored.
                    if (mid_ecpm <= 1e-12 && high_ad_p == null) {
                        double ecpm_floor = low_ecpm * 2.0;
                        OptAdInfoInner new_ad = findAdByEcpmFloor(ecpm_floor, extra_ads);
                        if (new_ad != null) {
                            if (debug) {
                                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 通过floor找到第二档，找到：" + new_ad.getInstanceId());
                            }

                            high_ad_p = new CloudSmithBean();
                            high_ad_p.setInfo(placementId, platformId, new_ad.getInstanceId());
                            EcpmCache.putCloudSmithBean(placementId, platformId, Integer.valueOf(1), high_ad_p);
                        }
                    }

                    // Slot 0 is seeded when the high price is unknown. The floor is twice the
                    // medium price if that is known, otherwise four times the low price: low 1.5
                    // with medium 0 gives 6.0, and medium 2.5 gives 5.0. Seeded beans feed the
                    // case choice below, so with only a low price and both slots open, this call
                    // already takes the both-slots branch.
                    if (high_ecpm <= 1e-12 && low_ad_p == null) {
                        double ecpm_floor;
                        if (mid_ecpm > 1e-12) {
                            ecpm_floor = mid_ecpm * 2.0;
                        } else {
                            ecpm_floor = 4.0 * low_ecpm;
                        }

                        OptAdInfoInner new_ad = findAdByEcpmFloor(ecpm_floor, extra_ads);
                        if (new_ad != null) {
                            if (debug) {
                                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 通过medium or floor找到第一档，找到：" + new_ad.getInstanceId());
                            }

                            low_ad_p = new CloudSmithBean();
                            low_ad_p.setInfo(placementId, platformId, new_ad.getInstanceId());
                            EcpmCache.putCloudSmithBean(placementId, platformId, Integer.valueOf(0), low_ad_p);
                        }
                    }
                }

                // Predicted eCPMs: use the cached price, otherwise derive it from the neighbouring tiers
                if (high_ecpm > 1e-12) {
                    high_ad.setAndRestorePredictEcpm(high_ecpm);
                } else if (mid_ecpm > 1e-12) {
                    // The medium price plus a third of it: medium 3.0 predicts 4.0 for the high
                    // ad.
                    high_ad.setAndRestorePredictEcpm(mid_ecpm / 3.0 + mid_ecpm);
                } else if (low_ecpm > 1e-12) {
                    // Twice the low price: low 1.5 predicts 3.0 for the high ad.
                    high_ad.setAndRestorePredictEcpm(low_ecpm * 2.0);
                }
                // The medium ad falls back to two thirds of the high price, then four thirds of
                // the low price. High 6.0 gives 4.0, and low 1.5 gives 2.0.
                if (mid_ecpm > 1e-12) {
                    mid_ad.setAndRestorePredictEcpm(mid_ecpm);
                } else if (high_ecpm > 1e-12) {
                    mid_ad.setAndRestorePredictEcpm(high_ecpm - high_ecpm / 3.0);
                } else if (low_ecpm > 1e-12) {
                    mid_ad.setAndRestorePredictEcpm(low_ecpm / 3.0 + low_ecpm);
                }
                // The low ad falls back to two thirds of the medium price, then half the high
                // price. When none of the three prices is known, no prediction is set, and each ad
                // keeps whatever value it had before this call.
                if (low_ecpm > 1e-12) {
                    low_ad.setAndRestorePredictEcpm(low_ecpm);
                } else if (mid_ecpm > 1e-12) {
                    low_ad.setAndRestorePredictEcpm(mid_ecpm - mid_ecpm / 3.0);
                } else if (high_ecpm > 1e-12) {
                    low_ad.setAndRestorePredictEcpm(high_ecpm / 2.0);
                }
                // Both slots known. Slot 0's instance is looked up together with the entry that
                // follows it in sorted order, then slot 1's instance is looked up. Any instance
                // that is no longer among the candidates is replaced by a fixed tier, and its slot
                // is cleared.
                if (low_ad_p != null && high_ad_p != null) {
                    if (debug) {
                        AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 已经确定第一档第二档");
                    }

                    // findPairForBean skips null entries, so any pair it returns has a non-null
                    // first.
                    Pair pair = findPairForBean(low_ad_p, extra_ads);
                    // When slot 0's instance is missing, this branch yields only the high ad
                    // followed by the low ad. The slot 1 handling sits in the else block and is
                    // skipped, and slot 1 itself stays saved.
                    if (pair == null) {
                        if (debug) {
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 未找到第一档与保护档组合，添加Admob高，还原第一档");
                        }

                        EcpmCache.putCloudSmithBean(placementId, platformId, Integer.valueOf(0), null);
                        ad_result.add(high_ad);
                        markResolved(placementId);
                    } else {
                        OptAdInfoInner first = (OptAdInfoInner) pair.first;
                        if (first != null) {
                            if (debug) {
                                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 添加第一档：" + first.getInstanceId());
                            }

                            // Removing the ad from the view also removes it from the caller's
                            // list, and it prevents the same ad from being found again as slot 1's
                            // ad.
                            extra_ads.remove(first);
                            ad_result.add(first);
                            // A slot 0 ad whose real eCPM is below the low tier's pre-eCPM clears
                            // both slots and all three pre-eCPMs, so the next call starts again at
                            // the seeding step. This call keeps the ad it already added and
                            // carries on.
                            if (first.getRealEcpm() < low_ecpm) {
                                if (debug) {
                                    AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 第一档价格比floor还低，还原，从高中低开始请求");
                                }

                                EcpmCache.setInstanceEcpmPre(high_ad.getInstanceId(), 0.0);
                                EcpmCache.setInstanceEcpmPre(mid_ad.getInstanceId(), 0.0);
                                EcpmCache.setInstanceEcpmPre(low_ad.getInstanceId(), 0.0);
                                EcpmCache.putCloudSmithBean(placementId, platformId, Integer.valueOf(0), null);
                                EcpmCache.putCloudSmithBean(placementId, platformId, Integer.valueOf(1), null);
                                markResolved(placementId);
                            }
                        } else {
                            if (debug) {
                                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 未找到第一档，添加Admob高，还原第一档");
                            }

                            EcpmCache.putCloudSmithBean(placementId, platformId, Integer.valueOf(0), null);
                            ad_result.add(high_ad);
                            markResolved(placementId);
                        }

                        // The lookup runs after slot 0's ad was removed. If both slots name the
                        // same instance, it finds nothing, and the else branch clears slot 1.
                        OptAdInfoInner high_new_ad = findAdByInstanceId(high_ad_p, extra_ads);
                        // Only when the slot 0 bean asks for protection is the entry after slot
                        // 0's ad added as a guard.
                        if (low_ad_p.isNeedProtect()) {
                            if (debug) {
                                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 第一档需要保护");
                            }

                            // pair.second is the entry that followed slot 0's ad before that ad
                            // was removed. It is null when slot 0's ad was the last candidate.
                            OptAdInfoInner protect_low_ad = (OptAdInfoInner) pair.second;
                            if (protect_low_ad != null) {
                                // The guard is skipped only when it is the same instance as slot
                                // 1's ad, which is added just below, so no instance is added
                                // twice.
                                if (high_new_ad != null && high_new_ad.getInstanceId() != protect_low_ad.getInstanceId()) {
                                    extra_ads.remove(protect_low_ad);
                                    ad_result.add(protect_low_ad);
                                    if (debug) {
                                        AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 添加保护档：" + protect_low_ad.getInstanceId());
                                    }
                                } else if (high_new_ad == null) {
                                    extra_ads.remove(protect_low_ad);
                                    ad_result.add(protect_low_ad);
                                    if (debug) {
                                        AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 添加保护档：" + protect_low_ad.getInstanceId());
                                    }
                                } else if (debug) {
                                    AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 保护档与第二档重合，不添加");
                                }
                            } else if (debug) {
                                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 未找到保护档");
                            }
                        }

                        if (high_new_ad != null) {
                            extra_ads.remove(high_new_ad);
                            ad_result.add(high_new_ad);
                            if (debug) {
                                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 添加第二档：" + high_new_ad.getInstanceId());
                            }

                            // Without a high pre-eCPM, the high ad's prediction becomes slot 1's
                            // real eCPM plus a third (3.0 becomes 4.0). This overrides the
                            // prediction set earlier in this call.
                            if (high_ecpm <= 1e-12) {
                                double price = high_new_ad.getRealEcpm();
                                high_ad.setAndRestorePredictEcpm(high_new_ad.getRealEcpm() / 3.0 + price);
                            }

                            // The medium tier follows slot 1's ad only when that ad beats the
                            // medium pre-eCPM. An unknown medium price of 0.0 lets any positive
                            // real eCPM through.
                            if (high_new_ad.getRealEcpm() > mid_ecpm) {
                                if (debug) {
                                    AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 第二档价格比Admob中高，添加Admob中");
                                }

                                ad_result.add(mid_ad);
                            }

                            // The same reset rule as for slot 0 applies: a slot 1 ad priced under
                            // the low tier's pre-eCPM clears both slots and all three pre-eCPMs.
                            if (high_new_ad.getRealEcpm() < low_ecpm) {
                                if (debug) {
                                    AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 第二档价格比floor还低，还原，从高中低开始请求");
                                }

                                EcpmCache.setInstanceEcpmPre(high_ad.getInstanceId(), 0.0);
                                EcpmCache.setInstanceEcpmPre(mid_ad.getInstanceId(), 0.0);
                                EcpmCache.setInstanceEcpmPre(low_ad.getInstanceId(), 0.0);
                                EcpmCache.putCloudSmithBean(placementId, platformId, Integer.valueOf(0), null);
                                EcpmCache.putCloudSmithBean(placementId, platformId, Integer.valueOf(1), null);
                                markResolved(placementId);
                            }
                        } else {
                            if (debug) {
                                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 未找到第二档，添加Admob中，还原第二档");
                            }

                            // Slot 1's instance is gone from the candidates, so the medium tier
                            // stands in and slot 1 is cleared for the next call.
                            EcpmCache.putCloudSmithBean(placementId, platformId, Integer.valueOf(1), null);
                            ad_result.add(mid_ad);
                            markResolved(placementId);
                        }
                    }

                    if (debug) {
                        AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 添加Admob低兜底");
                    }

                    // The low tier is appended last in every both-slots outcome.
                    ad_result.add(low_ad);
                } else if (low_ad_p != null) {
                    if (debug) {
                        AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 已经确定第一档，第二档未确定");
                    }

                    Pair pair = findPairForBean(low_ad_p, extra_ads);
                    if (pair != null) {
                        OptAdInfoInner first = (OptAdInfoInner) pair.first;
                        if (first != null) {
                            if (debug) {
                                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 添加第一档：" + first.getInstanceId());
                            }

                            extra_ads.remove(first);
                            ad_result.add(first);
                            if (first.getRealEcpm() < low_ecpm) {
                                if (debug) {
                                    AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 第一档价格比floor还低，还原，从高中低开始请求");
                                }

                                EcpmCache.setInstanceEcpmPre(high_ad.getInstanceId(), 0.0);
                                EcpmCache.setInstanceEcpmPre(mid_ad.getInstanceId(), 0.0);
                                EcpmCache.setInstanceEcpmPre(low_ad.getInstanceId(), 0.0);
                                EcpmCache.putCloudSmithBean(placementId, platformId, Integer.valueOf(0), null);
                                EcpmCache.putCloudSmithBean(placementId, platformId, Integer.valueOf(1), null);
                                markResolved(placementId);
                            }
                        } else {
                            if (debug) {
                                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 未找到第一档，添加Admob高，还原第一档");
                            }

                            EcpmCache.putCloudSmithBean(placementId, platformId, Integer.valueOf(0), null);
                            ad_result.add(high_ad);
                            markResolved(placementId);
                        }

                        if (low_ad_p.isNeedProtect()) {
                            if (debug) {
                                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 第一档需要保护");
                            }

                            OptAdInfoInner protect_low_ad = (OptAdInfoInner) pair.second;
                            if (protect_low_ad != null) {
                                if (debug) {
                                    AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "]] 添加保护档：" + protect_low_ad.getInstanceId());
                                }

                                // No overlap check is needed here because slot 1 is not chosen
                                // yet. The guard is removed before the medium search, so it cannot
                                // also be picked for slot 1.
                                extra_ads.remove(protect_low_ad);
                                ad_result.add(protect_low_ad);
                            } else if (debug) {
                                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 未找到保护档");
                            }
                        }
                    } else {
                        if (debug) {
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 未找到第一档与保护档组合，添加Admob高，还原第一档");
                        }

                        // Without slot 0's instance, the high tier stands in and slot 0 is
                        // cleared, yet the medium search below still runs.
                        EcpmCache.putCloudSmithBean(placementId, platformId, Integer.valueOf(0), null);
                        ad_result.add(high_ad);
                        markResolved(placementId);
                    }

                    // The search runs on the remaining candidates. If slot 0's ad and its guard
                    // emptied a two-entry candidate list, findAdByEcpmFloor gets an empty list and
                    // returns null.
                    if (mid_ecpm > 1e-12) {
                        if (debug) {
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] Admob有中价，开始寻找第二档");
                        }

                        // Example: medium 2.0 over remaining real eCPMs 5, 3, 1 picks the 3 ad.
                        OptAdInfoInner mid_new_ad = findAdByEcpmFloor(mid_ecpm, extra_ads);
                        if (mid_new_ad != null) {
                            if (debug) {
                                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 找到第二档，添加：" + mid_new_ad.getInstanceId());
                            }

                            extra_ads.remove(mid_new_ad);
                            ad_result.add(mid_new_ad);
                            if (high_ecpm <= 1e-12) {
                                double price = mid_new_ad.getRealEcpm();
                                high_ad.setAndRestorePredictEcpm(mid_new_ad.getRealEcpm() / 3.0 + price);
                            }

                            // Saving the pick in slot 1 lets a later call take the both-slots
                            // branch.
                            CloudSmithBean t = new CloudSmithBean();
                            t.setInfo(placementId, platformId, mid_new_ad.getInstanceId());
                            EcpmCache.putCloudSmithBean(placementId, platformId, Integer.valueOf(1), t);
                            markResolved(placementId);
                        } else if (debug) {
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] Admob有中价，未找到第二档");
                        }
                    }

                    if (debug) {
                        AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 添加Admob中兜底");
                    }

                    if (debug) {
                        AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 添加Admob低兜底");
                    }

                    // The medium and low tiers are appended as fallbacks whether or not a slot 1
                    // ad was found.
                    ad_result.add(mid_ad);
                    ad_result.add(low_ad);
                } else if (high_ad_p != null) {
                    if (debug) {
                        AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 已经确定第二档，第一档未确定");
                    }

                    if (high_ecpm > 1e-12) {
                        if (debug) {
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] Admob有高价，开始寻找第一档");
                        }

                        // The pick comes from the candidates before slot 1's lookup. If it is slot
                        // 1's own instance, it is removed here, the lookup below fails, and slot 1
                        // is cleared.
                        OptAdInfoInner high_new_ad = findAdByEcpmFloor(high_ecpm, extra_ads);
                        if (high_new_ad != null) {
                            if (debug) {
                                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 找到第一档，添加：" + high_new_ad.getInstanceId());
                            }

                            extra_ads.remove(high_new_ad);
                            ad_result.add(high_new_ad);
                            CloudSmithBean t = new CloudSmithBean();
                            t.setInfo(placementId, platformId, high_new_ad.getInstanceId());
                            EcpmCache.putCloudSmithBean(placementId, platformId, Integer.valueOf(0), t);
                            markResolved(placementId);
                        } else {
                            if (debug) {
                                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] Admob有高价，未寻找第一档，添加Admob高");
                            }

                            ad_result.add(high_ad);
                        }
                    } else {
                        if (debug) {
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] Admob无高价，添加Admob高");
                        }

                        // Without a high pre-eCPM, the fixed high tier leads.
                        ad_result.add(high_ad);
                    }

                    OptAdInfoInner second_ad = findAdByInstanceId(high_ad_p, extra_ads);
                    if (second_ad != null) {
                        extra_ads.remove(second_ad);
                        ad_result.add(second_ad);
                        if (debug) {
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 添加第二档：" + second_ad.getInstanceId());
                        }

                        if (high_ecpm <= 1e-12) {
                            double price = second_ad.getRealEcpm();
                            // The same prediction rule as in the both-slots branch: slot 1's real
                            // eCPM plus a third.
                            high_ad.setAndRestorePredictEcpm(second_ad.getRealEcpm() / 3.0 + price);
                        }

                        if (second_ad.getRealEcpm() > mid_ecpm) {
                            if (debug) {
                                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 第二档价格高于Admob中，添加Admob中");
                            }

                            ad_result.add(mid_ad);
                        }

                        // The same floor reset as in the other branches.
                        if (second_ad.getRealEcpm() < low_ecpm) {
                            if (debug) {
                                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 第二档价格比floor还低，还原，从高中低开始请求");
                            }

                            EcpmCache.setInstanceEcpmPre(high_ad.getInstanceId(), 0.0);
                            EcpmCache.setInstanceEcpmPre(mid_ad.getInstanceId(), 0.0);
                            EcpmCache.setInstanceEcpmPre(low_ad.getInstanceId(), 0.0);
                            EcpmCache.putCloudSmithBean(placementId, platformId, Integer.valueOf(0), null);
                            EcpmCache.putCloudSmithBean(placementId, platformId, Integer.valueOf(1), null);
                            markResolved(placementId);
                        }
                    } else {
                        if (debug) {
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 未找到第二档，添加Admob中，还原第二档");
                        }

                        EcpmCache.putCloudSmithBean(placementId, platformId, Integer.valueOf(1), null);
                        ad_result.add(mid_ad);
                        markResolved(placementId);
                    }

                    if (debug) {
                        AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 添加Admob低兜底");
                    }

                    ad_result.add(low_ad);
                } else {
                    if (debug) {
                        AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 第一档，第二档都未确定");
                    }

                    // This branch marks the placement resolved up front. The other branches mark
                    // it only when they clear or fill a slot.
                    markResolved(placementId);
                    if (high_ecpm > 1e-12) {
                        if (debug) {
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] Admob有高价，开始寻找第一档");
                        }

                        // Example: high 6 over candidates 8, 5, 2 picks the 8 ad for slot 0.
                        // Medium 3 over the remaining 5, 2 then picks the 5 ad for slot 1.
                        OptAdInfoInner high_new_ad = findAdByEcpmFloor(high_ecpm, extra_ads);
                        if (high_new_ad != null) {
                            if (debug) {
                                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 找到第一档，添加：" + high_new_ad.getInstanceId());
                            }

                            extra_ads.remove(high_new_ad);
                            ad_result.add(high_new_ad);
                            CloudSmithBean t = new CloudSmithBean();
                            t.setInfo(placementId, platformId, high_new_ad.getInstanceId());
                            EcpmCache.putCloudSmithBean(placementId, platformId, Integer.valueOf(0), t);
                        } else {
                            if (debug) {
                                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] Admob有高价，未寻找第一档，添加Admob高");
                            }

                            ad_result.add(high_ad);
                        }
                    } else {
                        if (debug) {
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] Admob无高价，添加Admob高");
                        }

                        ad_result.add(high_ad);
                    }

                    if (mid_ecpm > 1e-12) {
                        if (debug) {
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] Admob有中价，开始寻找第二档");
                        }

                        OptAdInfoInner mid_new_ad = findAdByEcpmFloor(mid_ecpm, extra_ads);
                        if (mid_new_ad != null) {
                            if (debug) {
                                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 找到第二档，添加：" + mid_new_ad.getInstanceId());
                            }

                            extra_ads.remove(mid_new_ad);
                            ad_result.add(mid_new_ad);
                            if (high_ecpm <= 1e-12) {
                                double price = mid_new_ad.getRealEcpm();
                                high_ad.setAndRestorePredictEcpm(mid_new_ad.getRealEcpm() / 3.0 + price);
                            }

                            CloudSmithBean t = new CloudSmithBean();
                            t.setInfo(placementId, platformId, mid_new_ad.getInstanceId());
                            EcpmCache.putCloudSmithBean(placementId, platformId, Integer.valueOf(1), t);
                        } else if (debug) {
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] Admob有中价，未找到第二档");
                        }
                    }

                    if (debug) {
                        AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 添加Admob中兜底");
                    }

                    if (debug) {
                        AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 添加Admob低兜底");
                    }

                    ad_result.add(mid_ad);
                    ad_result.add(low_ad);
                }
            } catch (Throwable e) {
                // ad_result is not cleared, so ads added before the failure stay ahead of the
                // three tiers appended here.
                ad_result.add(high_ad);
                ad_result.add(mid_ad);
                ad_result.add(low_ad);
                if (DebugFlags.enabled) {
                    AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 出现异常，还原，并添加高中低");
                }

                // Resetting the pre-eCPMs and both slots gives the next call a fresh start.
                // placementId and platformId still hold the values set before the try if the
                // failure came before they were read.
                EcpmCache.setInstanceEcpmPre(high_ad.getInstanceId(), 0.0);
                EcpmCache.setInstanceEcpmPre(mid_ad.getInstanceId(), 0.0);
                EcpmCache.setInstanceEcpmPre(low_ad.getInstanceId(), 0.0);
                EcpmCache.putCloudSmithBean(placementId, platformId, Integer.valueOf(0), null);
                EcpmCache.putCloudSmithBean(placementId, platformId, Integer.valueOf(1), null);
                markResolved(placementId);
                Bundle bundle = null;
                // The error is sent as a CS_INNER_ERROR event only when a tracker exists.
                // Otherwise it is only logged, and only when DebugFlags.enabled is set.
                if (SdkInstanceHolder.getInstance().getTracker() != null) {
                    bundle = new Bundle();
                    bundle.putString("errorMsg", e.getMessage());
                    SdkInstanceHolder.getInstance().getTracker().logEvent("CS_INNER_ERROR", bundle);
                }
            }
        } else {
            // Fallback path: the placement and platform are taken from the first entry, or "" and
            // 0 for an empty list. They are used only for the checks and log lines below.
            if (list.size() > 0) {
                placementId = ((OptAdInfoInner) list.get(0)).getPlacementId();
            } else {
                placementId = "";
            }

            if (list.size() > 0) {
                platformId = ((OptAdInfoInner) list.get(0)).getPlatformId();
            } else {
                platformId = 0;
            }

            // Four-entry AdMob layout: indexes 0 to 2 are the high, medium and floor tiers, and
            // index 3 is the only entry marked as a dynamic floor. Only two of the four ads go
            // into the result.
            if (useCloudSmith && dynamicFloorEnabled && platformId == OptAdPlatform.ADMOB && 4 == list.size()) {
                OptAdInfoInner high_ad = (OptAdInfoInner) list.get(0);
                OptAdInfoInner mid_ad = (OptAdInfoInner) list.get(1);
                OptAdInfoInner low_ad = (OptAdInfoInner) list.get(2);
                OptAdInfoInner dy_ad = (OptAdInfoInner) list.get(3);

                high_ad.setAdmobDynamicFloor(false);
                high_ad.setAdmobDynamicFlag(OptAdInfoInner.AdmobDynamicFlag.HIGH);
                mid_ad.setAdmobDynamicFloor(false);
                mid_ad.setAdmobDynamicFlag(OptAdInfoInner.AdmobDynamicFlag.MEDIUM);
                low_ad.setAdmobDynamicFloor(false);
                low_ad.setAdmobDynamicFlag(OptAdInfoInner.AdmobDynamicFlag.FLOOR);
                dy_ad.setAdmobDynamicFloor(true);
                dy_ad.setAdmobDynamicFlag(OptAdInfoInner.AdmobDynamicFlag.DYNAMIC);
                high_ad.getInstanceId();
                mid_ad.getInstanceId();
                low_ad.getInstanceId();
                // Each of these three calls makes sure a placementStates entry exists for the
                // placement; the getters below would also create it.
                ensurePlacementState(placementId);
                ensurePlacementEntry(placementId);
                ensurePlacement(placementId);
                // These are the floors last pushed for this placement, read through the getters
                // from the minPrice, maxPrice and bidPrice fields. All three are 0.0 for a new
                // placement.
                double high_price_cache = getHighPrice(placementId);
                double mid_price_cache = getMediumPrice(placementId);
                double low_price_cache = getLowPrice(placementId);
                double high_ecpm = EcpmCache.getInstanceEcpmPre(high_ad.getInstanceId());
                double mid_ecpm = EcpmCache.getInstanceEcpmPre(mid_ad.getInstanceId());
                double low_ecpm = EcpmCache.getInstanceEcpmPre(low_ad.getInstanceId());
                // Comparisons here are exact, unlike the 1e-12 threshold in the tiered path. Only
                // a high pre-eCPM of exactly 0.0 selects the high and low ads.
                if (high_ecpm == 0.0) {
                    ad_result.add(high_ad);
                    ad_result.add(low_ad);
                    if (DebugFlags.enabled) {
                        AdLog.d("admob动态底价", "新算法 添加高和低");
                    }
                } else if (high_ecpm == -1.0 && mid_ecpm == 0.0) {
                    ad_result.add(mid_ad);
                    ad_result.add(low_ad);
                    if (DebugFlags.enabled) {
                        AdLog.d("admob动态底价", "新算法 添加中和低");
                    }
                } else {
                    // Any other combination sends the dynamic ad and the low ad.
                    ad_result.add(dy_ad);
                    ad_result.add(low_ad);
                    boolean debug = DebugFlags.enabled;
                    if (debug) {
                        AdLog.d("admob动态底价", "新算法 添加动态和低");
                    }

                    // The floor is pushed from the first tier, in high, medium, low order, whose
                    // pre-eCPM is positive and differs from its cached value. That cached value
                    // and EcpmCache's last-price record are updated to match. Example: high 5.0
                    // cached as 5.0, then medium 3.0 cached as 2.0, pushes 3.0. When every tier
                    // matches its cache, nothing is pushed.
                    if (high_ecpm > 0.0 && high_price_cache != high_ecpm) {
                        AdDynamicFloorManager.getInstance().setDynamicFloor(dy_ad.getAdId(), high_ecpm);
                        setHighPrice(placementId, high_ecpm);
                        EcpmCache.setLastAdmobHighEcpm(placementId, high_ecpm);
                        if (debug) {
                            AdLog.d("admob动态底价", "新算法 动态设置高的价格：" + high_ecpm);
                        }
                    } else if (mid_ecpm > 0.0 && mid_price_cache != mid_ecpm) {
                        AdDynamicFloorManager.getInstance().setDynamicFloor(dy_ad.getAdId(), mid_ecpm);
                        setMediumPrice(placementId, mid_ecpm);
                        EcpmCache.setLastAdmobMediumEcpm(placementId, mid_ecpm);
                        if (debug) {
                            AdLog.d("admob动态底价", "新算法 动态设置中的价格：" + mid_ecpm);
                        }
                    } else if (low_ecpm > 0.0 && low_price_cache != low_ecpm) {
                        AdDynamicFloorManager.getInstance().setDynamicFloor(dy_ad.getAdId(), low_ecpm);
                        setLowPrice(placementId, low_ecpm);
                        EcpmCache.setLastAdmobFloorEcpm(placementId, low_ecpm);
                        if (debug) {
                            AdLog.d("admob动态底价", "新算法 动态设置低的价格：" + low_ecpm);
                        }
                    }
                }
            } else if (dynamicFloorEnabled && platformId == OptAdPlatform.ADMOB && 2 == list.size()) {
                OptAdInfoInner first_ad = (OptAdInfoInner) list.get(0);
                OptAdInfoInner second_ad = (OptAdInfoInner) list.get(1);
                // Test group 1 keeps the list order, and any other group swaps the two roles. In
                // both cases the DYNAMIC ad is added first.
                if (AppContextProvider.getInstance().getDynamicTestGroup() == 1) {
                    first_ad.setAdmobDynamicFlag(OptAdInfoInner.AdmobDynamicFlag.DYNAMIC);
                    second_ad.setAdmobDynamicFlag(OptAdInfoInner.AdmobDynamicFlag.DYNAMIC_TEST);
                    AdDynamicFloorManager.getInstance().bindDynamicTest(second_ad.getAdId(), first_ad.getAdId(), 1);
                    ad_result.add(first_ad);
                    ad_result.add(second_ad);
                } else {
                    first_ad.setAdmobDynamicFlag(OptAdInfoInner.AdmobDynamicFlag.DYNAMIC_TEST);
                    second_ad.setAdmobDynamicFlag(OptAdInfoInner.AdmobDynamicFlag.DYNAMIC);
                    AdDynamicFloorManager.getInstance().bindDynamicTest(first_ad.getAdId(), second_ad.getAdId(), 0);
                    ad_result.add(second_ad);
                    ad_result.add(first_ad);
                }
            } else {
                // Every other case returns the input in its original order.
                ad_result.addAll(list);
            }

            boolean debug = DebugFlags.enabled;
            if (debug) {
                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] =====================");
            }

            if (debug) {
                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 配置小于三个，拉全配置");
            }
        }

        return ad_result;
    }

    /**
     * Stores the medium-tier price in the entry's maxPrice field, creating the map or the entry
     * when missing; getMediumPrice reads the same field back.
     */
    public static void setMediumPrice(String placementId, double price) {
        if (placementStates == null) {
            placementStates = new HashMap();
        }

        if (placementStates.containsKey(placementId)) {
            BidPriceInfo state = (BidPriceInfo) placementStates.get(placementId);
            if (state != null) {
                state.maxPrice = price;
            } else {
                state = new BidPriceInfo();
                state.maxPrice = price;
                placementStates.put(placementId, state);
            }
        } else {
            BidPriceInfo state = new BidPriceInfo();
            state.maxPrice = price;
            placementStates.put(placementId, state);
        }

    }

    /**
     * Only guarantees a non-null entry and leaves an existing one untouched. ensurePlacementState
     * and ensurePlacementEntry do exactly the same.
     */
    public static void ensurePlacement(String placementId) {
        if (placementStates == null) {
            placementStates = new HashMap();
        }

        if (placementStates.containsKey(placementId)) {
            BidPriceInfo state = (BidPriceInfo) placementStates.get(placementId);
            if (state == null) {
                state = new BidPriceInfo();
                placementStates.put(placementId, state);
            }
        } else {
            BidPriceInfo state = new BidPriceInfo();
            placementStates.put(placementId, state);
        }
    }

    /**
     * Stores the low-tier price in the entry's bidPrice field, which getLowPrice reads back.
     */
    public static void setLowPrice(String placementId, double price) {
        if (placementStates == null) {
            placementStates = new HashMap();
        }

        if (placementStates.containsKey(placementId)) {
            BidPriceInfo state = (BidPriceInfo) placementStates.get(placementId);
            if (state != null) {
                state.bidPrice = price;
            } else {
                state = new BidPriceInfo();
                state.bidPrice = price;
                placementStates.put(placementId, state);
            }
        } else {
            BidPriceInfo state = new BidPriceInfo();
            state.bidPrice = price;
            placementStates.put(placementId, state);
        }

    }

    // Returns the ad matching the bean together with the ad that follows it (null when it is the last one).
    public static Pair findPairForBean(CloudSmithBean bean, List list) {
        if (list != null && !list.isEmpty()) {
            long target = bean.getInstanceId();

            for (int i = 0; i < list.size(); ++i) {
                // Null entries are skipped, but the entry after a match is returned even if it is
                // null. Over A, B, C, a bean matching B gives (B, C), one matching C gives (C,
                // null), and no match returns null.
                if (list.get(i) != null && ((OptAdInfoInner) list.get(i)).getInstanceId() == target) {
                    OptAdInfoInner first = (OptAdInfoInner) list.get(i);
                    OptAdInfoInner second = null;
                    // Bumping the loop index is harmless because the method returns right after,
                    // so the loop never resumes.
                    if (++i < list.size()) {
                        second = (OptAdInfoInner) list.get(i);
                    }

                    return new Pair(first, second);
                }
            }
        }

        return null;
    }

    /**
     * Same behaviour as ensurePlacement: it creates a non-null entry only when none exists.
     */
    public static void ensurePlacementState(String placementId) {
        if (placementStates == null) {
            placementStates = new HashMap();
        }

        if (placementStates.containsKey(placementId)) {
            BidPriceInfo state = (BidPriceInfo) placementStates.get(placementId);
            if (state == null) {
                state = new BidPriceInfo();
                placementStates.put(placementId, state);
            }
        } else {
            BidPriceInfo state = new BidPriceInfo();
            placementStates.put(placementId, state);
        }
    }

    /**
     * Stores the high-tier price in the entry's minPrice field, which getHighPrice reads back.
     */
    public static void setHighPrice(String placementId, double price) {
        if (placementStates == null) {
            placementStates = new HashMap();
        }

        if (placementStates.containsKey(placementId)) {
            BidPriceInfo state = (BidPriceInfo) placementStates.get(placementId);
            if (state != null) {
                state.minPrice = price;
            } else {
                state = new BidPriceInfo();
                state.minPrice = price;
                placementStates.put(placementId, state);
            }
        } else {
            BidPriceInfo state = new BidPriceInfo();
            state.minPrice = price;
            placementStates.put(placementId, state);
        }

    }

    /**
     * Same behaviour as ensurePlacement and ensurePlacementState.
     */
    public static void ensurePlacementEntry(String placementId) {
        if (placementStates == null) {
            placementStates = new HashMap();
        }

        if (placementStates.containsKey(placementId)) {
            BidPriceInfo state = (BidPriceInfo) placementStates.get(placementId);
            if (state == null) {
                state = new BidPriceInfo();
                placementStates.put(placementId, state);
            }
        } else {
            BidPriceInfo state = new BidPriceInfo();
            placementStates.put(placementId, state);
        }
    }

    /**
     * Sets the entry's active flag to true, creating the entry if needed; no method here sets it
     * back to false.
     */
    public static void markResolved(String placementId) {
        if (placementStates == null) {
            placementStates = new HashMap();
        }

        if (placementStates.containsKey(placementId)) {
            BidPriceInfo state = (BidPriceInfo) placementStates.get(placementId);
            if (state != null) {
                state.active = true;
            } else {
                state = new BidPriceInfo();
                state.active = true;
                placementStates.put(placementId, state);
            }
        } else {
            BidPriceInfo state = new BidPriceInfo();
            state.active = true;
            placementStates.put(placementId, state);
        }
    }

    /**
     * Returns minPrice for an existing entry. For a missing or null entry it stores a fresh
     * BidPriceInfo and returns the literal 0.0 without reading the new object.
     */
    public static double getHighPrice(String placementId) {
        if (placementStates == null) {
            placementStates = new HashMap();
        }

        if (placementStates.containsKey(placementId)) {
            BidPriceInfo state = (BidPriceInfo) placementStates.get(placementId);
            if (state != null) {
                return state.minPrice;
            }

            state = new BidPriceInfo();
            placementStates.put(placementId, state);
        } else {
            BidPriceInfo state = new BidPriceInfo();
            placementStates.put(placementId, state);
        }

        return 0.0D;
    }

    /**
     * Same pattern as getHighPrice, but reads bidPrice.
     */
    public static double getLowPrice(String placementId) {
        if (placementStates == null) {
            placementStates = new HashMap();
        }

        if (placementStates.containsKey(placementId)) {
            BidPriceInfo state = (BidPriceInfo) placementStates.get(placementId);
            if (state != null) {
                return state.bidPrice;
            }

            state = new BidPriceInfo();
            placementStates.put(placementId, state);
        } else {
            BidPriceInfo state = new BidPriceInfo();
            placementStates.put(placementId, state);
        }

        return 0.0D;
    }

    /**
     * Same pattern as getHighPrice, but reads maxPrice.
     */
    public static double getMediumPrice(String placementId) {
        if (placementStates == null) {
            placementStates = new HashMap();
        }

        if (placementStates.containsKey(placementId)) {
            BidPriceInfo state = (BidPriceInfo) placementStates.get(placementId);
            if (state != null) {
                return state.maxPrice;
            }

            state = new BidPriceInfo();
            placementStates.put(placementId, state);
        } else {
            BidPriceInfo state = new BidPriceInfo();
            placementStates.put(placementId, state);
        }

        return 0.0D;
    }

    /**
     * Merges groups per platform, sends each platform list through selectAdsForPlacement or copies
     * it as is, then sorts everything with PlatformFlagComparator. rule must not be null.
     */
    public static List buildAdListForRule(AdPlacementData.AdPlacementRule rule) {
        // A null or empty group list returns Collections.emptyList(), which is immutable, so
        // callers cannot add to it.
        if (rule.getGroups() != null && !rule.getGroups().isEmpty()) {
            boolean dynamicFloorEnabled;
            // Bit 5 of the placement's binary config switches the dynamic floor on
            if (rule.getSetting() != null && (rule.getSetting().getBinaryConfig() >> 5 & 1) == 1) {
                dynamicFloorEnabled = true;
            } else {
                dynamicFloorEnabled = false;
            }

            ArrayList result = new ArrayList();
            ArrayList detectionPlatforms = new ArrayList();
            HashMap adsByPlatform = new HashMap();
            if (rule.getGroups() != null && !rule.getGroups().isEmpty()) {
                for (GroupData group : rule.getGroups()) {
                    if (group.getAdList() != null && !group.getAdList().isEmpty()) {
                        // A group's platform comes from its first ad only, and every ad of the
                        // group is filed under that platform.
                        int platformId = group.getAdList().get(0).getPlatformId();
                        boolean detection;
                        // Detection is on only when the group setting exists and enableDetection
                        // is exactly 1. A single detecting group marks its whole platform list as
                        // detecting.
                        if (group.getAdGroupSetting() == null || group.getAdGroupSetting().getEnableDetection() != 1) {
                            detection = false;
                        } else {
                            detection = true;
                        }

                        if (detection) {
                            detectionPlatforms.add(Integer.valueOf(platformId));
                        }

                        // Detecting groups are placed ahead of the ads already collected, and
                        // other groups behind them. Example for one platform: a plain group [a, b]
                        // followed by a detecting group [c, d] gives [c, d, a, b].
                        if (adsByPlatform.containsKey(platformId) && adsByPlatform.get(platformId) != null) {
                            if (detection) {
                                ((List) adsByPlatform.get(platformId)).addAll(0, group.getAdList());
                            } else {
                                ((List) adsByPlatform.get(platformId)).addAll(group.getAdList());
                            }
                            continue;
                        }

                        // The first group of each platform is copied into a new list. Later
                        // merges, and the sorting and removals inside selectAdsForPlacement,
                        // change this copy rather than the group's own list.
                        ArrayList platformAds = new ArrayList(group.getAdList());
                        adsByPlatform.put(platformId, platformAds);
                    }
                }
            }

            // HashMap iteration order is unspecified, so platforms are appended in no fixed order,
            // and only the final sort decides the result's order.
            for (Map.Entry entry : (Set<Map.Entry>) adsByPlatform.entrySet()) {
                Integer key = (Integer) entry.getKey();
                int platformId = key;
                List platformAds = (List) entry.getValue();
                // Detecting platforms take the tiered or dynamic-floor path, depending on list
                // size. Non-detecting two-entry AdMob lists go through the fallback path with
                // useCloudSmith off, where only the two-entry dynamic layout applies. Everything
                // else is copied as is.
                if (detectionPlatforms.contains(key)) {
                    result.addAll(selectAdsForPlacement(platformAds, true, dynamicFloorEnabled));
                } else if (dynamicFloorEnabled && platformId == OptAdPlatform.ADMOB && 2 == platformAds.size()) {
                    result.addAll(selectAdsForPlacement(platformAds, false, dynamicFloorEnabled));
                } else {
                    result.addAll(platformAds);
                }
            }

            // The order across all platforms comes from PlatformFlagComparator, which is given the
            // same dynamic-floor flag.
            Collections.sort(result, new PlatformFlagComparator(dynamicFloorEnabled));
            String placementId = "";
            if (!result.isEmpty()) {
                // The placement id in the log comes from the first sorted entry only.
                placementId = ((OptAdInfoInner) result.get(0)).getPlacementId();
            }

            if (DebugFlags.enabled) {
                AdLog.d("algorithm", "[新CS][" + placementId + "] 最终返回列表：" + AdLoadHelper.joinInstanceIds(result));
            }

            return result;
        }

        rule.getGroups();
        return Collections.emptyList();
    }
}
