package ads.bidding;

import mediation.AdCallbackBase;

/**
 * Init listener that ignores both success and failure.
 */
public final class EmptyInitListener implements AdCallbackBase {
    
    public EmptyInitListener() {
    }

    @Override
    public final void onInitSuccess() {
    }

    @Override
    public final void onInitFail(String message) {
    }
}
