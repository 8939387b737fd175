// Stand-in for Google Mobile Ads' AdListener (no ad server is reachable here): the callbacks the project overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
