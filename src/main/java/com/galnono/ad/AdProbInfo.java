/*
 * Stores the six values of one rule item exactly as the constructor receives them; nothing here
 * checks ranges or supplies the -1 and null defaults.
 */
package com.galnono.ad;

/**
 * One "adprob" item of the ad rule. A weight of -1 and a null priority mean "not given".
 */
public class AdProbInfo {
    public int mAdType;
    public int mEntranceType;
    public float mProbInit;
    public float mProbInc;
    public float mWeight;
    public String mPriority;

    public AdProbInfo(int adType, int entranceType, float probInit, float probInc, float weight, String priority) {
        mAdType = adType;
        mEntranceType = entranceType;
        mProbInit = probInit;
        mProbInc = probInc;
        mWeight = weight;
        mPriority = priority;
    }
}
