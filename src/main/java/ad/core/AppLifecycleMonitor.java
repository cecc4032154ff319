/*
 * Turns activity lifecycle callbacks into app-level foreground and background events for a single
 * listener. It counts resumed activities: the change from 0 to 1 fires onForeground, and the fall
 * back to 0 fires onBackground. Because the count moves on pause and resume rather than start and
 * stop, moving between two activities of the app reports background and then foreground, since the
 * first activity pauses before the second resumes.
 */
package ad.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class AppLifecycleMonitor {
    private AppStateListener listener;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Resumed minus paused activities seen since register was called.
        private int activeCount = 0;

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityStarted(Activity activity) {
            AdLog.errorIfEnabled("AdAppMonitor", "onActivityStarted " + activity);
        }

        public void onActivityResumed(Activity activity) {
            AdLog.errorIfEnabled("AdAppMonitor", "onActivityResumed " + activity);
            this.activeCount++;
            if (this.activeCount == 1 && AppLifecycleMonitor.this.listener != null) {
                AppLifecycleMonitor.this.listener.onForeground();
            }
        }

        public void onActivityPaused(Activity activity) {
            AdLog.errorIfEnabled("AdAppMonitor", "onActivityPaused " + activity);
            this.activeCount--;
            if (this.activeCount == 0 && AppLifecycleMonitor.this.listener != null) {
                AppLifecycleMonitor.this.listener.onBackground();
            }
        }

        public void onActivityStopped(Activity activity) {
            AdLog.errorIfEnabled("AdAppMonitor", "onActivityStopped " + activity);
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    };

    public interface AppStateListener {
        void onBackground();

        void onForeground();
    }

    public void register(Application app, AppStateListener listener) {
        // The listener is set before the callbacks are registered, so the first callback already
        // finds it.
        this.listener = listener;
        app.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
    }
}
