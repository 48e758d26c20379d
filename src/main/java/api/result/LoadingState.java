package api.result;

/**
 * Holds no state, so any two instances carry the same information.
 */
public final class LoadingState {
  // The flag is accepted but not stored.
  public LoadingState(boolean initial) {
    super();
  }
}
