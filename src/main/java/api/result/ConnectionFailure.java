/*
 * Error result that hands its cause, which may be null, to AbstractErrorEvent.
 */
package api.result;

import org.jetbrains.annotations.Nullable;

public final class ConnectionFailure extends AbstractErrorEvent {
  public ConnectionFailure(@Nullable Throwable cause) {
    super(cause);
  }
}
