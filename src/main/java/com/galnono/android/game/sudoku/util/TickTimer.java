/*
 * Handler-based timer that adds the interval to an elapsed total and reports it to a listener on
 * the handler's thread. start posts the runnable, which reposts itself while running is true, and
 * stop clears the flag and removes pending posts. saveState and restoreState carry the interval,
 * the running flag and elapsed through a Bundle, and a timer that was running restarts on restore.
 */
package com.galnono.android.game.sudoku.util;

import android.os.Bundle;
import android.os.Handler;

public class TickTimer extends Handler {
    private long interval;
    private final Runnable tickRunnable = new Runnable() {
        public final void run() {
            // start posts this runnable at once, so the first onTick comes immediately. Starting
            // from 0 it reports 1000, then 2000 one interval later.
            if (running) {
                postDelayed(tickRunnable, interval);
                if (listener != null) {
                    // Time is counted by adding the interval rather than read from a clock, so
                    // delays in the handler queue are not made up.
                    elapsed += interval;
                    listener.onTick(elapsed);
                }
            }
        }
    };

    private boolean running = false;

    private long elapsed = 0;
    private TickListener listener = null;

    public interface TickListener {
        void onTick(long elapsedMilli);
    }

    public TickTimer(TickListener l) {
        listener = l;
        interval = 1000;
    }

    public synchronized void stop() {
        if (running) {
            running = false;
        }
        removeCallbacks(tickRunnable);
    }

    public void setElapsed(long value) {
        elapsed = value;
    }

    public synchronized void start() {
        // This guard stops a second start from posting a second copy of the runnable, which would
        // double the tick rate.
        if (running) return;
        running = true;
        post(tickRunnable);
    }

    public void saveState(Bundle outState) {
        outState.putLong("tickInterval", interval);
        outState.putBoolean("isRunning", running);
        outState.putLong("lastTime", elapsed);
    }

    public void restoreState(Bundle inState) {
        interval = inState.getLong("tickInterval");
        boolean wasRunning = inState.getBoolean("isRunning");
        elapsed = inState.getLong("lastTime");
        if (wasRunning) start();
    }
}
