/*
 * A static wrapper that forwards delayed tasks to Utils.postOnMainDelayed.
 */
package com.test.rommatch.util;

public class HandlerUtils {

    /** Runs the task on the main thread after the delay. */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        Utils.postOnMainDelayed(runnable, delayMillis);
    }
}
