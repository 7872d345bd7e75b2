/*
 * Keeps two registries keyed by platform id: the bid adapters, and a set of plain platform ids in
 * which each id is stored under itself. The add methods keep the first entry for an id and ignore
 * later ones. The Builder fills its own arrays and hands those same instances to the config it
 * builds.
 */
package com.jalvator.ads.optAdApi.config;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import ads.adapter2.BidAdapter;

public class OptAdPlatformConfig {
    private SparseArray<BidAdapter> adPlatforms = new SparseArray<>();
    private SparseArray<Integer> adPlatformIds = new SparseArray<>();

    public void addAdPlatform(@NonNull BidAdapter item) {
        // The setters accept null, so each mutator checks its array first and silently does
        // nothing when the array is missing.
        if (adPlatforms == null) return;
        int platformId = item.getPlatformId();
        // First registration wins: a second adapter reporting the same platform id is dropped, not
        // swapped in.
        if (adPlatforms.get(platformId) == null) {
            adPlatforms.put(platformId, item);
        }
    }

    public void addAdPlatformId(int platformId) {
        if (adPlatformIds == null) return;
        // Storing the id as its own value makes the array act as a set whose values equal its
        // keys.
        if (adPlatformIds.get(platformId) == null) {
            adPlatformIds.put(platformId, platformId);
        }
    }

    public SparseArray<Integer> getAdPlatformIds() {
        return adPlatformIds;
    }

    public SparseArray<BidAdapter> getAdPlatforms() {
        return adPlatforms;
    }

    public void removeAdPlatform(int platformId) {
        if (adPlatforms == null) return;
        adPlatforms.remove(platformId);
    }

    public void removeAdPlatformId(int platformId) {
        if (adPlatformIds == null) return;
        adPlatformIds.remove(platformId);
    }

    public void setAdPlatformIds(SparseArray<Integer> adPlatformIds) {
        this.adPlatformIds = adPlatformIds;
    }

    public void setAdPlatforms(SparseArray<BidAdapter> adPlatforms) {
        this.adPlatforms = adPlatforms;
    }


    public static class Builder {

        private SparseArray<BidAdapter> adPlatforms = new SparseArray<>();
        private SparseArray<Integer> adPlatformIds = new SparseArray<>();


        public Builder addAdPlatform(@NonNull BidAdapter item) {
            int platformId = item.getPlatformId();
            if (adPlatforms.get(platformId) == null) {
                adPlatforms.put(platformId, item);
            }
            return this;
        }

        public Builder addAdPlatformId(int platformId) {
            if (adPlatformIds.get(platformId) == null) {
                adPlatformIds.put(platformId, platformId);
            }
            return this;
        }

        /**
         * No copy is made, so calling add methods on the Builder after build also changes the
         * returned config.
         */
        public OptAdPlatformConfig build() {
            OptAdPlatformConfig config = new OptAdPlatformConfig();
            config.setAdPlatforms(adPlatforms);
            config.setAdPlatformIds(adPlatformIds);
            return config;
        }
    }
}
