// Stand-in for the Mintegral SDK's BidListennning, written for this project.
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onSuccessed(BidResponsed response);
    void onFailed(String message);
}
