/*
 * Success result for a settings sync, made either from a Retrofit response, whose body fills
 * syncSettings, or from settings given directly.
 */
package api.result;

import org.jetbrains.annotations.Nullable;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings;

import retrofit2.Response;

public final class SyncSuccess extends ApiResponse {
  public final @Nullable SyncSettings syncSettings;

  public SyncSuccess(@Nullable Response<SyncSettings> response) {
    super(response);
    // A null response, or one whose body is null, gives null settings.
    syncSettings = response != null ? response.body() : null;
  }

  public SyncSuccess(@Nullable SyncSettings syncSettings) {
    super(null);
    this.syncSettings = syncSettings;
  }

  public final @Nullable SyncSettings getSyncSettings() {
    return syncSettings;
  }
}
