package com.galnono.ad;

import android.app.Activity;
import android.content.Context;

import com.galnono.ad.adproxy.AdProxy;
import com.galnono.ad.adproxy.ToutiaoAd;
import com.galnono.ad.adproxy.UnityAd;

/**
 * Adapter that uses the Unity and Toutiao proxies, with Toutiao first in mProxyList.
 */
public class ChinaAdapter extends AdChannelAdapter {

    private AdProxy mUnitProxy;
    private AdProxy mTTProxy;
    public ChinaAdapter(Context context) {

        // Unity gets a null activity when the context is not an Activity.
        mUnitProxy = new UnityAd(context instanceof Activity ? (Activity)context : null);
        mTTProxy = new ToutiaoAd(context);

        mProxyList.add(mTTProxy);
        mProxyList.add(mUnitProxy);
    }

    @Override
    public void initAdProxies(String adRule, boolean isTest) {
        mUnitProxy.init(isTest);
        mTTProxy.init(isTest);
    }
}
