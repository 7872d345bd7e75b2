/*
 * Keeps a per-key cache of loaded ads, with each key's list ordered from highest to lowest
 * compared eCPM, and hands out the best usable ad for a key. An ad stored under one key is also
 * inserted into the list of every other key that has stored the same adId, and adIdGroups records
 * that adId-to-keys grouping. removeAd and removeAdmob then notify a per-key AdInterceptor,
 * falling back through the other keys of the group. Lookups and counts delete null and invalid
 * holders as they scan, and the get methods also drop holders whose platform is not ready, so
 * reads change the lists. Render listeners queued per key are woken one per key each time
 * addToCache stores an ad, and every instance method is synchronized on the instance.
 */
package ads.base;

import android.util.ArraySet;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

import ads.adapter2.BidAdapter;
import ads.cache.ActualAdHolder;
import ads.config.AdPlatformManager;
import ads.config.AdSdk;
import ad.load.AdLogUtils;
import debug.DebugFlags;

/**
 * Declares no abstract methods. The four maps are public, so code outside these methods can reach
 * them without taking the locks these methods use.
 */
public abstract class AdCache2 {

    // 广告缓存 key->按ecpm从高到低排序的广告列表
    public final HashMap cache = new HashMap();
    // 等待广告就绪的渲染监听器 key->监听器队列
    public final HashMap renderListeners = new HashMap();
    /**
     * Maps a key to the AdInterceptor told through onCacheUsed(platformId) when an ad leaves the
     * cache; a true return ends the search through the ad's other keys.
     */
    public final HashMap strategies = new HashMap();
    // adId->使用该广告的key列表
    public Map adIdGroups = new HashMap();

    /**
     * Counts holders under placement whose ad is present and not invalid, and deletes null and
     * invalid ones in the same pass. Platform readiness is not checked, so the count can exceed
     * what getFirstValid can hand out. An unknown placement returns 0 without creating a list.
     */
    public final synchronized int countValid(String placement) {
        List list = (List) this.cache.get(placement);
        if (list == null) {
            return 0;
        }
        synchronized (this.cache) {
            Iterator iterator = list.iterator();
            int validCount = 0;
            while (iterator.hasNext()) {
                ActualAdHolder holder = (ActualAdHolder) iterator.next();
                if (holder != null) {
                    ActualAd ad = holder.ad;
                    if (ad != null && !ad.isInvalid()) {
                        validCount++;
                        continue;
                    }
                }
                // Reached only for a null holder or a null or invalid ad, because the valid branch
                // continues past it.
                iterator.remove();
            }
            return validCount;
        }
    }

    /**
     * Returns the first holder in descending eCPM order whose ad is valid, whose platform adapter
     * is ready and whose instance value is in instanceValues, or null if there is none. Holders
     * with a null info are removed. Example: with the list [A(value 1, ready), B(value 2, ready)]
     * and instanceValues [2], A is kept and B is returned.
     */
    public final synchronized ActualAdHolder getByInstanceValue(String key, ArrayList instanceValues) {
        List list = (List) this.cache.get(key);
        if (list == null) {
            return null;
        }
        synchronized (this.cache) {
            Iterator iterator = list.iterator();
            ActualAdHolder result;
            // The outer loop never repeats: the inner loop either returns a match or exhausts the
            // iterator, after which null is returned.
            while (true) {
                while (iterator.hasNext()) {
                    result = (ActualAdHolder) iterator.next();
                    if (result != null) {
                        ActualAd ad = result.ad;
                        if (ad != null && !ad.isInvalid()) {
                            OptAdInfoInner info = result.info;
                            if (info == null) {
                                iterator.remove();
                            } else {
                                int platformId = info.getPlatformId();
                                BidAdapter adapter = AdPlatformManager.getInstance().getPlatform(platformId);
                                if (adapter != null && adapter.isReady()) {
                                    if (instanceValues.contains(result.info.getInstanceValue())) {
                                        return result;
                                    }
                                    // Ready but not an asked-for instance value: kept, as countAvailable keeps it.
                                    continue;
                                }
                                // A valid holder on a platform that is not ready asks the host to
                                // re-init the SDK and is dropped. This happens once per such
                                // holder, so one scan can trigger several re-inits.
                                if (AdSdk.getInstance().getConfig() != null && AdSdk.getInstance().getConfig().getAssistCallback() != null) {
                                    AdSdk.getInstance().getConfig().getAssistCallback().reInitSdk();
                                }
                                iterator.remove();
                            }
                            continue;
                        }
                    }
                    // Null holders and null or invalid ads fall through to here and are deleted.
                    iterator.remove();
                    continue;
                }
                return null;
            }
        }
    }

