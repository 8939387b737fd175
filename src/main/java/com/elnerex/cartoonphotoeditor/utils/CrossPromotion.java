/*
 * Checks for a connected network, asks ApiService.getMyJSON for the app list through Retrofit's
 * asynchronous enqueue, and on a response with a body turns it back into JSON with Gson and stores
 * it under "apps". Each stored value replaces the whole previous list.
 */
package com.elnerex.cartoonphotoeditor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.elnerex.cartoonphotoeditor.api.ApiService;
import com.elnerex.cartoonphotoeditor.api.CrossPromotionList;
import com.elnerex.cartoonphotoeditor.api.RetroClient;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the cross-promotion list and keeps it, as JSON under "apps", in the "cross_promotion"
 * preferences.
 */
public class CrossPromotion {
    public static final String PREFS_NAME = "cross_promotion";

    private final Context context;
    private final ApiService apiService = RetroClient.getApiService();

    public CrossPromotion(Context context) {
        // Keeps the application context, so the callback that outlives this call holds no Activity
        // the caller passed.
        this.context = context.getApplicationContext();
    }

    /** Only when a network is connected; a failure is logged and the saved list kept. */
    public void crossPromotion() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, or one not yet connected, no request is made and the saved list
        // stays as it was.
        if (network == null || !network.isConnected()) return;
        apiService.getMyJSON().enqueue(new Callback<CrossPromotionList>() {
            @Override
            public void onResponse(Call<CrossPromotionList> call, Response<CrossPromotionList> response) {
                // Retrofit gives a null body for a non-2xx status, so such a response leaves the
                // saved list untouched.
                if (response.body() == null) return;
                // apply() writes in the background, so a read straight after may still see the old
                // string.
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                        .putString("apps", new Gson().toJson(response.body())).apply();
            }

            @Override
            public void onFailure(Call<CrossPromotionList> call, Throwable throwable) {
                Log.w("CrossPromotion", "Cross promotion list failure", throwable);
            }
        });
    }
}
