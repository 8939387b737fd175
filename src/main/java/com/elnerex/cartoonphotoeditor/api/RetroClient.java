package com.elnerex.cartoonphotoeditor.api;

import h.d0;

import java.util.concurrent.TimeUnit;

import k.u;
import k.z.a.a;

public class RetroClient {
    private static final String ROOT_URL = "https://promo-host.example/";

    /**
     * Every call builds a fresh client and instance and nothing is cached, so callers should keep
     * the returned ApiService instead of asking again.
     */
    private static u getRetrofitInstance() {
        return new u.b_2()
                .b(ROOT_URL)
                .f(okClient())
                .a(a.f())
                .d();
    }

    public static ApiService getApiService() {
        return getRetrofitInstance().b(ApiService.class);
    }

    private static d0 okClient() {
        return new d0.b_2()
                .c(1, TimeUnit.MINUTES)
                .d(1, TimeUnit.MINUTES)
                .a();
    }

}