    /**
     * Returns the highest-ranked valid holder from adPlatform, provided that platform's adapter is
     * ready. Holders from other platforms are left in place. Each adPlatform holder found while
     * its adapter is missing or not ready triggers a reInitSdk call and is removed before the scan
     * goes on.
     */
    public final synchronized ActualAdHolder getByPlatform(int adPlatform, String key) {
        List list = (List) this.cache.get(key);
        if (list == null) {
            return null;
        }
        synchronized (this.cache) {
            Iterator iterator = list.iterator();
            ActualAdHolder result;
            while (iterator.hasNext()) {
                result = (ActualAdHolder) iterator.next();
                if (result != null) {
                    ActualAd ad = result.ad;
                    if (ad != null && !ad.isInvalid()) {
                        OptAdInfoInner info = result.info;
                        if (info == null) {
                            iterator.remove();
                        } else if (adPlatform == info.getPlatformId()) {
                            BidAdapter adapter = AdPlatformManager.getInstance().getPlatform(adPlatform);
                            if (adapter != null && adapter.isReady()) {
                                return result;
                            }
                            if (AdSdk.getInstance().getConfig() != null && AdSdk.getInstance().getConfig().getAssistCallback() != null) {
                                AdSdk.getInstance().getConfig().getAssistCallback().reInitSdk();
                            }
                            iterator.remove();
                        }
                    } else {
                        iterator.remove();
                    }
                } else {
                    iterator.remove();
                }
            }
            return null;
        }
    }

    /**
     * Strips every Admob ad from all keys' lists, pruning null, invalid and null-info holders on
     * the way, then releases each removed ad and reports the removal to interceptors. The ArraySet
     * keeps each holder once even when the same holder sits in several keys' lists, so release and
     * the callbacks run once per holder.
     */
    public final synchronized void removeAdmob() {
        ArraySet removeHolders = new ArraySet();
        synchronized (this.cache) {
            Iterator cacheIterator = this.cache.entrySet().iterator();
            while (cacheIterator.hasNext()) {
                Iterator listIterator = ((List) ((Map.Entry) cacheIterator.next()).getValue()).iterator();
                while (listIterator.hasNext()) {
                    ActualAdHolder holder = (ActualAdHolder) listIterator.next();
                    if (holder != null) {
                        ActualAd ad = holder.ad;
                        if (ad != null && !ad.isInvalid()) {
                            if (holder.info == null) {
                                listIterator.remove();
                            } else {
                                // The Admob test reads the ad's own optAdInfo; holder.info is only
                                // checked for null here.
                                OptAdInfo adInfo = holder.ad.optAdInfo;
                                if (adInfo.isAdmob()) {
                                    if (DebugFlags.enabled) {
                                        AdLog.d("algorithm", "移除 Admob 缓存，adId=" + adInfo.getAdId()
                                                + ", placementId=" + adInfo.getPlacementId()
                                                + ", ecpm=" + adInfo.getEcpm());
                                    }
                                    listIterator.remove();
                                    removeHolders.add(holder);
                                }
                            }
                        } else {
                            listIterator.remove();
                        }
                    } else {
                        listIterator.remove();
                    }
                }
            }
        }
        // Releasing runs outside the cache lock, after the ads are out of every list, and before
        // any interceptor is notified.
        Iterator iter = removeHolders.iterator();
        while (iter.hasNext()) {
            ((ActualAdHolder) iter.next()).ad.release();
        }
        iter = removeHolders.iterator();
        while (iter.hasNext()) {
            ActualAdHolder holder = (ActualAdHolder) iter.next();
            String key = holder.placement;
            // info is non-null for every collected holder, because null-info holders were deleted
            // instead of collected.
            int platformId = holder.info.getPlatformId();
            // The key the holder was stored under is notified first. If that key has no
            // interceptor, or its onCacheUsed returns false, the other keys sharing this adId are
            // tried in group order, skipping the holder's own key, until one returns true.
            AdInterceptor interceptor = (AdInterceptor) this.strategies.get(key);
            if (interceptor != null) {
                if (!interceptor.onCacheUsed(platformId)) {
                    ActualAd ad = holder.ad;
                    if (ad != null) {
                        List list = (List) this.adIdGroups.get(ad.adId);
                        if (list != null) {
                            Iterator iter2 = list.iterator();
                            while (iter2.hasNext()) {
                                String groupKey = (String) iter2.next();
                                if (groupKey.equals(key)) continue;

                                AdInterceptor otherInterceptor = (AdInterceptor) this.strategies.get(groupKey);
                                if (otherInterceptor != null && otherInterceptor.onCacheUsed(platformId)) {
                                    break;
                                }
                            }
                        }
                    }
                }
                // Ends this holder's handling whether or not the group walk ran; the block after
                // it is the same walk for a key with no interceptor.
                continue;
            }

            ActualAd ad = holder.ad;
            if (ad != null) {
                List list = (List) this.adIdGroups.get(ad.adId);
                if (list != null) {
                    Iterator iter2 = list.iterator();
                    while (iter2.hasNext()) {
                        String groupKey = (String) iter2.next();
                        if (groupKey.equals(key)) continue;

                        AdInterceptor otherInterceptor = (AdInterceptor) this.strategies.get(groupKey);
                        if (otherInterceptor != null && otherInterceptor.onCacheUsed(platformId)) {
                            break;
                        }
                    }
                }
            }
        }
    }

