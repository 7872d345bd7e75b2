// Stand-in for the TopOn SDK's AdmobATRewardedVideoAdapter (its AdMob network adapter), written for this project.
package com.anythink.network.admob;

public class AdmobATRewardedVideoAdapter {
    private Object unitGroupInfo;

    public Object getUnitGroupInfo() { return unitGroupInfo; }
}
