/*
 * Shows the start-up state of a chat session: a progress view while ChatApi.initChat runs, or an
 * error panel with a message and an optional action button. The state arrives as an int under
 * MESSAGE_KEY in the fragment's arguments, and showMessageState applies it once in onCreateView.
 * showError switches between the two layouts and decides whether the button appears. The retry
 * listener re-runs initChat only when the button reads retry or reconnect and the network is up.
 */
package com.elvalio.revechatsdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.util.AppUtils;
import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.message.processor.LaunchWindowState;
import com.elvalio.revechatsdk.ui.ChatApi;

public class StartStatusFragment extends Fragment {

    public static final String MESSAGE_KEY = "fragment_message";
    /**
     * These values are read from MESSAGE_KEY. A missing key reads as 0, which matches no case, so
     * the view stays as inflated.
     */
    public static final int STATE_PROGRESS = 1;
    public static final int STATE_NO_INTERNET = 2;
    public static final int STATE_QUEUED = 3;
    public static final int STATE_CONNECTION_PROBLEM = 4;
    public static final String QUEUE_NO_KEY = "queue_no";
    public LinearLayout progressLayout;
    public LinearLayout errorLayout;
    public TextView errorMessageText;
    public TextView errorActionButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.revechatsdk_fragment_start, container, false);
        progressLayout = view.findViewById(R.id.progressLayout);
        errorLayout = view.findViewById(R.id.error_layout);
        errorMessageText = view.findViewById(R.id.error_message);
        errorActionButton = view.findViewById(R.id.errorAction);
        errorActionButton.setOnClickListener(retryClickListener);
        showMessageState(getArguments());
        return view;
    }


    public void showMessageState(Bundle args) {
        if (args != null) {
            int messageState = args.getInt(MESSAGE_KEY);
            switch (messageState) {
                case STATE_PROGRESS: {
                    progressLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    // The progress state starts chat initialisation at once, so creating the
                    // fragment with this state begins connecting.
                    ChatApi.initChat(getContext());
                    break;
                }
                case STATE_NO_INTERNET: {
                    showError(getString(R.string.revechatsdk_common_no_internet), getString(R.string.revechatsdk_retry));
                    break;
                }
                case STATE_QUEUED: {
                    // The queue number is read from the fragment's own arguments, not from args;
                    // the two are the same when called from onCreateView.
                    if (getArguments() != null) {
                        int queueNo = getArguments().getInt(QUEUE_NO_KEY);
                        String message = LaunchWindowState.INSTANCE.getChatConfig().getQueueMessage();
                        // Fills the placeholders in the configured queue message: queue number 3
                        // puts 3 in ${queue_number} and 15, the number times 5, in ${queue_time}.
                        // Any exception, such as one from a null message, is swallowed and the
                        // text is left as it was.
                        try {
                            message = message.replace("${queue_number}", queueNo + "");
                        } catch (Exception e) {
                        }
                        try {
                            message = message.replace("${queue_time}", (queueNo * 5) + "");
                        } catch (Exception e) {
                        }
                        // A queue number of 0 or less leaves the layouts unchanged. A positive
                        // number shows the message with no button, so the retry listener cannot
                        // fire.
                        if (queueNo > 0) {
                            showError(message, null);
                        }
                    }


                    break;
                }
                case STATE_CONNECTION_PROBLEM: {
                    showError(getString(R.string.revechatsdk_common_connection_problem), getString(R.string.revechatsdk_reconnect));
                    break;
                }
            }
        }
    }

    /**
     * Hides the progress view and shows the error panel; a null actionText hides the button, which
     * is how the queue state gets no action.
     */
    public final void showError(String message, String actionText) {
        progressLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorMessageText.setText(message);
        if (actionText != null) {
            errorActionButton.setVisibility(View.VISIBLE);
            errorActionButton.setText(actionText);
        } else {
            errorActionButton.setVisibility(View.GONE);
        }
    }

    public final View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button's action is chosen by its visible text, compared ignoring case with the
            // retry and reconnect strings; any other text does nothing. Without network, the
            // no-internet error with retry is shown again instead of connecting.
            if (errorActionButton.getText().toString().equalsIgnoreCase(getString(R.string.revechatsdk_retry))
                    || errorActionButton.getText().toString().equalsIgnoreCase(getString(R.string.revechatsdk_reconnect))) {
                if (AppUtils.isNetworkConnected(requireContext())) {
                    progressLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    ChatApi.initChat(getContext());
                } else {
                    showError(getString(R.string.revechatsdk_common_no_internet), getString(R.string.revechatsdk_retry));
                }
            }

        }
    };


}