    // 从所有key的缓存列表中移除该广告
    public final synchronized void removeAd(ActualAdHolder adHolder) {
        if (adHolder == null) {
            return;
        }

        synchronized (this.cache) {
            Iterator iter = this.cache.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                List list = (List) entry.getValue();
                if (list != null && !list.isEmpty()) {
                    // Removes at most one matching entry from each list, found with equals.
                    list.remove(adHolder);
                }
            }
        }

        // Once the lists are updated, the same notify sequence as in removeAdmob runs: the
        // holder's own key first, then the other keys of its adId group until one onCacheUsed
        // returns true. adHolder.info must be non-null here. Unlike removeAdmob, this method does
        // not release the ad.
        String key = adHolder.placement;
        int platformId = adHolder.info.getPlatformId();
        AdInterceptor interceptor = (AdInterceptor) this.strategies.get(key);
        if (interceptor != null) {
            if (!interceptor.onCacheUsed(platformId)) {
                ActualAd ad = adHolder.ad;
                if (ad != null) {
                    List list = (List) this.adIdGroups.get(ad.adId);
                    if (list != null) {
                        Iterator iter2 = list.iterator();
                        while (iter2.hasNext()) {
                            String groupKey = (String) iter2.next();
                            if (groupKey.equals(key)) continue;

                            AdInterceptor otherInterceptor = (AdInterceptor) this.strategies.get(groupKey);
                            if (otherInterceptor != null && otherInterceptor.onCacheUsed(platformId)) {
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            ActualAd ad = adHolder.ad;
            if (ad != null) {
                List list = (List) this.adIdGroups.get(ad.adId);
                if (list != null) {
                    Iterator iter2 = list.iterator();
                    while (iter2.hasNext()) {
                        String groupKey = (String) iter2.next();
                        if (groupKey.equals(key)) continue;

                        AdInterceptor otherInterceptor = (AdInterceptor) this.strategies.get(groupKey);
                        if (otherInterceptor != null && otherInterceptor.onCacheUsed(platformId)) {
                            break;
                        }
                    }
                }
            }
        }
    }


    /**
     * Counts valid holders under key whose instance value is in instanceValues, deleting null and
     * invalid holders as it goes. Holders with other values stay in the list, and platform
     * readiness is not checked. Example: instanceValues [1, 2] with cached values 1, 3, 2 gives 2.
     * An unknown key returns 0, and each valid holder must have a non-null info.
     */
    public final synchronized int countAvailable(String key, ArrayList instanceValues) {
        List list = (List) this.cache.get(key);
        int remainingCount = 0;
        if (list == null) {
            return 0;
        }
        if (DebugFlags.enabled) {
            AdLogUtils.logDebug("[", key, "] =====availableHighOrMidPriceCacheNum", "algorithm");
        }
        synchronized (this.cache) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ActualAdHolder holder = (ActualAdHolder) iterator.next();
                if (holder != null) {
                    ActualAd ad = holder.ad;
                    if (ad != null && !ad.isInvalid()) {
                        if (instanceValues.contains(holder.info.getInstanceValue())) {
                            remainingCount++;
                            if (DebugFlags.enabled) {
                                AdLog.d("algorithm", "[" + key + "] cache:" + holder.info.getAdId() + " 价值:" + holder.info.getInstanceValue() + " num=" + remainingCount);
                            }
                            continue;
                        }
                        if (DebugFlags.enabled) {
                            AdLog.d("algorithm", "[" + key + "] cache:" + holder.info.getAdId() + " 价值:" + holder.info.getInstanceValue());
                        }
                        continue;
                    }
                }
                iterator.remove();
            }
        }
        return remainingCount;
    }

    /**
     * Returns the first valid holder, and so the highest-ranked one, whose platform adapter is
     * ready, or null. Null-info holders are deleted. A valid holder whose platform is not ready
     * triggers reInitSdk and is removed before the scan moves on, so one call can request several
     * re-inits.
     */
    public final synchronized ActualAdHolder getFirstValid(String key) {
        List list = (List) this.cache.get(key);
        if (list == null) {
            return null;
        }

        synchronized (this.cache) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ActualAdHolder holder = (ActualAdHolder) iterator.next();
                if (holder != null && holder.ad != null && !holder.ad.isInvalid()) {
                    if (holder.info == null) {
                        iterator.remove();
                    } else {
                        int platformId = holder.info.getPlatformId();
                        BidAdapter adapter = AdPlatformManager.getInstance().getPlatform(platformId);
                        if (adapter != null && adapter.isReady()) {
                            return holder;
                        }
                        if (AdSdk.getInstance().getConfig() != null && AdSdk.getInstance().getConfig().getAssistCallback() != null) {
                            AdSdk.getInstance().getConfig().getAssistCallback().reInitSdk();
                        }
                        iterator.remove();
                    }
                } else {
                    iterator.remove();
                }
            }
            return null;
        }
    }

