package com.jalvator.ads.adapter.reklamup;

/**
 * Where in the network's flow a load or show error arose, read from its message. The network's
 * messages name no position, so none is given.
 */
public final class RekLamupErrorPosition {
    private RekLamupErrorPosition() {
    }

    public static String requestErrPosition(String msg) {
        return null;
    }

    public static String showErrPosition(String msg) {
        return null;
    }
}
