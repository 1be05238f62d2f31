/*
 * Stand-in for an ad's listener (play-services-ads, not served here).
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
