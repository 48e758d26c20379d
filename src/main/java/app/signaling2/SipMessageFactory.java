/*
 * Builds the outgoing signaling and chat packets from a single enum instance. It only builds
 * objects and sends nothing; callers send what it returns. One group of builders wraps a
 * ConversationStanza in a ConversationMessage. Each sets a header string, the conversation id, the
 * local username as sender, the given recipient and the current CallAvailability as account. The
 * other group starts every packet with applyDefaults, then sets a numeric kind and fields read
 * from ChatClient, SessionInfoProvider, ChatStateHolder or the caller's arguments. Those
 * singletons are read each time a builder runs, so a packet reflects their state at that moment.
 */
package app.signaling2;

import app.signaling.ConversationMessage;
import app.signaling.ConversationStanza;
import app.signaling.IceCandidate2;
import app.signaling.SessionDescription2;

import com.elvalio.revechatsdk.ui.fragment.PreChatFragment;

import session.ChatStateHolder;
import session.SessionInfoProvider;

import packets.DeviceCapabilities;
import packets.InitialRequest;
import packets.NotifyRequest;
import packets.OptionsRequest;
import packets.PresenceRequest;
import packets.ServerMessage;
import packets.SipEnvelope;
import packets.SipRequest;
import packets.StatusMessage;
import packets.SubscribeRequest;

import availability.CallAvailability;
import chat.ChatEntry;
import data.OfflineMessageData;
import data.SubscribeInfo;
import login.LoginRequest;
import formdata.FormSubmission;
import v3.SubscribeData;
import w3.ChatActionRequest;
import w3.FeedbackRequest;
import w3.StatusRequest;

import app.util.AppUtils;
import core.ChatClient;
import app.util.SdkLogger;

/**
 * The enum has one constant and no instance fields, so each builder's result depends only on its
 * arguments and the global singletons it reads.
 */
public enum SipMessageFactory {
    INSTANCE;
    public static final String PRODUCT_NAME = "Mobile App";
    /**
     * PLATFORM fills both the os and os-name fields of the initial request.
     */
    public static final String PLATFORM = "Android";
    /**
     * DOMAIN is used by the initial request and by the SubscribeData and LoginRequest subscribe
     * builders; the SubscribeInfo overload takes its domain from its argument instead.
     */
    public static final String DOMAIN = "messaging.example";
    /**
     * CHANNEL_DIRECT is the channel for the initial request and for both builders that return a
     * SubscribeRequest.
     */
    public static final String CHANNEL_DIRECT = "direct";

    /**
     * Puts the local SDP into an "answer" session description inside a stanza headed "200 ok" and
     * typed "sdp". The caller's conversation id and call type are set on the stanza, and both the
     * stanza and the outer message name the local user as sender and to as recipient.
     */
    public ConversationMessage createAnswerMessage(String to, String conversationId, String sdp, String callType) {
        ConversationMessage cm = new ConversationMessage();
        ConversationStanza stanza = new ConversationStanza();
        SessionDescription2 sd = new SessionDescription2();
        sd.setType("answer");
        sd.setSdp(sdp);
        stanza.setFrom(ChatClient.getInstance().getUsername());
        stanza.setTo(to);
        stanza.setCallType(callType);
        stanza.setHeader("200 ok");
        stanza.setConversationId(conversationId);
        stanza.setType("sdp");
        stanza.setContent(sd);
        stanza.setAccount(CallAvailability.INSTANCE.getAvailability());
        cm.setFrom(ChatClient.getInstance().getUsername());
        cm.setTo(to);
        cm.setStanza(stanza);
        return cm;
    }

    /**
     * Sets only the "486 busy" header, the ids and the account; unlike the answer, it sets no
     * stanza type, content or call type.
     */
    public ConversationMessage createBusyMessage(String to, String conversationId) {
        ConversationMessage cm = new ConversationMessage();
        ConversationStanza stanza = new ConversationStanza();
        stanza.setHeader("486 busy");
        stanza.setConversationId(conversationId);
        stanza.setFrom(ChatClient.getInstance().getUsername());
        stanza.setTo(to);
        stanza.setAccount(CallAvailability.INSTANCE.getAvailability());
        cm.setTo(to);
        cm.setFrom(ChatClient.getInstance().getUsername());
        cm.setStanza(stanza);
        return cm;
    }

    /**
     * Has the same shape as the busy message and differs only in its "bye" header.
     */
    public ConversationMessage createByeMessage(String to, String conversationId) {
        ConversationMessage cm = new ConversationMessage();
        ConversationStanza stanza = new ConversationStanza();
        stanza.setHeader("bye");
        stanza.setConversationId(conversationId);
        stanza.setFrom(ChatClient.getInstance().getUsername());
        stanza.setTo(to);
        stanza.setAccount(CallAvailability.INSTANCE.getAvailability());
        cm.setTo(to);
        cm.setFrom(ChatClient.getInstance().getUsername());
        cm.setStanza(stanza);
        return cm;
    }

