/*
 * Holds two string settings, required and include, that Gson maps to JSON keys of the same names;
 * each has a plain getter and setter with no checks.
 */
package app.push.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FieldRule {

    @Expose
    @SerializedName(value = "required")
    public String required;

    @Expose
    @SerializedName(value = "include")
    public String include;

    public String getInclude() {
        return include;
    }

    public String getRequired() {
        return required;
    }

    public void setInclude(String include) {
        this.include = include;
    }

    public void setRequired(String required) {
        this.required = required;
    }
}
