// Stand-in for the TradPlus SDK's TPAdError, written for this project: code 0 means no error.
package com.tradplus.ads.base.bean;

public class TPAdError {
    private final int errorCode;
    private final String errorMsg;

    public TPAdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public TPAdError(String errorMsg) { this(errorMsg == null ? 0 : -1, errorMsg); }

    public int getErrorCode() { return errorCode; }
    public String getErrorMsg() { return errorMsg; }
}
