// Stand-in for the TopOn SDK's AdmobATSplashAdapter (its AdMob network adapter), written for this project.
package com.anythink.network.admob;

public class AdmobATSplashAdapter {
    private Object unitGroupInfo;

    public Object getUnitGroupInfo() { return unitGroupInfo; }
}
