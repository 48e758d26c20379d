/*
 * Immutable holder for one SyncSettings value, which may be null, with no Retrofit response
 * attached, unlike SyncSuccess.
 */
package api.result;

import org.jetbrains.annotations.Nullable;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings;

public final class SyncSettingsWrapper {
  public final @Nullable SyncSettings settings;

  public SyncSettingsWrapper(@Nullable SyncSettings settings) {
    super();
    this.settings = settings;
  }

  public final @Nullable SyncSettings getSettings() {
    return settings;
  }
}
