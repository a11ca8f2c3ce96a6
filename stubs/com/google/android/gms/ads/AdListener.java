// Stand-in for Google Mobile Ads: with no ad network, no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
