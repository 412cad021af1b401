/*
 * Stand-in for Google Mobile Ads (not served by the registries here), written from this app's calls.
 * No ad is ever served: every load fails with "no fill".
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError {
    private final String message;

    /**
     * Unlike the real class, this error carries only a message, with no code or domain.
     */
    LoadAdError(String message) {
        this.message = message;
    }

    /** The error message. */
    public String getMessage() {
        return message;
    }

    /** Reports a failed load on the main thread, as a real load would, after the caller returns. */
    public static void later(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }

    public static LoadAdError noFill() {
        return new LoadAdError("No fill.");
    }
}
