package com.unity3d.services.banners;

/**
 * Stand-in for the Unity Ads banner error (see com.unity3d.ads.UnityAds).
 */
public class BannerErrorInfo {
    public String errorMessage;
}
