package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * Stand-in for a Pangle rewarded video (see TTAdSdk): a show reports the video shown, watched to
 * the end, the reward verified and the video closed, after the show call has returned.
 */
public class TTRewardVideoAd {
    private RewardAdInteractionListener mListener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        TTAdNative.post(() -> {
            mListener.onAdShow();
            mListener.onVideoComplete();
            // Every show here reports the reward verified. A real video can instead report a skip
            // or a video error.
            mListener.onRewardVerify(true, 0, "");
            mListener.onAdClose();
        });
    }
}
