package com.jalvator.ads.optAdApi.renderview;

/**
 * A shown ad as the caller holds it.
 */
public interface IRenderView {
    void destroy();

    /** Closes the ad if it is a full-screen one; false when there was nothing to close. */
    boolean forceClose();
}
