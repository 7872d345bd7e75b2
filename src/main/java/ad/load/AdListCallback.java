/*
 * Receives the finished, ordered load list from AdLoadHelper or BidCallback.
 */
package ad.load;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import java.util.List;

public interface AdListCallback {
    /**
     * 当广告列表准备就绪时调用
     * @param adList 已处理完成的广告信息列表
     */
    void onListReady(List<OptAdInfoInner> adList);
}
