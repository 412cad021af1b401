/*
 * Stand-in for Google Mobile Ads (not served by the registries here), written from this app's calls.
 * No ad is ever served: every load fails with "no fill".
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    /** Destroys the ad. */
    public abstract void destroy();

    /** The body text. */
    public abstract String getBody();

    /** The call to action. */
    public abstract String getCallToAction();

    /** The headline. */
    public abstract String getHeadline();

    /** The icon. */
    public abstract Image getIcon();

    /** The media content. */
    public abstract Object getMediaContent();

    /** The store. */
    public abstract String getStore();

    public abstract static class Image {
        /** The icon's drawable. */
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
