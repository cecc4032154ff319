/*
 * Channel adapter that adds a ToutiaoAd and then a UnityAd, built from the context, to the
 * inherited proxy list. initAdProxies initializes both with the test flag and does not read the ad
 * rule.
 */
package com.galnono.ad;

import android.app.Activity;
import android.content.Context;

import com.galnono.ad.adproxy.AdProxy;
import com.galnono.ad.adproxy.ToutiaoAd;
import com.galnono.ad.adproxy.UnityAd;

public class ChinaAdapter extends AdChannelAdapter {

    private AdProxy mUnityProxy;
    private AdProxy mTTProxy;
    public ChinaAdapter(Context context) {

        // The Unity proxy gets null when the context is not an Activity.
        mUnityProxy = new UnityAd(context instanceof Activity ? (Activity)context : null);
        mTTProxy = new ToutiaoAd(context);

        mProxyList.add(mTTProxy);
        mProxyList.add(mUnityProxy);
    }

    @Override
    public void initAdProxies(String adRule, boolean isTest) {
        mUnityProxy.init(isTest);
        mTTProxy.init(isTest);
    }
}
