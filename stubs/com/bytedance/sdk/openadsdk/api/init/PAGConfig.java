// Stand-in for the Pangle SDK's PAGConfig, written for this project.
package com.bytedance.sdk.openadsdk.api.init;

public final class PAGConfig {
    private final String appId;

    private PAGConfig(Builder builder) { appId = builder.appId; }

    public String getAppId() { return appId; }

    public static final class Builder {
        private String appId;

        public Builder appId(String appId) { this.appId = appId; return this; }
        /**
         * This setter is ignored in this stub, and so are the two after it.
         */
        public Builder appIcon(int appIcon) { return this; }
        public Builder useTextureView(boolean use) { return this; }
        public Builder supportMultiProcess(boolean support) { return this; }
        public PAGConfig build() { return new PAGConfig(this); }
    }
}
