/*
 * Holds request-code constants and static references to ad objects, a popup layout and an
 * animation for shared use. Every field is static, so the values live with the class rather than
 * with any instance. Because the static references outlive a single screen, whichever code assigns
 * them also decides when they are replaced or cleared.
 */
package com.elnerex.cartoonphotoeditor.activity;

import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.elnerex.cartoonphotoeditor.utils.NativeAdHelper;

public final class MainActivityKt {
    private final static int RES_IMAGE = 100;
    private final static int RES_GALLERY = 105;
    private static final int REQ_CAPTURE = 100;
    private static final LinearLayout layoutContainer = null;
    private static final ImageView popUpImageView = null;
    static UnifiedNativeAd adviewNative;
    static InterstitialAd interstitial1;
    static AdRequest adRequest1;
    static LinearLayout requestPopup;
    static NativeAdHelper admobAdsObject;
    static Animation animation;
}