    /**
     * The ICE candidate goes into the stanza's candidate field, not its content field, under the
     * header "candidate".
     */
    public ConversationMessage createCandidateMessage(String to, String conversationId, IceCandidate2 candidate) {
        ConversationMessage cm = new ConversationMessage();
        ConversationStanza stanza = new ConversationStanza();
        stanza.setHeader("candidate");
        stanza.setConversationId(conversationId);
        stanza.setCandidate(candidate);
        stanza.setFrom(ChatClient.getInstance().getUsername());
        stanza.setTo(to);
        stanza.setAccount(CallAvailability.INSTANCE.getAvailability());
        cm.setTo(to);
        cm.setFrom(ChatClient.getInstance().getUsername());
        cm.setStanza(stanza);
        return cm;
    }

    /**
     * Builds a kind 21 SipRequest and returns it as the payload of a kind 22 envelope. fromUser is
     * the device id, and the domain comes from ChatClient, not the DOMAIN constant. The
     * notification setting, the session info and the pre-chat form's static submission are copied
     * at call time.
     */
    public SipEnvelope createRegistrationRequest(String destination) {
        final SipRequest request = new SipRequest();
        final SipEnvelope envelope = new SipEnvelope();
        applyDefaults(request);
        request.setKind(21);
        request.setRequestVersion(1);
        request.setRequestUri(destination);
        request.setFromUser(ChatClient.getInstance().getDeviceId());
        request.setDomain(ChatClient.getInstance().getDomain());
        request.setAllowNotifications(AppUtils.areNotificationsEnabled);
        request.setSessionInfo(SessionInfoProvider.INSTANCE.getSessionInfo());
        request.setSubmitListener(PreChatFragment.submission);
        ChatStateHolder holder = ChatStateHolder.INSTANCE;
        int selectedIndex = holder.getSelectedIndex();
        ChatEntry[] entries = holder.getEntries();
        // The selected entry's key and value are copied only for a chosen index (0 is the first
        // department) with non-null entries. No choice (-1) leaves both unset.
        if ((entries != null) && (selectedIndex >= 0)) {
            // The index must be below entries.length and point at a non-null entry, or this line
            // throws.
            request.setKey(entries[selectedIndex].getKey());
            request.setValue(entries[selectedIndex].getValue());
        }
        envelope.setKind(22);
        envelope.setPayload(request);
        return envelope;
    }

    /**
     * Builds a kind 102 packet; the device argument is stored as the status, not as a device id.
     */
    public PresenceRequest createPresenceRequest(String username, String device) {
        final PresenceRequest request = new PresenceRequest();
        applyDefaults(request);
        request.setSessionInfo(SessionInfoProvider.INSTANCE.getSessionInfo());
        request.setKind(102);
        request.setUser(username);
        request.setStatus(device);

        return request;
    }

    /**
     * The stanza is addressed to the literal "server", while the outer message is addressed to the
     * local user itself.
     */
    public ConversationMessage createFlowStartedMessage(String conversationid) {
        ConversationMessage cm = new ConversationMessage();
        ConversationStanza stanza = new ConversationStanza();
        stanza.setHeader("flow_started");
        stanza.setConversationId(conversationid);
        stanza.setFrom(ChatClient.getInstance().getUsername());
        stanza.setTo("server");
        stanza.setAccount(CallAvailability.INSTANCE.getAvailability());
        cm.setFrom(ChatClient.getInstance().getUsername());
        cm.setTo(ChatClient.getInstance().getUsername());
        cm.setStanza(stanza);
        return cm;
    }

    /**
     * @param packet to fill protocol attributes
     */
    public void applyDefaults(DeviceCapabilities packet) {
        packet.setVersion(1);
        packet.setAccount(CallAvailability.INSTANCE.getAvailability());
        packet.setUsername(ChatClient.getInstance().getUsername());
    }

    /**
     * Mirrors the answer message with type "offer" and header "invite". There is no conversation
     * id parameter, so the id is the literal "none", and media becomes the call type.
     */
    public ConversationMessage createOfferMessage(String to, String sdp, String media) {
        ConversationMessage cm = new ConversationMessage();
        ConversationStanza stanza = new ConversationStanza();
        SessionDescription2 sd = new SessionDescription2();
        sd.setType("offer");
        sd.setSdp(sdp);
        stanza.setFrom(ChatClient.getInstance().getUsername());
        stanza.setTo(to);
        stanza.setCallType(media);
        stanza.setHeader("invite");
        stanza.setConversationId("none");
        stanza.setType("sdp");
        stanza.setContent(sd);
        stanza.setAccount(CallAvailability.INSTANCE.getAvailability());
        cm.setFrom(ChatClient.getInstance().getUsername());
        cm.setTo(to);
        cm.setStanza(stanza);
        return cm;
    }

