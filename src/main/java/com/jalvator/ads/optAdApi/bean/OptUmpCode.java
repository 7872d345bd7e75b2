/*
 * Defines integer status codes for the consent flow steps and turns them into readable labels for
 * logs. The codes are grouped by hundreds according to their prefix: LOAD around 100, CHECK around
 * 200 and SHOW_PRIVACY around 300, with a positive and a negative side in each group. getName maps
 * a code back to its constant's name, but only while DebugFlags.enabled is set; otherwise it
 * yields an empty string.
 */
package com.jalvator.ads.optAdApi.bean;

import debug.DebugFlags;

public class OptUmpCode {

    /**
     * Each value here has a case in getName, mostly written as a bare literal, so changing a value
     * here without editing the matching literal makes getName report UNKNOWN or the wrong name for
     * it.
     */
    public static final int CHECK_ACTIVITY_FINISHED = -207;
    public static final int CHECK_CONSENT_INFO_NOT_UPDATED = -206;
    public static final int CHECK_FORM_ALREADY_COMPLETE = 201;
    public static final int CHECK_FORM_COMPLETE = 200;
    public static final int CHECK_FORM_EMPTY = -205;
    public static final int CHECK_FORM_INTERNAL_ERROR = -201;
    public static final int CHECK_FORM_INTERNET_ERROR = -202;
    public static final int CHECK_FORM_INVALID_OPERATION = -203;
    public static final int CHECK_FORM_TIME_OUT = -204;
    public static final int CHECK_UNKNOWN = -200;
    public static final int LOAD_CONSENT_INFO_INTERNAL_ERROR = -105;
    public static final int LOAD_CONSENT_INFO_INTERNET_ERROR = -106;
    public static final int LOAD_CONSENT_INFO_INVALID_OPERATION = -107;
    public static final int LOAD_CONSENT_INFO_TIME_OUT = -108;
    public static final int LOAD_FORM_ALREADY_COMPLETE = 102;
    public static final int LOAD_FORM_INTERNAL_ERROR = -101;
    public static final int LOAD_FORM_INTERNET_ERROR = -102;
    public static final int LOAD_FORM_INVALID_OPERATION = -103;
    public static final int LOAD_FORM_TIME_OUT = -104;
    public static final int LOAD_LOADING = 101;
    public static final int LOAD_SUCCESS = 100;
    public static final int LOAD_UNKNOWN = -100;
    public static final int SHOW_PRIVACY_COMPLETE = 300;
    public static final int SHOW_PRIVACY_INTERNAL_ERROR = -301;
    public static final int SHOW_PRIVACY_INTERNET_ERROR = -302;
    public static final int SHOW_PRIVACY_INVALID_OPERATION = -303;
    public static final int SHOW_PRIVACY_NOT_REQUIRED = -305;
    public static final int SHOW_PRIVACY_TIME_OUT = -304;
    public static final int SHOW_PRIVACY_UNKNOWN = -300;


    /**
     * Returns the label followed by the code in parentheses, e.g. getName(-204) gives
     * "CHECK_FORM_TIME_OUT (-204)", and a code with no case, such as 42, gives "UNKNOWN (42)".
     */
    public static String getName(int code) {
        // With debug flags off no lookup happens, so a caller that compares the result gets the
        // same empty string for every code.
        if (DebugFlags.enabled) {
            // Fallback label kept when no case below matches the code.
            String name = "UNKNOWN";
            // Cases are not in numeric order and mix literals with the LOAD_LOADING and
            // SHOW_PRIVACY_COMPLETE constants; every constant declared above has exactly one case,
            // and that case returns the constant's own name.
            switch (code) {
                case -100:
                    name = "LOAD_UNKNOWN";
                    break;
                case -103:
                    name = "LOAD_FORM_INVALID_OPERATION";
                    break;
                case -104:
                    name = "LOAD_FORM_TIME_OUT";
                    break;
                case -105:
                    name = "LOAD_CONSENT_INFO_INTERNAL_ERROR";
                    break;
                case -106:
                    name = "LOAD_CONSENT_INFO_INTERNET_ERROR";
                    break;
                case -107:
                    name = "LOAD_CONSENT_INFO_INVALID_OPERATION";
                    break;
                case -108:
                    name = "LOAD_CONSENT_INFO_TIME_OUT";
                    break;
                case -200:
                    name = "CHECK_UNKNOWN";
                    break;
                case -201:
                    name = "CHECK_FORM_INTERNAL_ERROR";
                    break;
                case -202:
                    name = "CHECK_FORM_INTERNET_ERROR";
                    break;
                case -203:
                    name = "CHECK_FORM_INVALID_OPERATION";
                    break;
                case -204:
                    name = "CHECK_FORM_TIME_OUT";
                    break;
                case -205:
                    name = "CHECK_FORM_EMPTY";
                    break;
                case -206:
                    name = "CHECK_CONSENT_INFO_NOT_UPDATED";
                    break;
                case -207:
                    name = "CHECK_ACTIVITY_FINISHED";
                    break;
                case -300:
                    name = "SHOW_PRIVACY_UNKNOWN";
                    break;
                case -305:
                    name = "SHOW_PRIVACY_NOT_REQUIRED";
                    break;
                case -304:
                    name = "SHOW_PRIVACY_TIME_OUT";
                    break;
                case -303:
                    name = "SHOW_PRIVACY_INVALID_OPERATION";
                    break;
                case -302:
                    name = "SHOW_PRIVACY_INTERNET_ERROR";
                    break;
                case -301:
                    name = "SHOW_PRIVACY_INTERNAL_ERROR";
                    break;
                case -102:
                    name = "LOAD_FORM_INTERNET_ERROR";
                    break;
                case -101:
                    name = "LOAD_FORM_INTERNAL_ERROR";
                    break;
                case LOAD_LOADING:
                    name = "LOAD_LOADING";
                    break;
                case 102:
                    name = "LOAD_FORM_ALREADY_COMPLETE";
                    break;
                case 100:
                    name = "LOAD_SUCCESS";
                    break;
                case 200:
                    name = "CHECK_FORM_COMPLETE";
                    break;
                case 201:
                    name = "CHECK_FORM_ALREADY_COMPLETE";
                    break;
                case SHOW_PRIVACY_COMPLETE:
                    name = "SHOW_PRIVACY_COMPLETE";
                    break;
            }
            // The code is appended even when a name matched, so different codes never print
            // identical text.
            return name + " (" + code + ")";
        } else {
            // Reached whenever DebugFlags.enabled is false, whatever the code.
            return "";
        }
    }
}
