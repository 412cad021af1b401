/*
 * Stand-in for Google Mobile Ads (not served by the registries here), written from this app's calls.
 * No ad is ever served: every load fails with "no fill".
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
