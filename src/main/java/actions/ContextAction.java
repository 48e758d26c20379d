package actions;

import android.content.Context;

/**
 * An action run with a context; returns whether it started its work.
 */
public interface ContextAction {
    boolean perform(Context context);
}
