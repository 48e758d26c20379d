/*
 * Holds a type and a src string that Gson maps to the JSON keys type and src; values are stored
 * unchecked.
 */
package app.push.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MediaInfo {

    @Expose
    @SerializedName(value = "type")
    public String type;

    @Expose
    @SerializedName(value = "src")
    public String src;

    public String getSrc() {
        return src;
    }

    public String getType() {
        return type;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setType(String type) {
        this.type = type;
    }
}
