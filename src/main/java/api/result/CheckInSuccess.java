/*
 * Wraps a successful check-in, built either from a Retrofit response, whose body becomes checkIn,
 * or from a ready CheckInResponse with no response kept.
 */
package api.result;

import org.jetbrains.annotations.Nullable;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.CheckInResponse;

import retrofit2.Response;

public final class CheckInSuccess extends ApiResponse {
  public final @Nullable CheckInResponse checkIn;

  /**
   * Retrofit's body() is null for an unsuccessful response, so checkIn can be null here.
   */
  public CheckInSuccess(@Nullable Response<CheckInResponse> response) {
    super(response);
    checkIn = response != null ? response.body() : null;
  }

  public CheckInSuccess(@Nullable CheckInResponse checkIn) {
    super(null);
    this.checkIn = checkIn;
  }

  public final @Nullable String getToken() {
    return checkIn != null ? checkIn.token() : null;
  }
}
