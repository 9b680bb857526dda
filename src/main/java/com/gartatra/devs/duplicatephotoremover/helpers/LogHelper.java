package com.gartatra.devs.duplicatephotoremover.helpers;

/**
 * Logging helper; all methods are no-ops
 */
public class LogHelper {
    /**
     * Messages are discarded, but any string building at the call site still runs.
     */
    public static void logD(String tag, String message) {
    }

    public static void logI(String tag, String message) {
    }

    public static void logE(String tag, String message) {
    }
}
