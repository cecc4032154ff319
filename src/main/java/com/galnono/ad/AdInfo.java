/*
 * A plain holder filled by its constructor and two setters; its fields are public, so any holder
 * of the object may change them.
 */
package com.galnono.ad;

/**
 * One ad entry: its ad type, entrance type and whether it loads up front. The unit ids are filled
 * in per proxy, the collection id only inside an app collection.
 */
public class AdInfo {
    public int mAdType;
    public int mEntranceType;
    public boolean mPreLoad;
    public String[] mUnitId;
    public int mAppIdInCollection;

    public AdInfo(int adType, int entranceType, boolean preLoad) {
        mAdType = adType;
        mEntranceType = entranceType;
        mPreLoad = preLoad;
    }

    /**
     * Keeps the caller's own array, so later writes to that array show here; mUnitId stays null
     * until this runs.
     */
    public void setUnitIds(String[] unitIds) {
        mUnitId = unitIds;
    }

    public void setAppIdInCollection(int appId) {
        mAppIdInCollection = appId;
    }
}
