// Stand-in for Google Mobile Ads, which can't be had here: with no ad network, no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
