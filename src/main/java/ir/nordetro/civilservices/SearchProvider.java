package ir.nordetro.civilservices;

import android.content.SearchRecentSuggestionsProvider;

public class SearchProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = "ir.nordetro.civilservices.SearchProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;

    public SearchProvider() {
        // The authority must match the manifest declaration. Query-only mode stores the query text
        // alone.
        setupSuggestions(AUTHORITY, MODE);
    }
}
