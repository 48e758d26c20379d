/*
 * Shows the offline page by loading the offline_page_activity layout and placing an
 * OfflineWebFragment, built with newInstance(true, null), into R.id.message_container.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities;

import org.jetbrains.annotations.Nullable;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.fenvelia.mobilock.nuovo.sdk.R;

import app.setup.OfflineWebFragment;

public final class NuovoOfflinePageActivity extends BaseLockTaskActivity {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_page_activity);

        final FragmentManager
                fragmentManager = getSupportFragmentManager();
        // replace rather than add: after recreation the framework restores the old fragment into
        // the container, and replace removes it so only one offline fragment is shown.
        fragmentManager.beginTransaction()
                .replace(R.id.message_container, OfflineWebFragment.Companion.newInstance(true, null))
                .commit();
    }
}
