/*
 * Holds chat widget settings that Gson reads from a JSON object, with one public field per key
 * named in @SerializedName. Three nested objects hold the social entries, and an EmailSettings
 * object holds the chat-script notification data. Every scalar value, including the is_* and
 * enable_* switches, is kept as a String, and no getter or setter converts, checks or defaults
 * anything. Fields are public, so direct access and the accessors share the same state. A key that
 * is absent from the JSON leaves its field null.
 */
package chat.config2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Has no explicit constructor; Gson fills the fields by reflection, and a new instance starts with
 * every field null.
 */
public class ChatWidgetConfig {

    @Expose
    @SerializedName("co_browsing_button_through_embadded_code_enable")
    public String coBrowsingEmbeddedCodeEnabled;
    /**
     * Switches are Strings, so callers compare text; Gson's String adapter reads a JSON true or 1
     * here as the text "true" or "1".
     */
    @Expose
    @SerializedName("is_voice_enabled")
    public String voiceEnabled;
    @Expose
    @SerializedName("co_browsing_button_through_chat_button_enable")
    public String coBrowsingChatButtonEnabled;
    @Expose
    @SerializedName("welcome_msg")
    public String welcomeMessage;
    @Expose
    @SerializedName("th_chat_bg")
    public String chatBackground;
    @Expose
    @SerializedName("queue_method")
    public String queueMethod;
    @Expose
    @SerializedName("waiting_msg")
    public String waitingMessage;
    @Expose
    @SerializedName("text_color")
    public String textColor;
    /**
     * Stored unparsed; a caller that needs a number must parse it and handle null when the key is
     * missing.
     */
    @Expose
    @SerializedName("chat_acceptance_time")
    public String chatAcceptanceTime;
    @Expose
    @SerializedName("widget_lang")
    public String widgetLanguage;
    @Expose
    @SerializedName("is_email_chat_conversation_enabled")
    public String emailChatConversationEnabled;
    /**
     * This key and is_co_browsing_button_enabled_without_all_options are read into independent
     * fields; nothing here stops both from being set.
     */
    @Expose
    @SerializedName("is_co_browsing_button_enabled_with_all_options")
    public String coBrowsingAllOptionsEnabled;
    @Expose
    @SerializedName("theme_color")
    public String themeColor;
    @Expose
    @SerializedName("busy_msg")
    public String busyMessage;
    /**
     * queue_msg and q_msg are separate keys with separate fields; setting one never changes the
     * other.
     */
    @Expose
    @SerializedName("queue_msg")
    public String queueMessage;
    @Expose
    @SerializedName("enable_proactive_call")
    public String proactiveCallEnabled;
    @Expose
    @SerializedName("is_sneak_peek_enabled")
    public String sneakPeekEnabled;
    @Expose
    @SerializedName("is_screen_sharing_enabled")
    public String screenSharingEnabled;
    /**
     * Gson builds an InstagramConfig only when this key holds a JSON object; if the key is absent
     * or null, the field stays null, so check it before reading show.
     */
    @Expose
    @SerializedName("instagram")
    public InstagramConfig instagram;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("is_print_chat_conversation_enabled")
    public String printChatConversationEnabled;
    @Expose
    @SerializedName("chat_request_auto_accept")
    public String chatRequestAutoAccept;
    @Expose
    @SerializedName("disable_video_canvas_for_agent_enabled")
    public String disableVideoCanvasForAgent;
    /**
     * Nested like instagram, so it is null when the JSON has no twitter object.
     */
    @Expose
    @SerializedName("twitter")
    public TwitterConfig twitter;
    @Expose
    @SerializedName("text_bg_color")
    public String textBgColor;
    /**
     * Filled from q_msg, not queue_msg, and has its own pair of accessors.
     */
    @Expose
    @SerializedName("q_msg")
    public String queueShortMessage;
    @Expose
    @SerializedName("avg_queue_time")
    public String avgQueueTime;
    @Expose
    @SerializedName("agent_msg_bg_color")
    public String agentMsgBgColor;
    @Expose
    @SerializedName("is_co_browsing_enabled")
    public String coBrowsingEnabled;
    /**
     * This switch and the chat-script-notification object are read independently, and nothing here
     * keeps them consistent.
     */
    @Expose
    @SerializedName("is_chat_script_notification_enabled")
    public String chatScriptNotificationEnabled;
    @Expose
    @SerializedName("is_co_browsing_button_enabled_without_all_options")
    public String coBrowsingWithoutAllOptionsEnabled;
    @Expose
    @SerializedName("img_bg_color")
    public String imgBgColor;
    /**
     * The only hyphenated key in this class; it maps a nested object into EmailSettings, whose
     * keys are hyphenated as well.
     */
    @Expose
    @SerializedName("chat-script-notification")
    public EmailSettings chatScriptNotification;
    @Expose
    @SerializedName("client_msg_bg_color")
    public String clientMsgBgColor;
    @Expose
    @SerializedName("template_bg_color")
    public String templateBgColor;
    /**
     * Null when the JSON has no facebook object, just like twitter and instagram.
     */
    @Expose
    @SerializedName("facebook")
    public FacebookConfig facebook;
    @Expose
    @SerializedName("is_video_enabled")
    public String videoEnabled;

