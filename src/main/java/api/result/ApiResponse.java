/*
 * Base for API results: it holds the optional Retrofit response that subclasses pass up, and that
 * field is final and may be null.
 */
package api.result;

import org.jetbrains.annotations.Nullable;

import retrofit2.Response;

public abstract class ApiResponse {
  public final @Nullable Response<?> response;

  public ApiResponse(@Nullable Response<?> response) {
    super();
    this.response = response;
  }

  public final @Nullable Response<?> getResponse() {
    return response;
  }
}
