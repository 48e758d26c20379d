/*
 * Declares a generic callback that receives each new value of type T.
 */
package app.listener;

public interface ValueListener<T> {
    void onValueChanged(T value);
}
