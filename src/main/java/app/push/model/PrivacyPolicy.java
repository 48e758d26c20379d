/*
 * Holds an enabled value and content text as strings for Gson; the field enabled maps to the JSON
 * key is_enabled, so renaming the field leaves the JSON unchanged.
 */
package app.push.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrivacyPolicy {

    @Expose
    @SerializedName(value = "is_enabled")
    public String enabled;

    @Expose
    @SerializedName(value = "content")
    public String content;

    public String getContent() {
        return content;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }
}
