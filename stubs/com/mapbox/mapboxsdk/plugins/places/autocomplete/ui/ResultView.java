// Stand-in for the Mapbox Places plugin (com.mapbox.mapboxsdk:mapbox-android-plugin-places-v9), used
// because Mapbox's geocoding service can't be reached here. A list of places (name over address) that the
// app fills through getResultsList() and refreshes with notifyDataSetChanged(); a tap on a row
// calls the ResultClickCallback.
package com.mapbox.mapboxsdk.plugins.places.autocomplete.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import java.util.ArrayList;
import java.util.List;

public class ResultView extends RecyclerView {
    private final List<CarmenFeature> results = new ArrayList<>();
    private ResultClickCallback callback;

    public ResultView(Context context) { this(context, null); }
    public ResultView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public ResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
        setNestedScrollingEnabled(false);
        setAdapter(new Adapter<Row>() {
            @Override
            public Row onCreateViewHolder(ViewGroup parent, int viewType) {
                return new Row(parent.getContext());
            }

            @Override
            public void onBindViewHolder(Row holder, int position) {
                CarmenFeature f = results.get(position);
                holder.name.setText(f.text());
                holder.address.setText(f.placeName());
                holder.itemView.setOnClickListener(v -> {
                    if (callback != null) callback.onClick(f);
                });
            }

            @Override
            public int getItemCount() {
                return results.size();
            }
        });
    }

    public List<CarmenFeature> getResultsList() { return results; }

    public void setOnItemClickListener(ResultClickCallback callback) { this.callback = callback; }

    public void notifyDataSetChanged() {
        if (getAdapter() != null) getAdapter().notifyDataSetChanged();
    }

    static final class Row extends ViewHolder {
        final TextView name;
        final TextView address;

        Row(Context context) {
            super(new LinearLayout(context));
            LinearLayout box = (LinearLayout) itemView;
            box.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            box.setPadding(pad, pad / 2, pad, pad / 2);
            box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            address = new TextView(context);
            address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            box.addView(name);
            box.addView(address);
        }
    }
}
