package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.unity3d.ads.UnityAds;

/**
 * Stand-in for the Unity Ads banner (see com.unity3d.ads.UnityAds): a plain grey view of the given
 * banner size. load makes its placement ready and reports it loaded on the main thread.
 */
public class BannerView extends View {
    private final String mPlacementId;
    private final UnityBannerSize mSize;
    private IListener mListener;

    public interface IListener {
        void onBannerLoaded(BannerView bannerView);

        void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo);

        void onBannerClick(BannerView bannerView);

        void onBannerLeftApplication(BannerView bannerView);
    }

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        mPlacementId = placementId;
        mSize = size;
        setBackgroundColor(Color.LTGRAY);
    }

    public void setListener(IListener listener) {
        mListener = listener;
    }

    /**
     * Always succeeds: onBannerFailedToLoad is never called, nor are the click and
     * leave-application callbacks anywhere in this stub, unlike the SDK.
     */
    public void load() {
        UnityAds.load(mPlacementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener != null) mListener.onBannerLoaded(this);
        });
    }

    public void destroy() {
        mListener = null;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (mSize.width * density), widthSpec),
                resolveSize((int) (mSize.height * density), heightSpec));
    }
}
