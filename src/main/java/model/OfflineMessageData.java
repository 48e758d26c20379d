package model;

import com.google.gson.annotations.SerializedName;

import formdata.FormSubmission;

/**
 * What the visitor writes in the offline form; the phone number is the full one, with country code.
 */
public class OfflineMessageData extends FormSubmission {
    @SerializedName(value = "phone_number")
    public String phoneNumber;

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
