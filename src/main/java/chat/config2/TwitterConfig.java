/*
 * Holds the single show key of the twitter object; Gson leaves it null if missing.
 */
package chat.config2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TwitterConfig {

    @Expose
    @SerializedName("show")
    public String show;

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

}
