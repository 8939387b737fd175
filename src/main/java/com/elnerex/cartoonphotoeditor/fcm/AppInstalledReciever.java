package com.elnerex.cartoonphotoeditor.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.elnerex.cartoonphotoeditor.MainActivityj;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Registered by both main screens for PACKAGE_ADDED. When the added package is the one the promo
 * dialog saved, the install is logged and the saved name dropped.
 */
public class AppInstalledReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) return;
        String installed = intent.getData().getSchemeSpecificPart();
        SharedPreferences prefs = context.getSharedPreferences(MainActivityj.FCM_CROSS_PROMO_PREF,
                Context.MODE_PRIVATE);
        if (installed.equals(prefs.getString("appPackageNameFromFCM", null))) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, installed);
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "installed");
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            prefs.edit().remove("appPackageNameFromFCM").apply();
        }
    }
}