    // 移除已失效或平台未就绪的缓存
    public final synchronized void removeUnavailable() {
        synchronized (this.cache) {
            Iterator cacheIter = this.cache.entrySet().iterator();
            while (cacheIter.hasNext()) {
                Map.Entry entry = (Map.Entry) cacheIter.next();
                Iterator listIter = ((List) entry.getValue()).iterator();
                while (listIter.hasNext()) {
                    ActualAdHolder holder = (ActualAdHolder) listIter.next();
                    if (holder != null) {
                        ActualAd ad = holder.ad;
                        if (ad != null && !ad.isInvalid()) {
                            if (holder.info == null) {
                                listIter.remove();
                            } else {
                                int pid = holder.info.getPlatformId();
                                BidAdapter adapt = AdPlatformManager.getInstance().getPlatform(pid);
                                // A ready platform keeps its holder; every other case in this loop
                                // deletes it.
                                if (adapt != null && adapt.isReady()) {
                                    // 保留，不处理
                                } else {
                                    listIter.remove();
                                }
                            }
                        } else {
                            listIter.remove();
                        }
                    } else {
                        listIter.remove();
                    }
                }
            }
        }
    }

    // 移除指定key下该平台的缓存及已失效、平台未就绪的缓存
    public final synchronized void removeForKeyExceptPlatform(int pid, String key) {
        synchronized (this.cache) {
            Iterator cacheIter = this.cache.entrySet().iterator();
            while (cacheIter.hasNext()) {
                Map.Entry entry = (Map.Entry) cacheIter.next();
                // The whole map is walked to find the one matching key; a key absent from the
                // cache leaves everything unchanged.
                if (entry.getKey().equals(key)) {
                    Iterator listIter = ((List) entry.getValue()).iterator();
                    while (listIter.hasNext()) {
                        ActualAdHolder holder = (ActualAdHolder) listIter.next();
                        if (holder != null) {
                            ActualAd ad = holder.ad;
                            if (ad != null && !ad.isInvalid()) {
                                if (holder.info == null) {
                                    listIter.remove();
                                } else {
                                    int pid2 = holder.info.getPlatformId();
                                    BidAdapter adapt2 = AdPlatformManager.getInstance().getPlatform(pid2);
                                    // A holder goes if it comes from pid, or if its own platform
                                    // is missing or not ready. For example, pid 3 removes all
                                    // platform-3 holders even when platform 3 is ready.
                                    if (pid2 == pid || adapt2 == null || !adapt2.isReady()) {
                                        listIter.remove();
                                    }
                                }
                            } else {
                                listIter.remove();
                            }
                        } else {
                            listIter.remove();
                        }
                    }
                }
            }
        }
    }

