/*
 * Shows the incoming-call screen. When its view is created, it wakes and unlocks the window, shows
 * the caller name from the session, and labels the screen with the call type held by the
 * WebRtcManager singleton. It then registers itself with that singleton and starts the default
 * ringtone. Accepting stops the ringtone, switches UIManager to the video or voice call screen and
 * records a chat message. Rejecting stops the ringtone, sends a cancel message to the remote
 * party, resets the call manager and returns to chat. The ringtone object lives on callManager, so
 * the stop code can reach the one that playRingtone started on another thread.
 */
package com.elvalio.revechatsdk.ui.fragment;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.ui.ChatUtils;
import com.elvalio.revechatsdk.ui.UIManager;
import com.elvalio.revechatsdk.webrtc.WebRtcManager;

import app.signaling.ConversationMessage;
import app.signaling2.SipMessageFactory;
import app.util.SdkLogger;
import report.CallReporter;
import model.ChatMessage;
import session.SessionInfoProvider;

public class CallReceiverFragment extends Fragment implements View.OnClickListener
{
    public TextView callerNameView, callTypeView;
    public ImageView endButton, acceptButton;
    public Context context;
    public FragmentActivity activity;
    /**
     * Shared singleton that holds the ringtone, call type, remote id, call id and current call
     * fragment. This fragment keeps none of that call state itself.
     */
    public WebRtcManager callManager = WebRtcManager.INSTANCE;

    /**
     * The ringtone is stopped on an AsyncTask background thread, while the screen switch runs at
     * once on the calling thread.
     */
    public void acceptCall()
    {
        new AsyncTask()
        {
            @Override
            protected Object doInBackground(Object[] params)
            {
                // The null check covers two cases: accepting before playRingtone's task has stored
                // a ringtone, and devices where no ringtone could be created.
                if (null != callManager.ringtone && callManager.ringtone.isPlaying())
                    callManager.ringtone.stop();
                return null;
            }
        }.execute();
        // getCallType() must not be null, since equalsIgnoreCase is called on it directly. For a
        // type other than voice or video, both branches are skipped, so the receiver screen stays
        // up and no message is recorded.
        if (callManager.getCallType().equalsIgnoreCase("video"))
        {
            UIManager.INSTANCE.showVideoCallInterface();
            // showMessage posts through activity and saves with context, so acceptCall must run
            // after onCreateView has set both fields.
            showMessage(getString(R.string.revechatsdk_video_call_started));
        } else if (callManager.getCallType().equalsIgnoreCase("voice"))
        {
            UIManager.INSTANCE.showVoiceCallInterface();
            showMessage(getString(R.string.revechatsdk_voice_call_started));
        }
    }

    /**
     * The cancel message reads the remote id and call id before reset() runs, so it carries the
     * current call's values.
     */
    public void rejectCall()
    {
        new AsyncTask()
        {
            @Override
            protected Object doInBackground(Object[] params)
            {
                if (null != callManager.ringtone && callManager.ringtone.isPlaying())
                    callManager.ringtone.stop();
                ConversationMessage cancelMessage = SipMessageFactory.INSTANCE
                        .createCancelMessage(callManager.getRemoteId(), callManager.getCallId());
                CallReporter.INSTANCE.sendMessage(cancelMessage);
                callManager.reset();
                return null;
            }
        }.execute();
        // The chat screen is requested immediately; it does not wait for the background cancel to
        // be sent.
        UIManager.INSTANCE.showChattingInterface();
    }

    /**
     * Records message in chat history as a ChatMessage stamped with the current time and the fixed
     * code 4. The save runs on the UI thread through activity, which must be non-null.
     */
    public void showMessage(final String message)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ChatMessage chatMessage = new ChatMessage(message,
                        System.currentTimeMillis(), 4);
                ChatUtils.saveMessage(context, chatMessage);
            }
        });
    }

    /**
     * Takes the same path as pressing the end button: stop ringing, send cancel, reset, return to
     * chat.
     */
    public void cancelCall()
    {
        rejectCall();
    }

    /**
     * Fetches the device's default ringtone URI and plays it on a background thread. The Ringtone
     * is stored on callManager so that acceptCall and rejectCall can stop it. If getRingtone
     * returns null, for example when no ringtone is available, nothing plays and the null checks
     * in the stop paths skip it.
     */
    public void playRingtone()
    {
        new AsyncTask()
        {
            @Override
            protected Object doInBackground(Object[] params)
            {
                Uri notification = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                // getActivity() is read when the task runs, so the fragment should still be
                // attached at that moment.
                callManager.ringtone = RingtoneManager
                        .getRingtone(getActivity(), notification);
                if (callManager.ringtone != null)
                {
                    callManager.ringtone.play();
                }
                return null;
            }
        }.execute();
    }


    /**
     * Button clicks are handled by the per-button listeners set in onCreateView, so this interface
     * method has no work to do.
     */
    @Override
    public void onClick(View v)
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.revechatsdk_fragment_call_receiver,
                container, false);
        // Together these flags let the incoming call appear over the lock screen, dismiss a
        // non-secure keyguard, turn the screen on and keep it on while ringing.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.
                FLAG_SHOW_WHEN_LOCKED);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.
                FLAG_DISMISS_KEYGUARD);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.
                FLAG_KEEP_SCREEN_ON);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.
                FLAG_TURN_SCREEN_ON);

        String callerName = SessionInfoProvider.INSTANCE.getCallerName();

        acceptButton = view.findViewById(R.id.img_call_accept);
        endButton = view.findViewById(R.id.img_call_end);
        callerNameView = view.findViewById(R.id.text_caller_name);
        callTypeView = view.findViewById(R.id.text_call_type);
        // activity and context both point at the host activity. showMessage and acceptCall depend
        // on them being set here.
        activity = getActivity();
        context = getActivity();

        // Registering this fragment gives the call manager a reference to the current call screen.
        callManager.setCallFragment(this);
        callerNameView.setText(callerName);

        // The label and accept icon are chosen by call type, compared case-insensitively. Any
        // other type keeps the layout's defaults.
        if (callManager.getCallType().equalsIgnoreCase("voice"))
        {
            callTypeView.setText(R.string.revechatsdk_call_receiver_frag_incoming_voice_call);
            acceptButton.setImageResource(R.mipmap.revechatsdk_btn_accept_voice_call_normal);
        } else if (callManager.getCallType().equalsIgnoreCase("video"))
        {
            callTypeView.setText(R.string.revechatsdk_call_receiver_frag_incoming_video_call);
            acceptButton.setImageResource(R.mipmap.revechatsdk_btn_accept_video_call_normal);
        }

        // Ringing starts only for the two known call types, so an unknown type shows a silent
        // screen.
        if (callManager.getCallType().equalsIgnoreCase("voice")
                || callManager.getCallType().equalsIgnoreCase("video"))
        {
            playRingtone();
        }

        // Both the end button and the accept button run on the UI thread and hand off their slow
        // work to background tasks.
        endButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                rejectCall();
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                acceptCall();
            }
        });

        SdkLogger.logInfo("ImageViewFragment", "call receiver fragment<>");

        return view;
    }
}
