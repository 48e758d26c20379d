package model;

import com.google.gson.annotations.SerializedName;

/**
 * The agent started ("true") or stopped ("false") typing (type 118).
 */
public class ChatToggleResponse {
    @SerializedName(value = "flag")
    public String flag;

    public String getFlag() {
        return flag;
    }
}
