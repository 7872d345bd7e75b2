// Stand-in for Google UMP's ConsentRequestParameters, written for this project.
package com.google.android.ump;

public class ConsentRequestParameters {
    final ConsentDebugSettings debugSettings;

    private ConsentRequestParameters(Builder builder) { debugSettings = builder.debugSettings; }

    /**
     * UMP's Builder also offers setTagForUnderAgeOfConsent; this one does not.
     */
    public static class Builder {
        private ConsentDebugSettings debugSettings;

        public Builder setConsentDebugSettings(ConsentDebugSettings settings) { debugSettings = settings; return this; }
        public ConsentRequestParameters build() { return new ConsentRequestParameters(this); }
    }
}
