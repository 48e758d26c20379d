/*
 * Carries the nested chat-script-notification object: an email address as text and a boxed Integer
 * flag, both null when absent.
 */
package chat.config2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmailSettings {

    @Expose
    @SerializedName("email-address")
    public String email;
    @Expose
    @SerializedName("is-enabled")
    public Integer enabled;

    public String getEmail() {
        return email;
    }

    /**
     * Unboxing a null result to int throws NullPointerException.
     */
    public Integer getEnabled() {
        return enabled;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnabled(Integer enabled) {
        this.enabled = enabled;
    }

}
