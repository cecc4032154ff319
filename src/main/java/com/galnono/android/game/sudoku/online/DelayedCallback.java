package com.galnono.android.game.sudoku.online;

import ad.core.AdUtils;

/**
 * Reports through onResult when a timeout passes, or sooner if onFire is called directly, passing
 * whether the timeout had elapsed. The constructor records the start time and posts the timeout
 * task. onFire removes any pending task before reporting, and cancel removes it without reporting.
 */
public abstract class DelayedCallback implements TimerCallback {

    private Runnable timeoutTask = () -> {
        onFire();
    };
    private long startTime, timeoutMillis;

    // Fires either from the timeout or from an external call; reports whether the timeout elapsed
    @Override
    public void onFire() {
        AdUtils.removeCallbacks(timeoutTask);
        onResult(isExpired());
    }

    public void cancel() {
        AdUtils.getMainHandler().removeCallbacks(timeoutTask);
    }

    public boolean isExpired() {
        // With a 2000 ms timeout, a direct onFire at 1500 ms reports false, while the posted task
        // firing at 2000 ms reports true.
        return System.currentTimeMillis() - startTime >= timeoutMillis;
    }

    public DelayedCallback(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        startTime = System.currentTimeMillis();
        AdUtils.postDelayed(timeoutTask, timeoutMillis);
    }

    public DelayedCallback() {
        this(2000);
    }

    public abstract void onResult(boolean expired);
}
