package state;

/**
 * Set once the server accepts the visitor's initial request; null before that.
 */
public enum LoginState {
    LOGGED_IN
}
