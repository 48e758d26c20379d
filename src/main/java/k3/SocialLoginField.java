package k3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Whether the form shows its Facebook and Google sign-in icons ("yes" or "no").
 */
public class SocialLoginField {
    @Expose
    @SerializedName(value = "facebook")
    public String facebookVisibility;
    @Expose
    @SerializedName(value = "google")
    public String googleVisibility;
    @Expose
    @SerializedName(value = "is_enabled")
    public String enabledFlag;

    public String getFacebookVisibility() {
        return facebookVisibility;
    }

    public String getGoogleVisibility() {
        return googleVisibility;
    }

    public String getFacebookIcon() {
        return facebookVisibility;
    }

    public String getGoogleIcon() {
        return googleVisibility;
    }

    public String getEnabledFlag() {
        return enabledFlag;
    }
}
