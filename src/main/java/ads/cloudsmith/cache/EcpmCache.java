/*
 * Reads and writes eCPM values and cached configuration beans in the MmkvStore key-value store.
 * Double values live under string keys made of a fixed prefix plus an instance id or placement
 * key. The double read and write calls swallow any exception, so a failed read returns 0 and a
 * failed write is dropped. The bean methods use MmkvStore's object helpers without that guard.
 */
package ads.cloudsmith.cache;

import app.storage.MmkvStore;

import com.jalvator.ads.admanager.wf.CloudSmithBean;
import com.jalvator.ads.admanager.wf.CloudSmithV2Bean;

public abstract class EcpmCache {


    public static double getInstanceEcpmPre(long instanceId) {
        // Example: instance 42 uses key "key_instance_ecpm_pre_42"; a missing key returns the
        // default 0.
        String key = "key_instance_ecpm_pre_" + instanceId;
        try {
            return MmkvStore.getKv().decodeDouble(key, 0);
        } catch (Exception e) {
        }
        return 0;
    }

    public static CloudSmithBean getCloudSmithBean(String placementKey, Integer adType, Integer subType) {
        // Key joins placement key, ad type and sub type with underscores; a null Integer shows up
        // as "null" in the key.
        return (CloudSmithBean) MmkvStore.getObject("key_could_smith_instance_id_" + placementKey + "_" + adType + "_" + subType, CloudSmithBean.class);
    }

    public static void setInstanceEcpmPre(long instanceId, double ecpmPre) {
        String key = "key_instance_ecpm_pre_" + instanceId;
        try {
            MmkvStore.getKv().encode(key, ecpmPre);
        } catch (Exception e) {
        }
    }

    public static void setLastAdmobFloorEcpm(String placementKey, double floorEcpm) {
        // The placement key is appended directly after the prefix with no separator; for example,
        // placement "abc" gives "key_last_admob_floor_ecpm_preabc".
        String key = "key_last_admob_floor_ecpm_pre" + placementKey;
        try {
            MmkvStore.getKv().encode(key, floorEcpm);
        } catch (Exception e) {
        }
    }

    public static void putCloudSmithBean(String placementKey, Integer adType, Integer subType, CloudSmithBean cloudSmithBean) {
        MmkvStore.putObject("key_could_smith_instance_id_" + placementKey + "_" + adType + "_" + subType, cloudSmithBean);
    }

    public static CloudSmithV2Bean getCloudSmithV2Bean(String placementKey, Integer adType, Integer subType) {
        // The v2 prefix is distinct from the one getCloudSmithBean uses, so both beans can be
        // stored for the same placement, type and sub type.
        return (CloudSmithV2Bean) MmkvStore.getObject("key_could_smith_v2_instance_id_" + placementKey + "_" + adType + "_" + subType, CloudSmithV2Bean.class);
    }

    public static void setLastAdmobHighEcpm(String placementKey, double highEcpm) {
        String key = "key_last_admob_high_ecpm_pre" + placementKey;
        try {
            MmkvStore.getKv().encode(key, highEcpm);
        } catch (Exception e) {
        }
    }

    public static void setLastAdmobMediumEcpm(String placementKey, double mediumEcpm) {
        String key = "key_last_admob_medium_ecpm_pre" + placementKey;
        try {
            MmkvStore.getKv().encode(key, mediumEcpm);
        } catch (Exception e) {
        }
    }
}
