/*
 * Holds app-wide static values: two store link prefixes, an open-count key string and a shared
 * Context.
 */
package com.gartatra.devs.duplicatephotoremover.helpers;

import android.content.Context;

public class AppConstants {
    public static String RATE_APP_LINK = "market://details?id=";
    public static String PLAY_STORE_APP_LINK = "https://play.google.com/store/apps/details?id=";
    public static Context context;
    public static String APP_OPEN_COUNT = "app_open_count";
}
