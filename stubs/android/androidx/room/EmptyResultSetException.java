// Stub: stands in for Room's RxJava 2 EmptyResultSetException (room-rxjava2 is not served by the
// registry): the error a single-row query raises when it finds no row.
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
