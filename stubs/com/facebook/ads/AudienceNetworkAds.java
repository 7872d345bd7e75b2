// Stand-in for the Meta Audience Network SDK's start, written for this project: initialize answers
// its listener on the main looper, a success when it is given a context.
package com.facebook.ads;

import android.content.Context;

import adfills.UnitFills;

public final class AudienceNetworkAds {
    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    public static final class InitSettingsBuilder {
        private final Context context;
        private InitListener listener;

        InitSettingsBuilder(Context context) { this.context = context; }

        public InitSettingsBuilder withInitListener(InitListener listener) { this.listener = listener; return this; }

        public void initialize() {
            final boolean success = context != null;
            UnitFills.post(() -> {
                if (listener != null) listener.onInitialized(new InitResult() {
                    @Override public boolean isSuccess() { return success; }
                    @Override public String getMessage() { return success ? "" : "Context is null"; }
                });
            });
        }
    }

    private AudienceNetworkAds() { }

    public static InitSettingsBuilder buildInitSettings(Context context) { return new InitSettingsBuilder(context); }
}
