/*
 * Checks how the Pangle adapter fills a bid notice URL's macros. The price and the
 * minimum-bid-to-win macros both get the price. The loss macro gets the reason code: 102, 9 or 2
 * here, and 0 for a win. A null URL gives null.
 */
package com.jalvator.ads.adapter.pangle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import ads.bidding.BidResult;

public class PangleBidUrlTest {
    private static final String URL = "https://bid.example/n?p=${AUCTION_PRICE}&m=${MIN_BID_TO_WIN}&l=${AUCTION_LOSS}";

    @Test
    public void lossNoticeCarriesTheReasonCode() {
        PangleActualAdAdapter adapter = new PangleActualAdAdapter();
        assertEquals("https://bid.example/n?p=1.5&m=1.5&l=102", adapter.getBidLUrl(URL, null, 1.5, BidResult.LOST_TO_HIGHER_BIDDER));
        assertEquals("https://bid.example/n?p=1.5&m=1.5&l=9", adapter.getBidLUrl(URL, null, 1.5, BidResult.AD_LOAD_FAIL));
        assertEquals("https://bid.example/n?p=1.5&m=1.5&l=2", adapter.getBidLUrl(URL, null, 1.5, BidResult.TIMEOUT));
        assertEquals("https://bid.example/n?p=2.0&m=2.0&l=0", adapter.getBidBUrl(URL, null, 2.0));
        assertNull(adapter.getBidNUrl(null, null, 2.0));
    }
}
