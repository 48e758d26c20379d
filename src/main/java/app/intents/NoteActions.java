package app.intents;

import androidx.annotation.NonNull;

/**
 * Constants for actions that trigger note taking functionality.
 */
public class NoteActions {
    /**
     * Action for creating a note.
     */
    @NonNull
    public static final String ACTION_CREATE_NOTE = "com.google.android.gms.actions.CREATE_NOTE";

    /**
     * Action for appending to a note.
     */
    @NonNull
    public static final String ACTION_APPEND_NOTE = "com.google.android.gms.actions.APPEND_NOTE";

    /**
     * Action for deleting a note.
     */
    @NonNull
    public static final String ACTION_DELETE_NOTE = "com.google.android.gms.actions.DELETE_NOTE";

    /**
     * Name of the note.
     */
    @NonNull
    public static final String EXTRA_NAME = "com.google.android.gms.actions.extra.NAME";

    /**
     * Text of the note.
     */
    @NonNull
    public static final String EXTRA_TEXT = "com.google.android.gms.actions.extra.TEXT";

    /**
     * Query used to find a note.
     */
    @NonNull
    public static final String EXTRA_NOTE_QUERY = "com.google.android.gms.actions.extra.NOTE_QUERY";
}
