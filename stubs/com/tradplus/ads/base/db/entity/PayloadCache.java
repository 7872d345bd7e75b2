// Stand-in for the TradPlus SDK's PayloadCache entity, written for this project: one stored payload row.
package com.tradplus.ads.base.db.entity;

public class PayloadCache {
    private String id, payload, adUnitId, requestId, waterfallBeansJson, configJson, loadMode;
    private long timeMs, create_time, expireTime;
    private int parallelNum, minCache, op, noBidMode;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getPayload() { return payload; }
    public void setPayload(String payload) { this.payload = payload; }
    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public String getRequestId() { return requestId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    public String getWaterfallBeansJson() { return waterfallBeansJson; }
    public void setWaterfallBeansJson(String json) { waterfallBeansJson = json; }
    public String getConfigJson() { return configJson; }
    public void setConfigJson(String configJson) { this.configJson = configJson; }
    public long getTimeMs() { return timeMs; }
    public void setTimeMs(long timeMs) { this.timeMs = timeMs; }
    public int getParallelNum() { return parallelNum; }
    public void setParallelNum(int parallelNum) { this.parallelNum = parallelNum; }
    public int getMinCache() { return minCache; }
    public void setMinCache(int minCache) { this.minCache = minCache; }
    public int getOp() { return op; }
    public void setOp(int op) { this.op = op; }
    public String getLoadMode() { return loadMode; }
    public void setLoadMode(String loadMode) { this.loadMode = loadMode; }
    public int getNoBidMode() { return noBidMode; }
    public void setNoBidMode(int noBidMode) { this.noBidMode = noBidMode; }
    public long getCreate_time() { return create_time; }
    public void setCreate_time(long create_time) { this.create_time = create_time; }
    public long getExpireTime() { return expireTime; }
    public void setExpireTime(long expireTime) { this.expireTime = expireTime; }
}
