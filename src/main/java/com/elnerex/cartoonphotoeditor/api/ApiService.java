package com.elnerex.cartoonphotoeditor.api;

import d.g.a.c_2;

import retrofit2.http.GET;
import retrofit2.Call;

/**
 * Both paths have no host or leading slash and are meant to sit under ROOT_URL in RetroClient.
 */
public interface ApiService {
    @GET("mobilestores/https/cross_promo_sampleapps/cross_promo_samplephoto_apps.json")
    Call<c_2> getMyJSON();

    @GET("mobilestores/https/cross_promo_photoapps/verison.json")
    Call<VersionList> getVersion();
}
