package department;

import com.google.gson.annotations.SerializedName;

import chat.ChatEntry;

/**
 * A department as the server lists it; selected is true while the department is online.
 */
public class DepartmentEntry implements ChatEntry {
    @SerializedName(value = "id")
    public long id;
    @SerializedName(value = "name")
    public String name;
    @SerializedName(value = "online")
    public boolean selected;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getKey() {
        return String.valueOf(id);
    }

    @Override
    public String getValue() {
        return name;
    }
}
