// Stand-in for the TopOn SDK's AdmobATBannerAdapter (its AdMob network adapter), written for this project.
package com.anythink.network.admob;

public class AdmobATBannerAdapter {
    private Object unitGroupInfo;

    public Object getUnitGroupInfo() { return unitGroupInfo; }
}
