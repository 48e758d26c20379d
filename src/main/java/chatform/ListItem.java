package chatform;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A custom pre-chat question: its type (question, dropdown, multiple_choice_list or choice_list),
 * label, options and required flag ("1" or "0").
 */
public class ListItem {
    @SerializedName(value = "type")
    public String type;
    @SerializedName(value = "label")
    public String label;
    @SerializedName(value = "options")
    public List<String> options;
    @SerializedName(value = "required")
    public String required;

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public List<String> getOptions() {
        return options;
    }

    public String getRequired() {
        return required;
    }
}
