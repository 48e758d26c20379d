package model;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to the visitor's initial request (type 16).
 */
public class LoginResponse {
    @SerializedName(value = "statusCode")
    public int statusCode;
    @SerializedName(value = "userId")
    public String userId;
    @SerializedName(value = "welcomeMessage")
    public String welcomeMessage;
    @SerializedName(value = "message")
    public String message;

    public int getStatusCode() {
        return statusCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public String getMessage() {
        return message;
    }
}
