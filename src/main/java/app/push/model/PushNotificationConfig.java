/*
 * Carries a push notification configuration as one Gson-mapped object: titles, messages, colour
 * strings, offline-message options and nested objects for privacy policy, offline media and
 * several input fields. Every field pairs @Expose with @SerializedName, so Gson set to honour
 * @Expose reads and writes all of them under the snake_case keys shown. Nested types come from
 * this package and from k3, so one parse fills the whole tree. A key missing from the JSON leaves
 * its field null, and accessors pass values through unchanged, so callers handle null themselves.
 */
package app.push.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import k3.EmailField;
import k3.NameField;
import k3.PhoneField;
import k3.SocialLoginField;
import k3.SubjectField;

public class PushNotificationConfig {

    /**
     * Plain strings such as title and the launching message are stored exactly as received;
     * nothing here trims, validates or supplies defaults.
     */
    @Expose
    @SerializedName(value = "title")
    public String title;

    @Expose
    @SerializedName(value = "launching_msg")
    public String launchingMsg;

    /**
     * launching_msg_notify and title_notify are separate keys from launching_msg and title, so
     * each pair is parsed independently and one may be null while the other is set.
     */
    @Expose
    @SerializedName(value = "launching_msg_notify")
    public String launchingMsgNotify;

    /**
     * Colour values stay raw strings with no format check here, so a malformed value passes
     * through parsing untouched.
     */
    @Expose
    @SerializedName(value = "theme_color")
    public String themeColor;

    @Expose
    @SerializedName(value = "text_color")
    public String textColor;

    @Expose
    @SerializedName(value = "text_bg_color")
    public String textBgColor;

    @Expose
    @SerializedName(value = "img_bg_color")
    public String imgBgColor;

    @Expose
    @SerializedName(value = "template_bg_color")
    public String templateBgColor;

    @Expose
    @SerializedName(value = "th_offline_bg")
    public String thOfflineBg;

    @Expose
    @SerializedName(value = "title_notify")
    public String titleNotify;

    /**
     * Nested object fields hold whatever instance Gson built or a setter stored, and getters
     * return that same reference, so changes made through a getter's result alter this
     * configuration.
     */
    @Expose
    @SerializedName(value = "privacy_policy")
    public PrivacyPolicy privacyPolicy;

    @Expose
    @SerializedName(value = "name_field")
    public NameField nameField;

    @Expose
    @SerializedName(value = "phone_field")
    public PhoneField phoneField;

    /**
     * The Java name email differs from the JSON key email_field and from its siblings' naming; the
     * accessors are getEmail and setEmail, so renaming the field needs no JSON change.
     */
    @Expose
    @SerializedName(value = "email_field")
    public EmailField email;

    @Expose
    @SerializedName(value = "social_login_field")
    public SocialLoginField socialLoginField;

    @Expose
    @SerializedName(value = "subject_field")
    public SubjectField subjectField;

    /**
     * Both offline message type settings are free strings; no set of allowed values is enforced in
     * this class.
     */
    @Expose
    @SerializedName(value = "offline_message_type")
    public String offlineMessageType;

    @Expose
    @SerializedName(value = "offline_message_notification_type")
    public String offlineMessageNotificationType;

    /**
     * offlineMediaField reuses MediaInfo, so its type and src come from the nested
     * offline_media_field object.
     */
    @Expose
    @SerializedName(value = "offline_media_field")
    public MediaInfo offlineMediaField;

    public PrivacyPolicy getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getTemplateBgColor() {
        return templateBgColor;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getTextBgColor() {
        return textBgColor;
    }

    public String getImgBgColor() {
        return imgBgColor;
    }

    public String getThOfflineBg() {
        return thOfflineBg;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleNotify() {
        return titleNotify;
    }

    public PhoneField getPhoneField() {
        return phoneField;
    }

    public SocialLoginField getSocialLoginField() {
        return socialLoginField;
    }

    public SubjectField getSubjectField() {
        return subjectField;
    }

    public String getOfflineMessageType() {
        return offlineMessageType;
    }

    public String getOfflineMessageNotificationType() {
        return offlineMessageNotificationType;
    }

    public MediaInfo getOfflineMediaField() {
        return offlineMediaField;
    }

    public EmailField getEmail() {
        return email;
    }

    public void setOfflineMediaField(MediaInfo offlineMediaField) {
        this.offlineMediaField = offlineMediaField;
    }

    public void setEmail(EmailField email) {
        this.email = email;
    }

    public void setOfflineMessageNotificationType(String offlineMessageNotificationType) {
        this.offlineMessageNotificationType = offlineMessageNotificationType;
    }

    public void setOfflineMessageType(String offlineMessageType) {
        this.offlineMessageType = offlineMessageType;
    }

    public void setPhoneField(PhoneField phoneField) {
        this.phoneField = phoneField;
    }

    public void setPrivacyPolicy(PrivacyPolicy privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public void setSocialLoginField(SocialLoginField socialLoginField) {
        this.socialLoginField = socialLoginField;
    }

    public void setSubjectField(SubjectField subjectField) {
        this.subjectField = subjectField;
    }

    public void setTemplateBgColor(String templateBgColor) {
        this.templateBgColor = templateBgColor;
    }

    public void setTextBgColor(String textBgColor) {
        this.textBgColor = textBgColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setThOfflineBg(String thOfflineBg) {
        this.thOfflineBg = thOfflineBg;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleNotify(String titleNotify) {
        this.titleNotify = titleNotify;
    }

    public void setNameField(NameField nameField) {
        this.nameField = nameField;
    }

    public void setLaunchingMsg(String launchingMsg) {
        this.launchingMsg = launchingMsg;
    }

    public void setLaunchingMsgNotify(String launchingMsgNotify) {
        this.launchingMsgNotify = launchingMsgNotify;
    }

    public void setImgBgColor(String imgBgColor) {
        this.imgBgColor = imgBgColor;
    }

    public NameField getNameField() {
        return nameField;
    }

    public String getLaunchingMsg() {
        return launchingMsg;
    }

    public String getLaunchingMsgNotify() {
        return launchingMsgNotify;
    }
}
