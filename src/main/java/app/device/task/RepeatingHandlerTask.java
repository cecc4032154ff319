/*
 * Base for tasks that post themselves to a Handler: schedule posts with the initial delay, and
 * subclasses call scheduleAfter from run to repeat, or skip it to stop.
 */
package app.device.task;

import android.os.Handler;

public abstract class RepeatingHandlerTask implements Runnable {
    private final long delayMillis;
    private Handler handler;
    private final long intervalMillis;

    RepeatingHandlerTask(Handler handler, long delayMillis, long intervalMillis) {
        this.handler = handler;
        this.delayMillis = delayMillis;
        this.intervalMillis = intervalMillis;
    }

    void schedule() {
        if (getDelayMillis() > 0) {
            this.handler.postDelayed(this, getDelayMillis());
        } else {
            this.handler.post(this);
        }
    }

    long getDelayMillis() {
        return this.delayMillis;
    }

    long getIntervalMillis() {
        return this.intervalMillis;
    }

    void scheduleAfter(long delayMillis) {
        // Zero or negative delays post to the queue at once instead of waiting.
        if (delayMillis > 0) {
            this.handler.postDelayed(this, delayMillis);
        } else {
            this.handler.post(this);
        }
    }
}
