/*
 * Rx success consumer that casts each emitted item to SyncSettings and hands it, through
 * PingManager.applySettings, to its PingManager's pingIfStateChanged. This completes the path that
 * handleSyncSettings starts when it is given no settings.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers;

import annotations.Nullable;

import io.reactivex.rxjava3.functions.Consumer;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings;

final class SettingsConsumer<T> implements Consumer<Object> {
    public final PingManager manager;
    
    public SettingsConsumer(PingManager pingManager) {
        this.manager = pingManager;
    }
    
    public final void onSettingsSynced(@Nullable SyncSettings syncSettings) {
        PingManager.applySettings(this.manager, syncSettings);
    }

    @Override
    public void accept(Object o) {
        onSettingsSynced((SyncSettings) o);
    }
}
