/*
 * Init listener whose success and failure handlers do nothing, so the init outcome and the failure
 * message are dropped.
 */
package ads.bidding;

import callback.AdCallbackBase;

public final class EmptyInitListener implements AdCallbackBase {
    
    public EmptyInitListener() {
    }

    @Override
    public final void onInitSuccess() {
    }

    @Override
    public final void onInitFailed(String message) {
    }
}
