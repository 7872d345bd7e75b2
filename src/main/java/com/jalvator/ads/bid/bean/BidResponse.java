package com.jalvator.ads.bid.bean;

import java.util.List;

/**
 * The bid server's answer (read with Gson): one result per instance that was bid for.
 */
public class BidResponse {
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        private List<BidS2SResultResponse> results;

        public List<BidS2SResultResponse> getResults() { return results; }
    }
}
