/*
 * Shows the messages screen by loading reminders_activity and placing a new MessagesFragment into
 * R.id.message_container when created, and returns false from shouldEnforceLockTask so this screen
 * does not ask the lock-task base activity to enforce lock task.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities;

import org.jetbrains.annotations.Nullable;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.fenvelia.mobilock.nuovo.sdk.R;

import api.result.MessageEvent;

import app.setup.MessagesFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class NuovoRemindersActivity extends BaseLockTaskActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminders_activity);

        final FragmentManager
                fragmentManager = getSupportFragmentManager();
        // replace rather than add: onCreate runs again on recreation, and replace swaps out any
        // restored fragment instead of stacking a second one.
        fragmentManager.beginTransaction()
                .replace(R.id.message_container, new MessagesFragment())
                .commit();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public final void onEventMainThread$app_oemsdkRelease(@Nullable MessageEvent messageEvent) {
    }

    @Override
    public boolean shouldEnforceLockTask() {
        return false;
    }
}
