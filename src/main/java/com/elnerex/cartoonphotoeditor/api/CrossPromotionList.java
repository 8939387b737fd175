package com.elnerex.cartoonphotoeditor.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The cross-promotion list that ApiService.getMyJSON serves: apps with a name, a package and an
 * icon URL.
 */
public class CrossPromotionList {

    @Expose
    @SerializedName("apps")
    public List<App> apps;

    public static class App {
        @Expose
        @SerializedName("name")
        public String name;

        @Expose
        @SerializedName("package")
        public String packageName;

        @Expose
        @SerializedName("icon")
        public String icon;
    }
}