    /**
     * Builds a kind 16 packet with no session info. appId takes ChatClient.getDomain() and
     * platformId takes ChatClient.getAppId(). The token is the empty string, and the protocol
     * version is the SDK version.
     */
    public InitialRequest createInitialRequest() {
        final InitialRequest request = new InitialRequest();
        applyDefaults(request);
        request.setKind(16);
        request.setDeviceId(ChatClient.getInstance().getDeviceId());
        request.setAppId(ChatClient.getInstance().getDomain());
        request.setPlatformId(ChatClient.getInstance().getAppId());
        request.setToken("");
        request.setOs(PLATFORM);
        request.setOsName(PLATFORM);
        request.setDomain(DOMAIN);
        request.setChannel(CHANNEL_DIRECT);
        request.setProtocolVersion(ChatClient.getSdkVersion());
        return request;
    }

    /**
     * Builds a generic reply with the caller's body and kind, so createResponse(body, 101) yields
     * kind 101. The session info fills both the session-info and receiver fields, with message
     * type fixed at 1 and status at 0.
     */
    public ServerMessage createResponse(Object body, int kind) {
        ServerMessage response = new ServerMessage();
        applyDefaults(response);
        SessionInfoProvider provider = SessionInfoProvider.INSTANCE;
        response.setSessionInfo(provider.getSessionInfo());
        response.setReceiver(provider.getSessionInfo());
        response.setBody(body);
        response.setMessageType(1);
        response.setStatus(0);
        response.setKind(kind);
        return response;
    }

    /**
     * Copies six fields from the cached item, while deviceId is taken from ChatClient's domain. A
     * null cacheItem throws a NullPointerException at getUser.
     */
    public StatusMessage createStatusRequest(OfflineMessageData cacheItem) {
        final StatusMessage request = new StatusMessage();
        applyDefaults(request);
        request.setKind(101);
        request.setDeviceId(ChatClient.getInstance().getDomain());
        request.setUser(cacheItem.getUser());
        request.setAppId(cacheItem.getAppId());
        request.setMessageBody(cacheItem.getMessageBody());
        request.setSessionType(cacheItem.getSessionType());
        request.setMessageId(cacheItem.getMessageId());
        request.setRecipient(cacheItem.getRecipient());
        return request;
    }

    public OptionsRequest createOptionsRequest() {
        final OptionsRequest request = new OptionsRequest();
        applyDefaults(request);
        request.setSessionInfo(SessionInfoProvider.INSTANCE.getSessionInfo());
        // This log runs before anything here sets a recipient, so it shows whatever getTo returns
        // after the defaults and session info are applied.
        SdkLogger.logDebug("ContentValues", "To:" + request.getTo());
        request.setKind(100);
        request.setDeviceId(ChatClient.getInstance().getDeviceId());
        request.setKeepAlive(true);
        return request;
    }

    /**
     * Unlike busy and bye, this also sets the stanza type to "reject" under the header "cancel".
     */
    public ConversationMessage createCancelMessage(String to, String conversationId) {
        ConversationMessage cm = new ConversationMessage();
        ConversationStanza stanza = new ConversationStanza();
        stanza.setHeader("cancel");
        stanza.setConversationId(conversationId);
        stanza.setFrom(ChatClient.getInstance().getUsername());
        stanza.setTo(to);
        stanza.setAccount(CallAvailability.INSTANCE.getAvailability());
        stanza.setType("reject");
        cm.setTo(to);
        cm.setFrom(ChatClient.getInstance().getUsername());
        cm.setStanza(stanza);
        return cm;
    }

    /**
     * Matches the busy message but uses the header "180 ringing" and sets mediaType as the call
     * type.
     */
    public ConversationMessage createRingingMessage(String to, String conversationId, String mediaType) {
        ConversationMessage cm = new ConversationMessage();
        ConversationStanza stanza = new ConversationStanza();
        stanza.setHeader("180 ringing");
        stanza.setConversationId(conversationId);
        stanza.setFrom(ChatClient.getInstance().getUsername());
        stanza.setTo(to);
        stanza.setAccount(CallAvailability.INSTANCE.getAvailability());
        stanza.setCallType(mediaType);
        cm.setTo(to);
        cm.setFrom(ChatClient.getInstance().getUsername());
        cm.setStanza(stanza);
        return cm;
    }

