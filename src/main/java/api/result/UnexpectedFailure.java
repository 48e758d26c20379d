/*
 * Error result that passes its cause, which may be null, to AbstractErrorEvent.
 */
package api.result;

import org.jetbrains.annotations.Nullable;

public final class UnexpectedFailure extends AbstractErrorEvent {
  public UnexpectedFailure(@Nullable Throwable cause) {
    super(cause);
  }
}