    // 移除广告平台
    public final synchronized void removeExceptPlatform(int pid) {
        // Same rule as removeForKeyExceptPlatform but across every key: pid's holders and holders
        // on missing or not-ready platforms are removed, with no release and no interceptor
        // notice.
        synchronized (this.cache) {
            Iterator cacheIter = this.cache.entrySet().iterator();
            while (cacheIter.hasNext()) {
                Map.Entry entry = (Map.Entry) cacheIter.next();
                Iterator listIter = ((List) entry.getValue()).iterator();
                while (listIter.hasNext()) {
                    ActualAdHolder holder = (ActualAdHolder) listIter.next();
                    if (holder != null) {
                        ActualAd ad = holder.ad;
                        if (ad != null && !ad.isInvalid()) {
                            if (holder.info == null) {
                                listIter.remove();
                            } else {
                                int pid2 = holder.info.getPlatformId();
                                BidAdapter adapt2 = AdPlatformManager.getInstance().getPlatform(pid2);
                                if (pid2 == pid || adapt2 == null || !adapt2.isReady()) {
                                    listIter.remove();
                                }
                            }
                        } else {
                            listIter.remove();
                        }
                    } else {
                        listIter.remove();
                    }
                }
            }
        }
    }

    // 登记等待广告就绪的监听器，队列满时丢弃最旧的
    public final synchronized void addRenderListener(String placement, OptAdRenderShowListener listener) {
        LinkedBlockingDeque<SoftReference<OptAdRenderShowListener>> deque = (LinkedBlockingDeque<SoftReference<OptAdRenderShowListener>>) this.renderListeners.get(placement);
        if (deque == null) {
            // Capacity is 30 per placement. Each listener is wrapped in a SoftReference, so a
            // listener cleared by the garbage collector is later skipped with no callback.
            deque = new LinkedBlockingDeque(30);
            this.renderListeners.put(placement, deque);
        }

        // When the deque is full, the oldest entry at the tail is dropped, so the offerFirst below
        // has room.
        if (deque.remainingCapacity() <= 0) {
            deque.pollLast();
        }

        // The newest listener goes to the head, and addToCache polls the head, so the most recent
        // waiter is woken first.
        deque.offerFirst(new SoftReference(listener));
    }


    /**
     * Drops the whole deque for placement; listeners still queued in it never get a callback.
     */
    public final synchronized void clearRenderListeners(String placement) {
        this.renderListeners.remove(placement);
    }

    /**
     * Returns the list stored in the cache, not a copy, and creates and stores an empty one on
     * first use.
     */
    public final synchronized List getOrCreateList(String placement) {
        List list = (List) this.cache.get(placement);
        if (list == null) {
            list = new ArrayList();
            this.cache.put(placement, list);
        }
        return list;
    }