    /**
     * Builds a kind 118 packet. destinationId becomes the user field and deviceId is the local
     * device id; createTypingRequest reuses this builder and only adds a flag.
     */
    public NotifyRequest createNotifyRequest(final String destinationId) {
        final NotifyRequest request = new NotifyRequest();
        applyDefaults(request);
        request.setSessionInfo(SessionInfoProvider.INSTANCE.getSessionInfo());
        request.setKind(118);
        request.setDeviceId(ChatClient.getInstance().getDeviceId());
        request.setUser(destinationId);
        return request;
    }

    /**
     * Uses kind 19 with expires 54, like the other two subscribe builders. User, domain and
     * capabilities come from info. deviceId is ChatClient's domain here, while the SubscribeData
     * overload uses the device id.
     */
    public SubscribeRequest createSubscribeRequest(SubscribeInfo info) {
        final SubscribeRequest request = new SubscribeRequest();
        applyDefaults(request);
        request.setUser(info.getUser());
        request.setDomain(info.getDomain());
        request.setCapabilities(info.getCapabilities());
        request.setChannel(CHANNEL_DIRECT);
        request.setKind(19);
        request.setExpires(54);
        request.setDeviceId(ChatClient.getInstance().getDomain());
        return request;
    }

    /**
     * Asks the server to "initiate" or "terminate" the visitor's chat session.
     */
    public ChatActionRequest createChatActionRequest(String action) {
        final ChatActionRequest request = new ChatActionRequest();
        applyDefaults(request);
        // Uses kind 20 with the session info, and passes the action string on as given.
        request.setKind(20);
        request.setSessionInfo(SessionInfoProvider.INSTANCE.getSessionInfo());
        request.setAction(action);
        return request;
    }

    /**
     * Builds a kind 23 packet that carries feedbackType and rating as given, alongside the session
     * info.
     */
    public FeedbackRequest createFeedbackRequest(String feedbackType, String rating) {
        final FeedbackRequest request = new FeedbackRequest();
        applyDefaults(request);
        request.setKind(23);
        request.setSessionInfo(SessionInfoProvider.INSTANCE.getSessionInfo());
        request.setFeedbackType(feedbackType);
        request.setRating(rating);
        return request;
    }

    /**
     * The offline form goes out as a status request (kind 101), like createStatusRequest.
     */
    public StatusRequest createOfflineMessage(model.OfflineMessageData offlineMessageData) {
        final StatusRequest request = new StatusRequest();
        applyDefaults(request);
        request.setKind(101);
        // Attaches the whole model.OfflineMessageData object, whereas createStatusRequest copies
        // fields from a data.OfflineMessageData; no session info is set here.
        request.setOfflineMessage(offlineMessageData);
        return request;
    }

    /**
     * A notify request to the agent whose flag says whether the visitor is typing.
     */
    public NotifyRequest createTypingRequest(String flag) {
        // The recipient is the agent id that SessionInfoProvider holds at call time; kind 118, the
        // device id and the session info all come from createNotifyRequest.
        final NotifyRequest request = createNotifyRequest(SessionInfoProvider.INSTANCE.getAgentId());
        request.setFlag(flag);
        return request;
    }

    /**
     * Subscribes the visitor to a new chat with the details from the pre-chat form.
     */
    public SubscribeRequest createSubscribeRequest(SubscribeData data) {
        // User is the local username and domain is the DOMAIN constant. The whole SubscribeData is
        // set as the capabilities, and deviceId is the local device id.
        final SubscribeRequest request = new SubscribeRequest();
        applyDefaults(request);
        request.setUser(ChatClient.getInstance().getUsername());
        request.setDomain(DOMAIN);
        request.setCapabilities(data);
        request.setChannel(CHANNEL_DIRECT);
        request.setKind(19);
        request.setExpires(54);
        request.setDeviceId(ChatClient.getInstance().getDeviceId());
        return request;
    }

    /**
     * Subscribes a visitor who just logged in, so the server sends the chat's settings and state.
     */
    public SipRequest createSubscribeRequest(LoginRequest login) {
        // Returns a plain kind 19 SipRequest rather than a SubscribeRequest, so no channel or
        // expiry is set; fromUser is the login's user id.
        final SipRequest request = new SipRequest();
        applyDefaults(request);
        request.setKind(19);
        request.setRequestVersion(1);
        request.setFromUser(login.getUserId());
        request.setDomain(DOMAIN);
        request.setSessionInfo(SessionInfoProvider.INSTANCE.getSessionInfo());
        // A new FormSubmission holding only the login's name and email is passed as the submit
        // listener, where createRegistrationRequest passes the pre-chat form's submission.
        FormSubmission visitor = new FormSubmission();
        visitor.setName(login.getUserName());
        visitor.setEmail(login.getUserEmail());
        request.setSubmitListener(visitor);
        return request;
    }
}
