/*
 * Keeps at most one native ad for each helper. loadAd starts an AdLoader request once, and its
 * success callback stores the ad. showAd inflates ad_unified, registers the asset views with the
 * UnifiedNativeAdView, fills in the text and icon, and swaps the result into the container. loadAd
 * reports readiness only through its return value, so a caller that wants the ad shown calls it
 * again until it returns true, then calls showAd.
 */
package com.elnerex.cartoonphotoeditor.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnerex.cartoonphotoeditor.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Loads one native ad for a screen and puts it into a container with the ad_unified layout.
 */
public class NativeAdHelper {
    private final Context context;
    private final String adUnitId;
    /**
     * Set only by the load callback and never cleared here. Once an ad has loaded, loadAd requests
     * no more and showAd puts this same ad into every container.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * True from the start of a request until its success or failure callback runs, so repeated
     * calls in between start no second request.
     */
    private boolean loading;

    public NativeAdHelper(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    /**
     * Starts loading a native ad when none is loaded or loading, and returns whether one has
     * loaded.
     */
    public boolean loadAd() {
        if (nativeAd == null && !loading) {
            loading = true;
            new AdLoader.Builder(context, adUnitId)
                    .forUnifiedNativeAd(ad -> {
                        nativeAd = ad;
                        loading = false;
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Clearing the flag lets the next loadAd call retry, while nativeAd
                            // stays null.
                            loading = false;
                        }
                    })
                    .build()
                    .loadAd(new AdRequest.Builder().build());
        }
        // The call that starts a request returns false, since the callback runs later; only a
        // later call can return true.
        return nativeAd != null;
    }

    /**
     * Puts the loaded ad into the container, in place of what it held; does nothing while no ad
     * has loaded.
     */
    public void showAd(ViewGroup container) {
        if (nativeAd == null) return;
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context)
                .inflate(R.layout.ad_unified, container, false);
        // Each asset view is registered with the ad view before setNativeAd, so the library knows
        // which views show the ad's headline, body, action, icon and media.
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
        adView.setMediaView(adView.findViewById(R.id.popup_appinstall_image));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // An ad may have no icon, and then the icon view keeps what the layout gave it.
        if (nativeAd.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        adView.setNativeAd(nativeAd);
        // Emptying the container first means a second showAd replaces the earlier ad view rather
        // than stacking a new one beside it.
        container.removeAllViews();
        container.addView(adView);
    }
}
