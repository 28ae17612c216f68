/*
 * Both coordinates are kept as strings, so the JSON carries whatever text the caller formats. A
 * test expects the server to record them joined by a comma.
 */
package com.soldavik.androidclient.actions;

import com.google.gson.annotations.SerializedName;

/**
 * Gson payload for a location update, keyed "a", "b".
 */
public class GPS {
    @SerializedName("a")
    String latitude;
    @SerializedName("b")
    String longitude;

    public GPS() {
    }

    public GPS(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLongitude() {
        return this.longitude;
    }
}
