// Stand-in for Google UMP's consent server and the user's answers, written for this project: the settings a test sets.
// consentRegion: whether the device is in a region that needs consent (a debug geography of EEA in the request also
// counts); privacyOptionsRequired: null follows the region; formAnswer: the status the user leaves the consent form with;
// tcString: the IAB TC string the form writes to the default preferences on consent; the errors fail the next calls.
package com.google.android.ump;

public final class UmpSettings {
    public static volatile boolean consentRegion;
    public static volatile Boolean privacyOptionsRequired;
    public static volatile int formAnswer = ConsentInformation.ConsentStatus.OBTAINED;
    public static volatile String tcString;
    public static volatile FormError updateError;
    public static volatile FormError formLoadError;

    private UmpSettings() {}

    public static void reset() {
        consentRegion = false;
        privacyOptionsRequired = null;
        formAnswer = ConsentInformation.ConsentStatus.OBTAINED;
        tcString = null;
        updateError = null;
        formLoadError = null;
    }
}
