package app.intents;

import androidx.annotation.NonNull;

/**
 * Constants for search actions.
 */
public class SearchActions {
    /**
     * Action for opening search with a given query.
     */
    @NonNull
    public static final String ACTION_SEARCH = "com.google.android.gms.actions.SEARCH_ACTION";

    /**
     * Extra holding the search query for ACTION_SEARCH.
     */
    @NonNull
    public static final String EXTRA_QUERY = "query";
}
