/*
 * Groups a proxy type with its app id and its ad entries; the list is kept as passed in, not
 * copied.
 */
package com.galnono.ad;

import java.util.List;

/**
 * The ad entries registered with the proxy of one type.
 */
public class ProxyAdInfo {
    public int mProxyType;
    public AppAdInfo mAppAdInfo;
    public List<AdInfo> mAdInfos;

    public ProxyAdInfo(int proxyType, AppAdInfo appAdInfo, List<AdInfo> adInfos) {
        mProxyType = proxyType;
        mAppAdInfo = appAdInfo;
        mAdInfos = adInfos;
    }
}
