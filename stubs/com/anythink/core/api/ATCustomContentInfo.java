// Stand-in for the TopOn SDK's ATCustomContentInfo, written for this project.
package com.anythink.core.api;

import java.util.Map;

public class ATCustomContentInfo {
    private final String customContentString;
    private final double customContentDouble;

    public ATCustomContentInfo(String content, Map<String, Object> extra) {
        customContentString = content;
        customContentDouble = -1.0;
    }

    public ATCustomContentInfo(double content, Map<String, Object> extra) {
        customContentString = null;
        customContentDouble = content;
    }

    public String getCustomContentString() { return customContentString; }
    public double getCustomContentDouble() { return customContentDouble; }
}
