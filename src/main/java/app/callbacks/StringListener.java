/*
 * A callback that receives one string event, marked with NonNull2.
 */
package app.callbacks;

import annotations.NonNull2;

public interface StringListener {
    void onEvent(@NonNull2 String event);
}
