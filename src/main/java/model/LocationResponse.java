package model;

import com.google.gson.annotations.SerializedName;

/**
 * The visitor's location as the server saw it (type 512).
 */
public class LocationResponse {
    @SerializedName(value = "lat")
    public String lat;
    @SerializedName(value = "lon")
    public String lon;

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }
}
