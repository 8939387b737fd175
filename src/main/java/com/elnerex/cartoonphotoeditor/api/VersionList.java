/*
 * Gson model of the version JSON, where each Integer field maps to one snake_case key. @Expose
 * matters only when Gson is built with excludeFieldsWithoutExposeAnnotation; the plain
 * GsonConverterFactory.create() in RetroClient ignores it and maps all five fields either way.
 */
package com.elnerex.cartoonphotoeditor.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionList {

    /**
     * Boxed Integers stay null when a key is missing from the JSON, so a caller that unboxes a
     * getter result to int must check for null first or it gets a NullPointerException.
     */
    @Expose
    @SerializedName("photo_version")
    private Integer photoVersion;

    @Expose
    @SerializedName("video_version")
    private Integer videoVersion;

    @Expose
    @SerializedName("healthm_version")
    private Integer healthmVersion;

    @Expose
    @SerializedName("healthw_version")
    private Integer healthwVersion;

    @Expose
    @SerializedName("outdoingpht_version")
    private Integer outdoingpht_version;


    public Integer getPhotoVersion() {
        return photoVersion;
    }

    public Integer getVideoVersion() {
        return videoVersion;
    }

    public Integer getHealthmVersion() {
        return healthmVersion;
    }

    public Integer getHealthwVersion() {
        return healthwVersion;
    }

    /**
     * The getter and setter follow a different naming form from the others, but both still map to
     * the outdoingpht_version key.
     */
    public Integer getOutDoingPhtVersion() {
        return outdoingpht_version;
    }

    public void setPhotoVersion(Integer photoVersion) {
        this.photoVersion = photoVersion;
    }

    public void setVideoVersion(Integer videoVersion) {
        this.videoVersion = videoVersion;
    }

    public void setHealthmVersion(Integer healthmVersion) {
        this.healthmVersion = healthmVersion;
    }

    public void setHealthwVersion(Integer healthwVersion) {
        this.healthwVersion = healthwVersion;
    }

    public void setOutdoingpht_version(Integer outdoingpht_version) {
        this.outdoingpht_version = outdoingpht_version;
    }
}
