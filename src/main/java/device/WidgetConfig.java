package device;

import com.google.gson.annotations.SerializedName;

/**
 * The widget's texts.
 */
public class WidgetConfig {
    @SerializedName(value = "rating_message")
    public String ratingMessage;

    public String getRatingMessage() {
        return ratingMessage;
    }
}
