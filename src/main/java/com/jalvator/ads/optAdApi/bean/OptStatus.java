/*
 * Outcome of a load, reported with either an ad or an error.
 */
package com.jalvator.ads.optAdApi.bean;

public enum OptStatus {
    STATUS_SUCCESS,
    STATUS_FAILED
}
