package com.jalvator.ads.optAdApi.bean;

/**
 * An error handed to the load and show listeners: the SDK's own code (an OptAdErrorEnum code), the
 * ad network's code when it gave one (0 otherwise) and a message.
 */
public class OptAdError {
    private final int errorCode;
    private final int thirdErrorCode;
    private final String errorMsg;

    public OptAdError(int errorCode, int thirdErrorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.thirdErrorCode = thirdErrorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getThirdErrorCode() {
        return thirdErrorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "OptAdError{errorCode=" + errorCode + ", thirdErrorCode=" + thirdErrorCode + ", errorMsg='" + errorMsg + "'}";
    }
}
