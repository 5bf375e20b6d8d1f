/*
 * A fixed three-row list for a dialog. Each row inflates item_dialog and shows one string from
 * LABELS, and a row's position also serves as its item and its id.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.uk.rennelia.gaydar.R;

/**
 * Rows of the hotspot location sheet: use the current location, select a place on the map, or
 * cancel. The screen tells the rows apart by their label text.
 */
public class PickerAdapter extends BaseAdapter {

    /**
     * Order matters: position 0 is the current-location row, 1 the map row and 2 cancel. getView
     * indexes this array directly, so a position of 3 or more throws.
     */
    private static final int[] LABELS = {
            R.string.hint_use_current_location,
            R.string.hint_select_on_map,
            R.string.action_cancel
    };

    private final Context context;
    private final LayoutInflater inflater;

    public PickerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return LABELS.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its text is replaced.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.item_dialog, parent, false);
        TextView label = row.findViewById(R.id.text_view);
        label.setText(context.getString(LABELS[position]));
        return row;
    }
}
