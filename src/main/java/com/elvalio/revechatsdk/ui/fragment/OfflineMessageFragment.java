/*
 * Builds the offline contact screen from LaunchWindowState.INSTANCE.getOfflineWindow(). It shows
 * either a notify view with text or a downloaded banner, or a form with name, email, phone with a
 * country picker, subject, message and an optional privacy checkbox. onCreateView binds every
 * view, attaches the listeners, and copies labels, hints, visibility and required flags from that
 * config into fields. sendClickListener later reads those flags to validate input, builds an
 * OfflineMessageData and hands it to ChatApi.sendOfflineMessage. PhoneNumberTextWatcher shares
 * countryCode, phoneNumber, phoneField and countryCodePicker with this class, and every click
 * depends on onCreateView having filled these fields.
 */
package com.elvalio.revechatsdk.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.pelsatix.ui.auth.CheckedChangeListener;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.hbb20.CountryCodePicker;
import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.message.processor.LaunchWindowState;
import com.elvalio.revechatsdk.ui.ChatApi;
import com.elvalio.revechatsdk.ui.activity.ReveChatActivity;

import app.push.model.PushNotificationConfig;
import app.util.AppUtils;
import app.util.GoogleSignInHelper;
import app.util.ImageLoaderTask;
import app.util.RemoteThemePrefs;
import model.OfflineMessageData;

public class OfflineMessageFragment extends Fragment {

    /**
     * Class simple name, used as the log tag when send is pressed.
     */
    public final String tag = this.getClass().getSimpleName();
    public LinearLayout phoneContainer;
    public TextView titleText;
    public TextView privacyText;
    public Button sendButton;
    public CheckBox agreeCheckBox;
    public EditText nameField;
    public EditText emailField;
    public EditText phoneField;
    public EditText subjectField;
    public EditText messageField;
    public TextView nameLabel;
    public TextView emailLabel;
    public TextView phoneLabel;
    public TextView subjectLabel;
    public TextView notifyText;
    /**
     * Starts false; when privacyRequired is true, the send handler refuses the message until this
     * is true.
     */
    public boolean privacyAgreed;
    /**
     * Set in onCreateView from the config; each flag makes the send handler reject its field when
     * it is empty after trimming.
     */
    public boolean nameRequired;
    public boolean emailRequired;
    public boolean phoneRequired;
    public boolean subjectRequired;
    public boolean privacyRequired;
    public ImageView bannerImage;
    public TextView bannerLoadingText;
    public static final String TITLE_KEY = "title_message";
    public com.google.android.gms.auth.api.signin.GoogleSignInClient googleSignInClient;

