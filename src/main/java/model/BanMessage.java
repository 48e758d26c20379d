package model;

import com.google.gson.annotations.SerializedName;

/**
 * An agent banned a visitor (type 9999).
 */
public class BanMessage {
    @SerializedName(value = "userId")
    public String userId;

    public String getUserId() {
        return userId;
    }
}
