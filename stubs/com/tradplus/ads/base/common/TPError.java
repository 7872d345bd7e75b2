// Stand-in for the TradPlus SDK's TPError, written for this project.
package com.tradplus.ads.base.common;

public class TPError {
    private final String errorMessage;

    public TPError(String errorMessage) { this.errorMessage = errorMessage; }

    public String getErrorMessage() { return errorMessage; }
}
