/*
 * Handles a click on a ConfirmationDialog button, choosing the behaviour from the action code
 * given when the listener was built. Action 0 clears all chats through the activity held in
 * ReveChatActivity.instance, refreshes that activity's options menu so it reflects the empty
 * history, then dismisses the dialog. Every other action code only dismisses the dialog.
 */
package com.elvalio.revechatsdk.ui.fragment;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.revechatsdk.ui.ChatUtils;
import com.elvalio.revechatsdk.ui.activity.ReveChatActivity;

import app.util.ConfirmationDialog;

public final class DialogClickListener implements View.OnClickListener
{
    public final int action;
    public final ConfirmationDialog dialog;

    public DialogClickListener(ConfirmationDialog dialog, int action)
    {
        super();
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        switch (action)
        {
            case 0:
                Dialog dialog = this.dialog;

                // ReveChatActivity.instance and its context must be set. The context must also be
                // an AppCompatActivity, or the cast on the next line throws.
                ChatUtils.clearAllChats(ReveChatActivity.instance.context);
                AppCompatActivity appCompatActivity = (AppCompatActivity) ReveChatActivity.instance.context;
                appCompatActivity.supportInvalidateOptionsMenu();
                dialog.dismiss();
                break;
            case 1:
                dialog = this.dialog;

                dialog.dismiss();
                break;
            default:
                dialog = this.dialog;

                dialog.dismiss();
        }
    }
}
