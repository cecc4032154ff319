/*
 * Holds one app id string, stored as given and open to writes by anyone.
 */
package com.galnono.ad;

/**
 * The app id a proxy's SDK is initialised with.
 */
public class AppAdInfo {
    public String mAppID;

    public AppAdInfo(String appId) {
        mAppID = appId;
    }
}
