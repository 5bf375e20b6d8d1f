// Stand-in for the Mapbox Places plugin (com.mapbox.mapboxsdk:mapbox-android-plugin-places-v9), used
// because Mapbox's geocoding service can't be reached here. The search history, read from and written to
// SearchHistoryDatabase.
package com.mapbox.mapboxsdk.plugins.places.autocomplete;

import androidx.lifecycle.LiveData;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.data.SearchHistoryDatabase;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.data.entity.SearchHistoryEntity;
import java.util.List;

public final class DataRepository {
    private static DataRepository instance;
    private final SearchHistoryDatabase database;

    private DataRepository(SearchHistoryDatabase database) {
        this.database = database;
    }

    public static synchronized DataRepository getInstance(SearchHistoryDatabase database) {
        // A call with a different database replaces the shared instance, while the plugin's
        // getInstance keeps the first instance it made.
        if (instance == null || instance.database != database) instance = new DataRepository(database);
        return instance;
    }

    public LiveData<List<SearchHistoryEntity>> getSearchHistory() {
        return database.getSearchHistory();
    }

    public void addSearchHistoryEntity(SearchHistoryEntity searchHistory) {
        database.insert(searchHistory);
    }

    public void deleteAllHistory() {
        database.deleteAll();
    }
}
