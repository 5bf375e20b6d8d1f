/*
 * Supplies the two rows of a source-picker list: position 0 shows the gallery option and position
 * 1 the device option. Rows are recycled through a holder kept in the view tag.
 */
package chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.uk.rennelia.gaydar.R;

public class SourcePickerAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;

	public SourcePickerAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count is fixed; getView labels only positions 0 and 1.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, so callers identify the chosen source by index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_dialog, parent, false);
			holder = new ViewHolder();
			holder.label = convertView.findViewById(R.id.text_view);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder in the tag.
			holder = (ViewHolder) convertView.getTag();
		}

		switch (position) {
			case 0: {
				holder.label.setText(context.getString(R.string.from_gaydar_gallery));
				break;
			}

			case 1: {
				holder.label.setText(context.getString(R.string.from_device));
				break;
			}
		}
		return convertView;
	}

	static class ViewHolder {
		TextView label;
	}
}
