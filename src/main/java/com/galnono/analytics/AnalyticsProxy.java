/*
 * Contract shared by the analytics backends and by the manager that delegates to them.
 */
package com.galnono.analytics;

import android.app.Activity;
import android.os.Bundle;

public interface AnalyticsProxy {
    void logEvent(String eventName, Bundle bundle);
    void onResume();
    void onPause();
    void setActivity(Activity activity);
}
