/*
 * Holds a shared test flag and the app-open event name.
 */
package com.galnono.analytics;

public class AnalyticsConstants {
    public static boolean isTest;

    public static final String APP_OPEN = "app_open";
}
