package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for a Pangle express ad (see TTAdSdk), used as banner and as interstitial. Its view is
 * a plain grey area of the slot's accepted size; render reports it rendered, and an interstitial
 * show reports it shown and then dismissed, after the show call has returned.
 */
public class TTNativeExpressAd {
    private final AdSlot mSlot;
    private final View mView;
    private ExpressAdInteractionListener mListener;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        mSlot = slot;
        mView = new View(context) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                float density = getResources().getDisplayMetrics().density;
                setMeasuredDimension(resolveSize((int) (mSlot.width * density), widthSpec),
                        resolveSize((int) (mSlot.height * density), heightSpec));
            }
        };
        mView.setBackgroundColor(Color.LTGRAY);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * One ad per request, so there is nothing to slide between.
     */
    public void setSlideIntervalTime(int millis) {
    }

    public void render() {
        TTAdNative.post(() -> mListener.onRenderSuccess(mView, mSlot.width, mSlot.height));
    }

    public void showInteractionExpressAd(Activity activity) {
        TTAdNative.post(() -> {
            mListener.onAdShow(mView, 0);
            ((AdInteractionListener) mListener).onAdDismiss();
        });
    }

    /**
     * Empty here. The real ad releases its view and resources.
     */
    public void destroy() {
    }
}
