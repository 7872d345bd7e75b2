// Stand-in for the Mintegral SDK's BidLossCode, written for this project.
package com.mbridge.msdk.mbbid.out;

public class BidLossCode {
    private final int code;

    private BidLossCode(int code) { this.code = code; }

    public static BidLossCode bidTimeOut() { return new BidLossCode(2); }
    public static BidLossCode bidPriceNotHighest() { return new BidLossCode(102); }
    public static BidLossCode bidWinButNotShow() { return new BidLossCode(3001); }

    public int getCurrentCode() { return code; }
}
