package com.elnerex.cartoonphotoeditor.api;

import d.g.a.c_2;

import k.a0.f_2;
import k.d_2;

/**
 * Both paths have no host or leading slash and are meant to sit under ROOT_URL in RetroClient.
 */
public interface ApiService {
    @f_2("mobilestores/https/cross_promo_sampleapps/cross_promo_samplephoto_apps.json")
    d_2<c_2> getMyJSON();

    @f_2("mobilestores/https/cross_promo_photoapps/verison.json")
    d_2<VersionList> getVersion();
}
