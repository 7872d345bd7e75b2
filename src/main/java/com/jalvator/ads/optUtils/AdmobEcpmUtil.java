package com.jalvator.ads.optUtils;

import app.storage.MmkvStore;

/**
 * The eCPM AdMob last paid for each ad unit (from its paid events), kept across launches.
 */
public final class AdmobEcpmUtil {
    private static final AdmobEcpmUtil INSTANCE = new AdmobEcpmUtil();
    private static final String KEY_PREFIX = "key_admob_ecpm_";

    private AdmobEcpmUtil() {
    }

    public static AdmobEcpmUtil getInstance() {
        return INSTANCE;
    }

    /** 0 until a paid event was recorded for the unit. */
    public double getEcpm(String unitId) {
        String value = MmkvStore.getString(KEY_PREFIX + unitId);
        try {
            return value.isEmpty() ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void saveEcpm(String unitId, double ecpm) {
        MmkvStore.putString(KEY_PREFIX + unitId, String.valueOf(ecpm));
    }
}
