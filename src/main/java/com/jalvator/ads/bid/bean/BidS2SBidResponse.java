package com.jalvator.ads.bid.bean;

/**
 * One bid: price, the payload the ad load must carry, and the win (nurl), billing (burl) and
 * loss (lurl) notice URLs.
 */
public class BidS2SBidResponse {
    private double price;
    private String payload;
    private String nurl;
    private String burl;
    private String lurl;

    public double getPrice() { return price; }
    public String getPayload() { return payload; }
    public String getnUrl() { return nurl; }
    public String getbUrl() { return burl; }
    public String getlUrl() { return lurl; }
}
