// Stand-in for the Mapbox Places plugin (com.mapbox.mapboxsdk:mapbox-android-plugin-places-v9), used
// because Mapbox's geocoding service can't be reached here. The search-history store, kept in the app's
// private preferences ("mapbox_places_search_history") as JSON, instead of the plugin's Room
// database; entries keep their insertion order, one per place id (a new one replaces an old).
package com.mapbox.mapboxsdk.plugins.places.autocomplete.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.data.entity.SearchHistoryEntity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHistoryDatabase {
    private static final String PREFS = "mapbox_places_search_history";
    private static final String KEY = "entries";
    private static SearchHistoryDatabase instance;

    private final SharedPreferences prefs;
    private final MutableLiveData<List<SearchHistoryEntity>> live = new MutableLiveData<>();

    private SearchHistoryDatabase(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        publish(read());
    }

    public static synchronized SearchHistoryDatabase getInstance(Context context) {
        if (instance == null) instance = new SearchHistoryDatabase(context);
        return instance;
    }

    public LiveData<List<SearchHistoryEntity>> getSearchHistory() { return live; }

    /**
     * Inserting and deleting happen on the calling thread, and the new list is published at once.
     * The plugin runs these writes in a background task.
     */
    public synchronized void insert(SearchHistoryEntity entity) {
        List<SearchHistoryEntity> all = read();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getPlaceId().equals(entity.getPlaceId())) all.remove(i);
        }
        all.add(entity);
        write(all);
    }

    public synchronized void deleteAll() {
        write(new ArrayList<>());
    }

    private List<SearchHistoryEntity> read() {
        List<SearchHistoryEntity> out = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(prefs.getString(KEY, "[]"));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                out.add(new SearchHistoryEntity(o.getString("placeId"), CarmenFeature.fromJson(o.getString("feature"))));
            }
        } catch (JSONException | RuntimeException e) {
            out.clear();
        }
        return out;
    }

    private void write(List<SearchHistoryEntity> all) {
        JSONArray arr = new JSONArray();
        try {
            for (SearchHistoryEntity e : all) {
                arr.put(new JSONObject().put("placeId", e.getPlaceId()).put("feature", e.getCarmenFeature().toJson()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs.edit().putString(KEY, arr.toString()).apply();
        publish(all);
    }

    private void publish(List<SearchHistoryEntity> all) {
        List<SearchHistoryEntity> copy = Collections.unmodifiableList(new ArrayList<>(all));
        if (Looper.myLooper() == Looper.getMainLooper()) live.setValue(copy);
        else live.postValue(copy);
    }
}
