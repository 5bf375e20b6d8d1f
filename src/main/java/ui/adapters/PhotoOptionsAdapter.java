/*
 * Feeds a dialog list of options whose row count and labels depend on two ints fixed at
 * construction, mode and kind. getCount and bindOption hold the same table in separate branches,
 * so a row added to one must be added to the other, and the last row in every case is a red cancel
 * while the rest are black. Kind 0 gives the photo source rows whatever the mode; other kinds give
 * per-photo actions, with kinds 1 and 3 offering set as private under mode 1 and set as public
 * otherwise.
 */
package ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.uk.rennelia.gaydar.R;

import co.uk.rennelia.gaydar.utils.ResourceUtils;

/**
 * Adapter for the photo options dialog list.
 */
public class PhotoOptionsAdapter extends BaseAdapter {

    /**
     * 0 - photo source options (take photo / choose from device), otherwise media item options
     */
    private final int kind;

    /**
     * Only compared with 1; every other value takes the same branch in getCount and bindOption.
     */
    private int mode = 0;
    private Context context;
    private LayoutInflater inflater;

    public PhotoOptionsAdapter(final Context context, final int _mode, final int _kind) {
        this.context = context;
        mode = _mode;
        kind = _kind;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Table: kind 0 gives 3 in any mode; under mode 1, kind 1 gives 5, kind 3 gives 4 and
        // other kinds keep 3; under any other mode, kinds 1 and 3 give 4 and the rest 2. Example:
        // mode 0 with kind 2 gives 2 rows, view photo and cancel.
        int count = 3;
        if (0 != kind) {
            if (1 == mode) {
                if (1 == kind) {
                    count = 5;
                } else if (3 == kind) {
                    count = 4;
                }
            } else {
                if (1 == kind || 3 == kind) {
                    count = 4;
                } else {
                    count = 2;
                }
            }
        }
        return count;
    }

    @Override
    public Object getItem(final int i) {
        // The position doubles as item and id; rows carry no data object.
        return i;
    }

    @Override
    public long getItemId(final int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its TextView cached in the tag only when no recycled view is
        // offered.
        if (null == view) {
            view = inflater.inflate(R.layout.item_centered_dialog, parent, false);
            holder = new ViewHolder();
            holder.label = view.findViewById(R.id.text_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Each position below getCount sets both text and color, so a recycled row keeps nothing
        // from its previous position.
        bindOption(mode, kind, position, holder.label);
        return view;
    }

    /**
     * Branch order mirrors getCount: kind 0 first, then mode, then kind.
     */
    private void bindOption(final int mode, final int userPhotoKind, final int position, final TextView view) {
        if (0 == userPhotoKind) {
            switch (position) {
                case 0:
                    view.setText(context.getString(R.string.take_photo));
                    view.setTextColor(ResourceUtils.getColor(context, R.color.primary_text_black));
                    break;
                case 1:
                    view.setText(context.getString(R.string.choose_from_device));
                    view.setTextColor(ResourceUtils.getColor(context, R.color.primary_text_black));
                    break;
                case 2:
                    view.setText(context.getString(R.string.action_cancel));
                    view.setTextColor(ResourceUtils.getColor(context, R.color.red_400));
                    break;
            }
        } else if (1 == mode) {
            // Mode 1, kind 1: the five-row set, the only one with both set as private and photo
            // discreet.
            if (1 == userPhotoKind) {
                switch (position) {
                    case 0:
                        view.setText(context.getString(R.string.set_as_main));
                        view.setTextColor(ResourceUtils.getColor(context, R.color.primary_text_black));
                        break;
                    case 1:
                        view.setText(context.getString(R.string.set_as_private));
                        view.setTextColor(ResourceUtils.getColor(context, R.color.primary_text_black));
                        break;
                    case 2:
                        view.setText(context.getString(R.string.view_photo));
                        view.setTextColor(ResourceUtils.getColor(context, R.color.primary_text_black));
                        break;
                    case 3:
                        view.setText(context.getString(R.string.photo_discreet));
                        view.setTextColor(ResourceUtils.getColor(context, R.color.primary_text_black));
                        break;
                    case 4:
                        view.setText(context.getString(R.string.action_cancel));
                        view.setTextColor(ResourceUtils.getColor(context, R.color.red_400));
                        break;
                }
            } else if (3 == userPhotoKind) {
                switch (position) {
                    case 0:
                        view.setText(context.getString(R.string.set_as_main));
                        view.setTextColor(ResourceUtils.getColor(context, R.color.primary_text_black));
                        break;
                    case 1:
                        view.setText(context.getString(R.string.set_as_private));
                        view.setTextColor(ResourceUtils.getColor(context, R.color.primary_text_black));
                        break;
                    case 2:
                        view.setText(context.getString(R.string.view_photo));
                        view.setTextColor(ResourceUtils.getColor(context, R.color.primary_text_black));
                        break;
                    case 3:
                        view.setText(context.getString(R.string.action_cancel));
                        view.setTextColor(ResourceUtils.getColor(context, R.color.red_400));
                        break;
                }
            } else {
                // Other kinds under mode 1 get no main or private option, only view photo and
                // photo discreet.
                switch (position) {
                    case 0:
                        view.setText(context.getString(R.string.view_photo));
                        view.setTextColor(ResourceUtils.getColor(context, R.color.primary_text_black));
                        break;
                    case 1:
                        view.setText(context.getString(R.string.photo_discreet));
                        view.setTextColor(ResourceUtils.getColor(context, R.color.primary_text_black));
                        break;
                    case 2:
                        view.setText(context.getString(R.string.action_cancel));
                        view.setTextColor(ResourceUtils.getColor(context, R.color.red_400));
                        break;
                }
            }
        } else {
            // Outside mode 1, kinds 1 and 3 share one set, with set as public where mode 1 has set
            // as private.
            if (1 == userPhotoKind || 3 == userPhotoKind) {
                switch (position) {
                    case 0:
                        view.setText(context.getString(R.string.set_as_main));
                        view.setTextColor(ResourceUtils.getColor(context, R.color.primary_text_black));
                        break;
                    case 1:
                        view.setText(context.getString(R.string.set_as_public));
                        view.setTextColor(ResourceUtils.getColor(context, R.color.primary_text_black));
                        break;
                    case 2:
                        view.setText(context.getString(R.string.view_photo));
                        view.setTextColor(ResourceUtils.getColor(context, R.color.primary_text_black));
                        break;
                    case 3:
                        view.setText(context.getString(R.string.action_cancel));
                        view.setTextColor(ResourceUtils.getColor(context, R.color.red_400));
                        break;
                }
            } else {
                // Remaining case: only view photo, matching the count of 2 in getCount.
                switch (position) {
                    case 0:
                        view.setText(context.getString(R.string.view_photo));
                        view.setTextColor(ResourceUtils.getColor(context, R.color.primary_text_black));
                        break;
                    case 1:
                        view.setText(context.getString(R.string.action_cancel));
                        view.setTextColor(ResourceUtils.getColor(context, R.color.red_400));
                        break;
                }
            }
        }
    }

    /**
     * Caches the row's TextView so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView label;
    }
}
