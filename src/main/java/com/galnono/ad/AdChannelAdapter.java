/*
 * Fans ad requests out to a list of AdProxy objects, which subclasses fill in initAdProxies. The
 * static factory loads ChinaAdapter by reflection and falls back to AdDummyChannelAdapter when
 * that fails. Queries and show calls walk the proxies in the order getPriorityProxyList returns,
 * which is the stored order unless a subclass overrides it, and stop at the first proxy that
 * answers. Lifecycle and configuration calls go to every proxy.
 */
package com.galnono.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.galnono.ad.adproxy.AdProxy;
import com.galnono.ad.adproxy.AdProxyListener;
import com.galnono.ad.nativeAd.NativeAdStyle;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public abstract class AdChannelAdapter {
    /**
     * Filled by subclasses and also used as the lock object by the synchronized walks, so the same
     * list instance has to be kept for the locking to hold.
     */
    protected List<AdProxy> mProxyList = new ArrayList<>();
    /**
     * Kept after setAdProxyListener pushes it to the proxies present at that moment; proxies added
     * later do not receive it from that call.
     */
    protected AdProxyListener mAdProxyListener;

    /**
     * Any failure to find or construct ChinaAdapter (class absent, no Context constructor,
     * constructor throwing) is printed and the dummy adapter is returned, so callers never get
     * null.
     */
    public static AdChannelAdapter getChannelAdapter(Context globalContext) {
        try {
            Class<?> cls = Class.forName("com.galnono.ad.ChinaAdapter");
            if (cls != null) {
                Constructor<?> constructor = cls.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                return (AdChannelAdapter) constructor.newInstance(globalContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new AdDummyChannelAdapter();
    }


    /**
     * True only if some proxy, in priority order, both has the ad loaded and allows showing it; a
     * proxy that allows showing but has nothing loaded does not count.
     */
    public boolean canShow(int adType, int entryType) {
        synchronized (mProxyList) {
            List<AdProxy> proxies = getPriorityProxyList(adType, entryType);
            for (AdProxy adProxy : proxies) {
                if (adProxy.isAdLoaded(adType, entryType)) {
                    if (adProxy.canShow(adType, entryType))
                        return true;
                }
            }
        }
        return false;
    }


    public abstract void initAdProxies(String enableProxy, boolean test);

    public void enableAd(boolean enabled) {
        for (AdProxy adProxy : mProxyList) {
            adProxy.enableAd(enabled);
        }
    }

    /**
     * The base order is the stored proxy list itself, not a copy; callers iterate it while holding
     * the list lock.
     */
    public List<AdProxy> getPriorityProxyList(int adType, int entryType) {
        return mProxyList;
    }

    /**
     * True as soon as any proxy reports itself enabled; an empty list gives false.
     */
    public boolean isAdEnabled() {
        boolean enabled = false;
        synchronized (mProxyList) {
            for (AdProxy adProxy : mProxyList) {
                enabled = adProxy.isEnabled();
                if (enabled) break;
            }
        }
        return enabled;
    }

    public boolean isAdLoaded(int adType, int entryType) {
        synchronized (mProxyList) {
            List<AdProxy> proxies = getPriorityProxyList(adType, entryType);

            for (AdProxy adProxy : proxies) {
                if (adProxy.isAdLoaded(adType, entryType))
                    return true;
            }
        }
        return false;
    }

    /**
     * Same any-proxy rule as isAdEnabled, applied to initialisation; an empty list gives false.
     */
    public boolean isInited() {
        boolean inited = false;
        synchronized (mProxyList) {
            for (AdProxy adProxy : mProxyList) {
                inited = adProxy.isInited();
                if (inited) break;
            }
        }
        return inited;
    }

    /**
     * Every proxy in priority order is asked to load, not just the first.
     */
    public void loadAd(int adType, int entryType) {
        synchronized (mProxyList) {
            List<AdProxy> proxies = getPriorityProxyList(adType, entryType);

            for (AdProxy adProxy : proxies) {
                adProxy.loadAd(adType, entryType);
            }
        }
    }

    public void onDestroy() {
        synchronized (mProxyList) {
            for (AdProxy adProxy : mProxyList) {
                adProxy.onDestroy();
            }
        }
    }

    public void onPause() {
        synchronized (mProxyList) {
            for (AdProxy adProxy : mProxyList) {
                adProxy.onPause();
            }
        }
    }

    public void onResume() {
        synchronized (mProxyList) {
            for (AdProxy adProxy : mProxyList) {
                adProxy.onResume();
            }
        }
    }

    /**
     * Only proxies whose type matches receive the entries; if none matches, the call does nothing.
     */
    public void registerAdInfos(int proxyType, AppAdInfo appAdInfo, List<AdInfo> adInfos, boolean isCollection) {
        for (AdProxy adProxy : mProxyList) {
            if (adProxy.getProxyType() == proxyType) {
                adProxy.registerAdInfos(appAdInfo, adInfos, isCollection);
            }
        }
    }

    public void setActivity(Activity activity, int appIdInCollection) {
        for (AdProxy adProxy : mProxyList) {
            adProxy.setActivity(activity, appIdInCollection);
        }
    }

    public void setAdProxyListener(AdProxyListener adProxyListener) {
        mAdProxyListener = adProxyListener;
        for (AdProxy adProxy : mProxyList) {
            adProxy.setAdProxyListener(mAdProxyListener);
        }
    }

    /**
     * The key goes to every proxy in the list.
     */
    public void setKey(int proxyType, String key) {
        synchronized (mProxyList) {
            for (AdProxy adProxy : mProxyList) {
                adProxy.setKey(key);
            }
        }
    }

    public void setNativeAdStyle(int adType, int entryType, NativeAdStyle ns) {
        for (AdProxy adProxy : mProxyList) {
            adProxy.setNativeAdStyle(adType, entryType, ns);
        }
    }

    public boolean showAd(Activity activity, ViewGroup containerGroup, int adType, int entranceType, boolean ignoreCount) {
        return showAd(getPriorityProxyList(adType, entranceType), activity, containerGroup, adType, entranceType, ignoreCount);
    }

    /**
     * At most one proxy shows: the first, in the given order, that has the ad loaded and either
     * passes canShow or is told to skip that check by ignoreCount. Returns false when no proxy
     * qualifies, including for an empty list.
     */
    public boolean showAd(List<AdProxy> proxies, Activity activity, ViewGroup containerGroup, int adType, int entranceType, boolean ignoreCount) {
        synchronized (mProxyList) {
            for (AdProxy adProxy : proxies) {
                if (adProxy.isAdLoaded(adType, entranceType)) {
                    if (ignoreCount || adProxy.canShow(adType, entranceType)) {
                        adProxy.showAd(activity, containerGroup, adType, entranceType);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
