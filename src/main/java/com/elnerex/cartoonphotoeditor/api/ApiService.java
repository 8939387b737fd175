/*
 * Declares two Retrofit GET calls, relative to RetroClient's base URL, that return a
 * cross-promotion list and a VersionList.
 */
package com.elnerex.cartoonphotoeditor.api;

import retrofit2.http.GET;
import retrofit2.Call;

public interface ApiService {
    @GET("mobilestores/https/cross_promo_sampleapps/cross_promo_samplephoto_apps.json")
    Call<CrossPromotionList> getMyJSON();

    @GET("mobilestores/https/cross_promo_photoapps/verison.json")
    Call<VersionList> getVersion();
}
