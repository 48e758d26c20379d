package y3;

/**
 * The visitor's confirmation that a chat may start.
 */
public enum Confirmation {
    YES
}