    /**
     * The style getters come first and return the stored String as is, null included; their
     * setters appear further down, not paired with them.
     */
    public String getTemplateBgColor() {
        return templateBgColor;
    }

    public String getTextBgColor() {
        return textBgColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getChatBackground() {
        return chatBackground;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the nested object itself, so changes made through it alter this config.
     */
    public TwitterConfig getTwitter() {
        return twitter;
    }

    public String getWaitingMessage() {
        return waitingMessage;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public String getWidgetLanguage() {
        return widgetLanguage;
    }

    public String getQueueShortMessage() {
        return queueShortMessage;
    }

    /**
     * Setters store the argument without checks, so null or an empty String is kept and later
     * returned unchanged by the getter.
     */
    public void setAgentMsgBgColor(String agentMsgBgColor) {
        this.agentMsgBgColor = agentMsgBgColor;
    }

    public void setAvgQueueTime(String avgQueueTime) {
        this.avgQueueTime = avgQueueTime;
    }

    public void setBusyMessage(String busyMessage) {
        this.busyMessage = busyMessage;
    }

    public void setChatAcceptanceTime(String chatAcceptanceTime) {
        this.chatAcceptanceTime = chatAcceptanceTime;
    }

    public void setChatRequestAutoAccept(String chatRequestAutoAccept) {
        this.chatRequestAutoAccept = chatRequestAutoAccept;
    }

    /**
     * Replaces the whole nested object; passing null drops the email settings, and
     * getChatScriptNotification then returns null.
     */
    public void setChatScriptNotification(EmailSettings chatScriptNotification) {
        this.chatScriptNotification = chatScriptNotification;
    }

    public void setClientMsgBgColor(String clientMsgBgColor) {
        this.clientMsgBgColor = clientMsgBgColor;
    }

    public void setCoBrowsingChatButtonEnabled(String coBrowsingChatButtonEnabled) {
        this.coBrowsingChatButtonEnabled = coBrowsingChatButtonEnabled;
    }

    public void setCoBrowsingEmbeddedCodeEnabled(String coBrowsingEmbeddedCodeEnabled) {
        this.coBrowsingEmbeddedCodeEnabled = coBrowsingEmbeddedCodeEnabled;
    }

    public void setDisableVideoCanvasForAgent(String disableVideoCanvasForAgent) {
        this.disableVideoCanvasForAgent = disableVideoCanvasForAgent;
    }

    public void setProactiveCallEnabled(String proactiveCallEnabled) {
        this.proactiveCallEnabled = proactiveCallEnabled;
    }

    /**
     * Stores the given reference, so later edits to the passed FacebookConfig show through
     * getFacebook.
     */
    public void setFacebook(FacebookConfig facebook) {
        this.facebook = facebook;
    }

    public void setImgBgColor(String imgBgColor) {
        this.imgBgColor = imgBgColor;
    }

    public void setInstagram(InstagramConfig instagram) {
        this.instagram = instagram;
    }

    public void setChatScriptNotificationEnabled(String chatScriptNotificationEnabled) {
        this.chatScriptNotificationEnabled = chatScriptNotificationEnabled;
    }

    public void setCoBrowsingAllOptionsEnabled(String coBrowsingAllOptionsEnabled) {
        this.coBrowsingAllOptionsEnabled = coBrowsingAllOptionsEnabled;
    }

    public void setCoBrowsingWithoutAllOptionsEnabled(String coBrowsingWithoutAllOptionsEnabled) {
        this.coBrowsingWithoutAllOptionsEnabled = coBrowsingWithoutAllOptionsEnabled;
    }

    public void setCoBrowsingEnabled(String coBrowsingEnabled) {
        this.coBrowsingEnabled = coBrowsingEnabled;
    }

    public void setEmailChatConversationEnabled(String emailChatConversationEnabled) {
        this.emailChatConversationEnabled = emailChatConversationEnabled;
    }

    public void setPrintChatConversationEnabled(String printChatConversationEnabled) {
        this.printChatConversationEnabled = printChatConversationEnabled;
    }

    public void setScreenSharingEnabled(String screenSharingEnabled) {
        this.screenSharingEnabled = screenSharingEnabled;
    }

    public void setSneakPeekEnabled(String sneakPeekEnabled) {
        this.sneakPeekEnabled = sneakPeekEnabled;
    }

    public void setVideoEnabled(String videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public void setVoiceEnabled(String voiceEnabled) {
        this.voiceEnabled = voiceEnabled;
    }

    public void setQueueMethod(String queueMethod) {
        this.queueMethod = queueMethod;
    }

    public void setQueueMessage(String queueMessage) {
        this.queueMessage = queueMessage;
    }

    /**
     * The style setters from here on pair with the getters at the top of the class.
     */
    public void setTemplateBgColor(String templateBgColor) {
        this.templateBgColor = templateBgColor;
    }

    public void setTextBgColor(String textBgColor) {
        this.textBgColor = textBgColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setChatBackground(String chatBackground) {
        this.chatBackground = chatBackground;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTwitter(TwitterConfig twitter) {
        this.twitter = twitter;
    }

    public void setWaitingMessage(String waitingMessage) {
        this.waitingMessage = waitingMessage;
    }

    public void setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }

    public void setWidgetLanguage(String widgetLanguage) {
        this.widgetLanguage = widgetLanguage;
    }

    /**
     * Writes queueShortMessage, the q_msg value, and leaves queueMessage unchanged.
     */
    public void setQueueShortMessage(String queueShortMessage) {
        this.queueShortMessage = queueShortMessage;
    }

    /**
     * The remaining getters mirror the setters above, each returning its field directly.
     */
    public String getAgentMsgBgColor() {
        return agentMsgBgColor;
    }

    public String getAvgQueueTime() {
        return avgQueueTime;
    }

    public String getBusyMessage() {
        return busyMessage;
    }

    public String getChatAcceptanceTime() {
        return chatAcceptanceTime;
    }

    public String getChatRequestAutoAccept() {
        return chatRequestAutoAccept;
    }

    /**
     * May return null when the JSON had no chat-script-notification object; check it before
     * calling getEnabled.
     */
    public EmailSettings getChatScriptNotification() {
        return chatScriptNotification;
    }

    public String getClientMsgBgColor() {
        return clientMsgBgColor;
    }

    public String getCoBrowsingChatButtonEnabled() {
        return coBrowsingChatButtonEnabled;
    }

    public String getCoBrowsingEmbeddedCodeEnabled() {
        return coBrowsingEmbeddedCodeEnabled;
    }

    public String getDisableVideoCanvasForAgent() {
        return disableVideoCanvasForAgent;
    }

    public String getProactiveCallEnabled() {
        return proactiveCallEnabled;
    }

    /**
     * Null when the facebook object was missing; callers must check before calling getShow.
     */
    public FacebookConfig getFacebook() {
        return facebook;
    }

    public String getImgBgColor() {
        return imgBgColor;
    }

    public InstagramConfig getInstagram() {
        return instagram;
    }

    /**
     * Returns the raw switch text; whether a value such as "0" means off is left to the caller.
     */
    public String getChatScriptNotificationEnabled() {
        return chatScriptNotificationEnabled;
    }

    public String getCoBrowsingAllOptionsEnabled() {
        return coBrowsingAllOptionsEnabled;
    }

    public String getCoBrowsingWithoutAllOptionsEnabled() {
        return coBrowsingWithoutAllOptionsEnabled;
    }

    public String getCoBrowsingEnabled() {
        return coBrowsingEnabled;
    }

    public String getEmailChatConversationEnabled() {
        return emailChatConversationEnabled;
    }

    public String getPrintChatConversationEnabled() {
        return printChatConversationEnabled;
    }

    public String getScreenSharingEnabled() {
        return screenSharingEnabled;
    }

    public String getSneakPeekEnabled() {
        return sneakPeekEnabled;
    }

    public String getVideoEnabled() {
        return videoEnabled;
    }

    public String getVoiceEnabled() {
        return voiceEnabled;
    }

    public String getQueueMethod() {
        return queueMethod;
    }

    /**
     * Returns the queue_msg value; use getQueueShortMessage for q_msg.
     */
    public String getQueueMessage() {
        return queueMessage;
    }
}
