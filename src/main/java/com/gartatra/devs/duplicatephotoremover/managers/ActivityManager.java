/*
 * Keeps one shared instance, made on the first getInstance call, that holds whichever activity was
 * last passed to setCurrentActivity; each call replaces the one stored before.
 */
package com.gartatra.devs.duplicatephotoremover.managers;

import android.app.Activity;

/**
 * Remembers the screen that came to the front last.
 */
public class ActivityManager {
    private static ActivityManager manager;
    private Activity currentActivity;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        if (manager == null) {
            manager = new ActivityManager();
        }
        return manager;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }
}