    /**
     * Registers placement in the adId group of adHolder, then inserts the same holder into the
     * list of every key in that group, creating missing lists. Example: if adId X is grouped under
     * keys a and b, adding under c makes the group [a, b, c] and inserts the holder into all three
     * lists. adHolder.info must be non-null, and the holder is inserted even when a list already
     * holds it.
     */
    public final synchronized void addToCache(String placement, ActualAdHolder adHolder) {
        List adGroups;
        synchronized (this.cache) {
            String adKey = adHolder.info.getAdId();
            adGroups = (List) this.adIdGroups.get(adKey);
            if (adGroups == null) {
                adGroups = new ArrayList();
                this.adIdGroups.put(adKey, adGroups);
            }

            // Adds placement only when the group does not already have it, so each key appears
            // once per group.
            if (adGroups.isEmpty() || !adGroups.contains(placement)) {
                adGroups.add(placement);
            }

            for (Object g : adGroups) {
                List adList = (List) this.cache.get((String) g);
                if (adList == null) {
                    adList = new ArrayList();
                    this.cache.put((String) g, adList);
                }

                // The cache lock is already held from above, so this inner lock is taken again by
                // the same thread.
                synchronized (this.cache) {
                    insertSorted(adList, adHolder);
                }
            }
            if (DebugFlags.enabled) {
                AdLog.d("algorithm", "[" + placement + "] ===============================");
            }
            if (DebugFlags.enabled) {
                // Debug only: logs each key's list in order after the insert.
                for (Object g : this.cache.entrySet()) {
                    Map.Entry entry = (Map.Entry) g;
                    String key = (String) entry.getKey();
                    Iterator iter = ((List) entry.getValue()).iterator();
                    while (iter.hasNext()) {
                        if (DebugFlags.enabled) {
                            AdLog.d("algorithm", "[" + placement + "] (" + key + ") get cache ==========");
                        }
                        ActualAdHolder actualAdHolder = (ActualAdHolder) iter.next();
                        if (actualAdHolder != null) {
                            int instanceValue = actualAdHolder.info.getInstanceValue();
                            // Instance value 1 is labeled high, 2 mid and 3 low; any other value
                            // is labeled unknown.
                            String type = instanceValue == 3 ? "低" : instanceValue == 2 ? "中" : instanceValue == 1 ? "高" : "未知";
                            if (DebugFlags.enabled) {
                                AdLog.d("algorithm", "[" + placement + "] (" + key + ") " + "cache:" + actualAdHolder.info.getInstanceId() + " " + actualAdHolder.info.getAdId() + " ecpm:" + actualAdHolder.getEcpm() + " 价值:" + type);
                            }
                        }
                    }
                }
            }
            if (DebugFlags.enabled) {
                AdLog.d("algorithm", "[" + placement + "] ===============================");
            }
        }
        // Runs after the cache lock is released but still under the instance lock. For each key in
        // the group, at most one waiting listener, the most recently added, is taken and told
        // onAdDelayReady; a cleared SoftReference uses up its turn with no callback.
        for (Object groupKey : adGroups) {
            LinkedBlockingDeque deque = (LinkedBlockingDeque) this.renderListeners.get((String) groupKey);
            if (deque != null) {
                SoftReference listener = (SoftReference) deque.pollFirst();
                if (listener != null) {
                    OptAdRenderShowListener renderListener = (OptAdRenderShowListener) listener.get();
                    if (renderListener != null) {
                        renderListener.onAdDelayReady();
                    }
                }
            }
        }
    }

    /**
     * Inserts newAdHolder so the list stays ordered by compared value from high to low. The
     * compared value is getEcpm(), multiplied by info.getMetaFactor() when the ad is Meta. The new
     * holder goes before the first entry with a strictly lower value, so it lands after any
     * entries it ties with. This method is not synchronized; the callers in this class hold the
     * cache lock.
     */
    public static void insertSorted(List adHolderList, ActualAdHolder newAdHolder) {
        // An empty list takes the holder without computing its value.
        if (adHolderList.isEmpty()) {
            adHolderList.add(newAdHolder);
            return;
        }
        double newValue = newAdHolder.getEcpm();
        if (newAdHolder.ad.optAdInfo.isMeta()) {
            newValue *= newAdHolder.info.getMetaFactor();
            String placementLog = newAdHolder.placement;
            if (DebugFlags.enabled) {
                AdLog.d("algorithm", "[" + placementLog + "] meta比价系数价格:" + newValue);
            }
        }
        // Example: with existing [5.0, 3.0] and new 4.0, i=0 fails 4>5 and is not the last index;
        // i=1 passes 4>3, giving [5.0, 4.0, 3.0]. A Meta ad with eCPM 4.0 and factor 1.5 compares
        // as 6.0 and goes to the front.
        for (int i = 0; i < adHolderList.size(); i++) {
            ActualAdHolder existingHolder = (ActualAdHolder) adHolderList.get(i);
            double existingValue = existingHolder.getEcpm();
            if (existingHolder.ad.optAdInfo.isMeta()) {
                existingValue *= existingHolder.info.getMetaFactor();
                String placementLog = existingHolder.placement;
                if (DebugFlags.enabled) {
                    AdLog.d("algorithm", "[" + placementLog + "] meta比价系数价格(已缓存的价格):" + existingValue);
                }
            }
            if (newValue > existingValue) {
                // Returning right after the insert stops the loop from running over a list whose
                // size just changed.
                adHolderList.add(i, newAdHolder);
                return;
            }
            // No higher slot was found up to the last entry, so the holder is appended; for
            // example, new 3.0 into [5.0, 3.0] gives [5.0, 3.0, 3.0].
            if (i == adHolderList.size() - 1) {
                adHolderList.add(newAdHolder);
                return;
            }
        }
    }

}
