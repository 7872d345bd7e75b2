// Stand-in for the TopOn SDK's ATAdStatusInfo, written for this project.
// Whether a placement has an ad cached, and which.
package com.anythink.core.api;

public class ATAdStatusInfo {
    private final ATAdInfo topAdInfo;

    ATAdStatusInfo(ATAdInfo topAdInfo) { this.topAdInfo = topAdInfo; }

    public boolean isReady() { return topAdInfo != null; }
    public ATAdInfo getATTopAdInfo() { return topAdInfo; }
}
