// Stand-in for the Mapbox Places plugin (com.mapbox.mapboxsdk:mapbox-android-plugin-places-v9), used
// because Mapbox's geocoding service can't be reached here. A card holding a ResultView; its list, refresh and
// click callback are the ResultView's.
package com.mapbox.mapboxsdk.plugins.places.autocomplete.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import androidx.cardview.widget.CardView;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import java.util.List;

public class ResultCardView extends CardView {
    private final ResultView resultView;

    public ResultCardView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public ResultCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resultView = new ResultView(context);
        addView(resultView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public List<CarmenFeature> getResultsList() { return resultView.getResultsList(); }

    public void notifyDataSetChanged() { resultView.notifyDataSetChanged(); }

    public void setOnItemClickListener(ResultClickCallback callback) { resultView.setOnItemClickListener(callback); }
}