    /**
     * Reached through OfflineFragmentClickListener action 1, the first social-login icon.
     */
    public void showNotImplemented() {
        Toast.makeText(requireActivity(), "Not implemented yet!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows or hides the privacy checkbox and its text together, so neither appears without the
     * other.
     */
    public void setPrivacyVisibility(int visibility) {
        agreeCheckBox.setVisibility(visibility);
        privacyText.setVisibility(visibility);
    }

    public CountryCodePicker countryCodePicker;
    /**
     * The privacy policy counts as enabled when its config value equals enabledValue, ignoring
     * case.
     */
    public String disabledValue = "0";
    public String enabledValue = "1";
    /**
     * Written by PhoneNumberTextWatcher on each edit and by the send handler. countryCode holds
     * the picker's selected code, to which the send handler adds a leading plus; both fields start
     * empty.
     */
    public String countryCode = "";
    public String phoneNumber = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.revechatsdk_fragment_offline_msg, container, false);
        // The sign-in client is built here with the helper's default options, before the listener
        // that uses it is attached.
        googleSignInClient = GoogleSignInHelper.getSignInClient(requireActivity(), GoogleSignInHelper.getDefaultSignInOptions());


        ActionBar supportActionBar;
        countryCodePicker = view.findViewById(R.id.newCCP);
        notifyText = view.findViewById(R.id.tv_msg_notify);
        bannerImage = view.findViewById(R.id.iv_notification_banner);
        bannerLoadingText = view.findViewById(R.id.tvBannerLoading);
        nameField = view.findViewById(R.id.editTextName);
        emailField = view.findViewById(R.id.editTextEmail);
        phoneField = view.findViewById(R.id.editTextPhone);
        phoneContainer = view.findViewById(R.id.llPhoneContainer);
        subjectField = view.findViewById(R.id.editTextSubject);
        messageField = view.findViewById(R.id.editTextMessage);
        titleText = view.findViewById(R.id.textTitleContent);
        privacyText = view.findViewById(R.id.textPrivacy);
        nameLabel = view.findViewById(R.id.labelTextName);
        emailLabel = view.findViewById(R.id.labelTextEmail);
        phoneLabel = view.findViewById(R.id.labelTextPhone);
        subjectLabel = view.findViewById(R.id.labelTextSubject);
        agreeCheckBox = view.findViewById(R.id.checkboxAgree);
        agreeCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this, 1));
        sendButton = view.findViewById(R.id.buttonSend);

        // The send and phone listeners are attached only after all views are bound, because both
        // read other fields when they fire.
        sendButton.setOnClickListener(sendClickListener);
        phoneField.addTextChangedListener(new PhoneNumberTextWatcher(this));

        // The whole screen is driven by the offline config and the allowed flag from the shared
        // LaunchWindowState singleton.
        final LaunchWindowState launchWindowState = LaunchWindowState.INSTANCE;

        final PushNotificationConfig offlinePnConfig = launchWindowState.getOfflineWindow();
        final boolean isMessageNotifyAllowed = launchWindowState.isAllowed();

        // The action bar comes from the activity held by ReveChatActivity.instance, not from this
        // fragment's host, and may be null, hence the checks before setting the title.
        supportActionBar = ((AppCompatActivity) ReveChatActivity.instance.context).getSupportActionBar();
        // Notify mode applies when the offline message type matches the notify string resource,
        // ignoring case. The notify block then replaces the form and the title uses
        // getTitleNotify; otherwise the form is shown and the title uses getTitle.
        if (offlinePnConfig.getOfflineMessageType().equalsIgnoreCase(getString(R.string.revechatsdk_notify))) {
            view.findViewById(R.id.rl_notify_offline).setVisibility(View.VISIBLE);
            view.findViewById(R.id.sv_offline_online_pre_chat_form).setVisibility(View.GONE);
            // Type "notification_offline_msg" shows plain text; any other type loads a banner
            // image instead.
            if (offlinePnConfig.getOfflineMessageNotificationType().equalsIgnoreCase("notification_offline_msg")) {
                bannerImage.setVisibility(View.GONE);
                bannerLoadingText.setVisibility(View.GONE);
                notifyText.setVisibility(View.VISIBLE);
            } else {
                // The image address is a fixed remote path plus the media field's src.
                // ImageLoaderTask fills bannerImage asynchronously while the loading text stays
                // visible.
                String imageUrl = "https://file.revechat.com/chat-button/image/" + offlinePnConfig.getOfflineMediaField().getSrc();
                ImageLoaderTask imageLoaderTask = new ImageLoaderTask(bannerImage);
                imageLoaderTask.execute(imageUrl);
                bannerImage.setVisibility(View.VISIBLE);
                bannerLoadingText.setVisibility(View.VISIBLE);

                notifyText.setVisibility(View.GONE);
            }
            if (supportActionBar != null) {
                supportActionBar.setTitle(offlinePnConfig.getTitleNotify());
            }
        } else {
            notifyText.setVisibility(View.GONE);
            bannerImage.setVisibility(View.GONE);
            bannerLoadingText.setVisibility(View.GONE);
            view.findViewById(R.id.rl_notify_offline).setVisibility(View.GONE);
            view.findViewById(R.id.sv_offline_online_pre_chat_form).setVisibility(View.VISIBLE);
            if (supportActionBar != null) {
                supportActionBar.setTitle(offlinePnConfig.getTitle());
            }
        }

        // The banner layout appears only when the launch window allows it; clicking it opens the
        // powered-by link through action 0.
        if (isMessageNotifyAllowed) {
            view.findViewById(R.id.banner_layout).setVisibility(View.VISIBLE);

        } else {
            view.findViewById(R.id.banner_layout).setVisibility(View.GONE);
        }

        view.findViewById(R.id.banner_layout).setOnClickListener(new OfflineFragmentClickListener(this, 0));


        // The theme colour is applied only while AppUtils.appInForeground is true; otherwise the
        // layout's own colours stay. The toolbar is recoloured only when the host is a
        // ReveChatActivity.
        if (AppUtils.appInForeground) {
            int color = RemoteThemePrefs.getPrimaryColor(requireContext());
            if (requireActivity() instanceof ReveChatActivity) {
                ((ReveChatActivity) requireActivity()).setToolbarColor(color);
            }
            AppUtils.setStatusBarColor(requireActivity(), color);
            sendButton.setBackgroundColor(color);
            agreeCheckBox.setButtonTintList(AppUtils.getCheckedColorStateList(color));
        }

        // Prefills from the AppUtils statics that the send handler writes after validation, so a
        // reopened form shows the last name, email and full phone. Setting the phone text fires
        // PhoneNumberTextWatcher, so a value starting with a plus goes through its country-code
        // split.
        nameField.setText(AppUtils.areNotificationsEnabled);
        emailField.setText(AppUtils.cachedAppName);
        phoneField.setText(AppUtils.clearCache);

        titleText.setText(offlinePnConfig.getLaunchingMsg());
        privacyText.setText(offlinePnConfig.getPrivacyPolicy().getContent());
        nameField.setHint(offlinePnConfig.getNameField().getHint());
        emailField.setHint(offlinePnConfig.getEmail().getHint());
        phoneField.setHint(offlinePnConfig.getPhoneField().getHint());
        subjectField.setHint(offlinePnConfig.getSubjectField().getHint());
        nameLabel.setText(offlinePnConfig.getNameField().getLabel());
        emailLabel.setText(offlinePnConfig.getEmail().getLabel());
        subjectLabel.setText(offlinePnConfig.getSubjectField().getLabel());
        phoneLabel.setText(offlinePnConfig.getPhoneField().getLabel());

        // Each field's label and input are shown or hidden together by the config's visibility
        // value. For phone the whole container is toggled, country picker included; the social
        // icons have no label, hence null.
        AppUtils.updateVisibility(requireContext(), offlinePnConfig.getNameField().getVisibility(), nameLabel, nameField);
        AppUtils.updateVisibility(requireContext(), offlinePnConfig.getEmail().getVisibility(), emailLabel, emailField);
        AppUtils.updateVisibility(requireContext(), offlinePnConfig.getPhoneField().getVisibility(), phoneLabel, phoneContainer);
        AppUtils.updateVisibility(requireContext(), offlinePnConfig.getSubjectField().getVisibility(), subjectLabel, subjectField);
        AppUtils.updateVisibility(requireContext(), offlinePnConfig.getSocialLoginField().getFacebookVisibility(), view.findViewById(R.id.iv_facebook), null);
        AppUtils.updateVisibility(requireContext(), offlinePnConfig.getSocialLoginField().getGoogleVisibility(), view.findViewById(R.id.iv_google), null);

        // privacyRequired both shows the privacy box and makes agreement a condition for sending.
        privacyRequired = offlinePnConfig.getPrivacyPolicy().getEnabled().equalsIgnoreCase(enabledValue);
        if (privacyRequired)
            setPrivacyVisibility(View.VISIBLE);
        else
            setPrivacyVisibility(View.GONE);

        // A field is required when its config value equals the yes-button string resource,
        // ignoring case.
        nameRequired = offlinePnConfig.getNameField().getRequiredValue().equalsIgnoreCase(getString(R.string.revechatsdk_common_btn_yes));
        emailRequired = offlinePnConfig.getEmail().getRequiredValue().equalsIgnoreCase(getString(R.string.revechatsdk_common_btn_yes));
        phoneRequired = offlinePnConfig.getPhoneField().getRequiredValue().equalsIgnoreCase(getString(R.string.revechatsdk_common_btn_yes));
        subjectRequired = offlinePnConfig.getSubjectField().getRequiredValue().equalsIgnoreCase(getString(R.string.revechatsdk_common_btn_yes));

        // The sign-in row is hidden whatever the config says, here and again after the icon
        // listeners are set.
        view.findViewById(R.id.ll_sign_in).setVisibility(View.GONE);

        // buttons for facebook and google and click responses
        view.findViewById(R.id.iv_facebook).setOnClickListener(new OfflineFragmentClickListener(this, 1));
        // The two social icons get actions 1 and 2 of OfflineFragmentClickListener.
        view.findViewById(R.id.iv_google).setOnClickListener(new OfflineFragmentClickListener(this, 2));
        view.findViewById(R.id.ll_sign_in).setVisibility(View.GONE);

        notifyText.setText(offlinePnConfig.getLaunchingMsgNotify());

        return view;
    }

    /**
     * Validates in a fixed order and stops at the first failing stage: connection, required
     * fields, email format, phone length, message, then privacy. Only after every stage passes are
     * the values saved to AppUtils and sent.
     */
    public final View.OnClickListener sendClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Connection checks run only when the host is a ReveChatActivity. A pending reconnect
            // (reconnectAttempts above zero) blocks sending even when the network is up.
            if (getActivity() instanceof ReveChatActivity) {
                ReveChatActivity reveChatActivity = (ReveChatActivity) (getActivity());
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    reveChatActivity.showSnackBar(getString(R.string.revechatsdk_common_no_internet));
                    return;
                } else {
                    if (reveChatActivity.reconnectAttempts > 0) {
                        reveChatActivity.showSnackBar(getString(R.string.revechatsdk_common_connection_problem));
                        return;
                    }
                }
            }

            String subj = subjectField.getText().toString().trim();
            String msg = messageField.getText().toString().trim();
            String name = nameField.getText().toString().trim();
            String email = emailField.getText().toString().trim();
            String phone = phoneField.getText().toString().trim();

            Log.e(tag, "isPhoneRequired " + phoneRequired);

            // Each required field is marked or cleared before any return, so every missing field
            // shows its error at once and one toast then reports them all.
            if (nameRequired && name.isEmpty()) {
                nameField.setError(getString(R.string.revechatsdk_required));
            } else nameField.setError(null);

            if (emailRequired && email.isEmpty()) {
                emailField.setError(getString(R.string.revechatsdk_required));
            } else emailField.setError(null);

            if (phoneRequired && phone.isEmpty()) {
                phoneField.setError(getString(R.string.revechatsdk_required));
            } else phoneField.setError(null);

            if (subjectRequired && subj.isEmpty()) {
                subjectField.setError(getString(R.string.revechatsdk_required));
            } else subjectField.setError(null);

            if ((nameRequired && name.isEmpty()) || (emailRequired && email.isEmpty()) ||
                    (phoneRequired && phone.isEmpty()) || (subjectRequired && subj.isEmpty())) {
                Toast.makeText(getActivity(), getString(R.string.revechatsdk_field_blank), Toast.LENGTH_SHORT).show();
                return;
            }

            // Any non-empty email must pass AppUtils.isValidEmail, whether it is required or not.
            if (!email.isEmpty()) {
                if (AppUtils.isValidEmail(email)) {
                    emailField.setError(null);
                } else {
                    emailField.setError(getString(R.string.revechatsdk_invalid_email));
                    return;
                }
            }
            if (emailRequired) {
                if (AppUtils.isValidEmail(email))
                    emailField.setError(null);
                else {
                    emailField.setError(getString(R.string.revechatsdk_field_email));
                    return;
                }
            } else emailField.setError(null);

            // Phone length is counted after trimming and must exceed 4, so "1234" fails and
            // "12345" passes. An optional phone may be left empty, but if typed it follows the
            // same rule; phoneNumber is reset on failure.
            if (phoneRequired) {
                if (phone.length() > 4) {
                    phoneField.setError(null);
                } else {
                    phoneField.setError(getString(R.string.revechatsdk_invalid_phone));
                    phoneNumber = "";
                    return;
                }
            } else {
                if (!phone.isEmpty() && phone.length() <= 4) {
                    phoneField.setError(getString(R.string.revechatsdk_invalid_phone));
                    phoneNumber = "";
                    return;
                } else phoneField.setError(null);
            }

            // The message body is always required, whatever the config flags say.
            if (msg.isEmpty()) {
                Toast.makeText(requireActivity(), getString(R.string.revechatsdk_empty_message), Toast.LENGTH_SHORT).show();
                return;
            }

            if (privacyRequired) {
                if (!privacyAgreed) {
                    Toast.makeText(requireActivity(), getString(R.string.revechatsdk_privacy_not_agreed), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The values are saved to the AppUtils statics before sending, so they reach the next
            // onCreateView even if sending fails.
            if (nameField != null && !nameField.getText().toString().isEmpty())
                AppUtils.areNotificationsEnabled = nameField.getText().toString();
            if (nameField != null && !emailField.getText().toString().isEmpty())
                AppUtils.cachedAppName = emailField.getText().toString();
            // Phone is stored as plus, picker code and raw field text, so code "44" with "7700900"
            // gives "+447700900". When the phone field is empty, clearCache keeps its earlier
            // value, and that value goes into the message.
            if (phoneField != null && !phoneField.getText().toString().isEmpty()) {
                countryCode = countryCodePicker.getSelectedCountryCode();
                phoneNumber = phoneField.getText().toString();
                AppUtils.clearCache = "+" + countryCode + phoneNumber;
            }

            OfflineMessageData data = new OfflineMessageData();
            // Name and email are taken untrimmed from the fields, while subject and message are
            // trimmed; the same full phone fills both phone slots.
            data.setName(nameField.getText().toString());
            data.setEmail(emailField.getText().toString());
            data.setPhone(AppUtils.clearCache);
            data.setSubject(subj);
            data.setMessage(msg);
            data.setPhoneNumber(AppUtils.clearCache);

            // The boolean result picks the toast. On success only subject, message and phone are
            // cleared, so name and email stay for another message, and clearing the phone fires
            // the phone watcher.
            if (ChatApi.sendOfflineMessage(data)) {
                subjectField.setText("");
                messageField.setText("");
                phoneField.setText("");
                Toast.makeText(getActivity(), getString(R.string.revechatsdk_msg_sent), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), getString(R.string.revechatsdk_msg_not_sent), Toast.LENGTH_SHORT).show();
            }


        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // Prints the last signed-in account's display name and email, or null, to standard output
        // each time the fragment starts.
        GoogleSignInAccount account = GoogleSignInHelper.getLastSignedInAccount(requireActivity());
        if (account != null) {
            System.out.println("account: " + account.getDisplayName() + " " + account.getEmail());
        } else {
            System.out.println("account: " + null);
        }
    }
}
