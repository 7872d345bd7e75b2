/*
 * Contract shared by per-format waterfall workers: load starts one ad instance and reports through
 * a WorkerCallback, while the other methods expose loading state, the last load error, cached ads,
 * timeout handling and placement settings.
 */
package ads.waterfall;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import ads.mediation.MediationAdBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public interface AdWorker {
    // 状态查询
    boolean isLoaded();
    boolean isLoading();
    void cancel();

    // 错误管理
    void setLoadError(int errorCode, String errorMsg);

    // 缓存访问（返回信息列表）
    ArrayList<AdCacheInfo> getCachedAds();

    // 配置与元数据
    int getAdType();
    String getPlacementId();
    void runTimeoutTask();

    /**
     * 默认返回 null，由具体实现按需 override。
     */
    default CopyOnWriteArrayList getAds() { return null; }
    int getPriority();
    /**
     * Like getAds, this returns null unless a worker overrides it, so callers must handle a null
     * result.
     */
    default List queryAds(String adType, Function idExtractor) { return null; }
    void cacheAd(String id, MediationAdBase bean);

    /** 执行实际加载流程（子类实现） */
    void load(OptAdInfoInner adInfo, double credit, WorkerCallback callback);
}
