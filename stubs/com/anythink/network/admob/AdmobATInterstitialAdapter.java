// Stand-in for the TopOn SDK's AdmobATInterstitialAdapter (its AdMob network adapter), written for this project.
package com.anythink.network.admob;

public class AdmobATInterstitialAdapter {
    private Object unitGroupInfo;

    public Object getUnitGroupInfo() { return unitGroupInfo; }
}
