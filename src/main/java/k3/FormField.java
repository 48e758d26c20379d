package k3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One field of a chat form: label, hint, whether it shows and whether it is required (both "yes" or
 * "no").
 */
public class FormField {
    @Expose
    @SerializedName(value = "label")
    public String label;
    @Expose
    @SerializedName(value = "hint")
    public String hint;
    @Expose
    @SerializedName(value = "visible")
    public String visibility;
    @Expose
    @SerializedName(value = "required")
    public String requiredValue;

    public String getLabel() {
        return label;
    }

    public String getHint() {
        return hint;
    }

    public String getVisibility() {
        return visibility;
    }

    public String getRequiredValue() {
        return requiredValue;
    }
}
