package chatform;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.push.model.PrivacyPolicy;
import k3.EmailField;
import k3.FormField;
import k3.NameField;
import k3.PhoneField;
import k3.SocialLoginField;

/**
 * The online window: the pre-chat form and the chat screen's title. Status "0" skips the form.
 */
public class ChatInfo {
    @SerializedName(value = "status")
    public String status;
    @SerializedName(value = "title")
    public String title;
    @SerializedName(value = "action_bar_title")
    public String actionBarTitle;
    @SerializedName(value = "color")
    public String color;
    @SerializedName(value = "title_text")
    public String titleText;
    @SerializedName(value = "questions")
    public List<ListItem> questions;
    @SerializedName(value = "privacy_policy")
    public PrivacyPolicy privacy;
    @SerializedName(value = "name_field")
    public NameField nameField;
    @SerializedName(value = "email_field")
    public EmailField emailField;
    @SerializedName(value = "phone_field")
    public PhoneField phoneField;
    @SerializedName(value = "department_field")
    public FormField departmentField;
    @SerializedName(value = "social_login_field")
    public SocialLoginField socialLogin;

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getActionBarTitle() {
        return actionBarTitle;
    }

    public String getColor() {
        return color;
    }

    public String getTitleText() {
        return titleText;
    }

    public List<ListItem> getQuestions() {
        return questions;
    }

    public PrivacyPolicy getPrivacy() {
        return privacy;
    }

    public NameField getNameField() {
        return nameField;
    }

    public EmailField getEmailField() {
        return emailField;
    }

    public PhoneField getPhoneField() {
        return phoneField;
    }

    public FormField getDepartmentField() {
        return departmentField;
    }

    public SocialLoginField getSocialLogin() {
        return socialLogin;
    }
}
