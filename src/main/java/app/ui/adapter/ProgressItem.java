/*
 * Shows a progress spinner as its own item type in a FastAdapter list, with a selectable
 * background when the item is enabled.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import co.uk.rennelia.gaydar.R;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.ui.utils.FastAdapterUIUtils;

import java.util.List;

public class ProgressItem extends AbstractItem {
    public void unbindView(RecyclerView.ViewHolder viewHolder) {
        v((ProgressViewHolder) viewHolder);
    }

    public int getType() {
        return R.id.grid_progress_item_id;
    }

    public void bindView(RecyclerView.ViewHolder viewHolder, List list) {
        t((ProgressViewHolder) viewHolder, list);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.progress_item;
    }

    /**
     * Runs the base bind first, then applies the selectable background only when isEnabled() is
     * true; otherwise the view keeps whatever background it already has.
     */
    public void t(ProgressViewHolder viewHolder, List list) {
        super.bindView(viewHolder, list);
        if (isEnabled()) {
            viewHolder.itemView.setBackgroundResource(FastAdapterUIUtils.getSelectableBackground(viewHolder.itemView.getContext()));
        }
    }

    @Override
    public ProgressViewHolder getViewHolder(View view) {
        return new ProgressViewHolder(view);
    }

    /**
     * Unbinding leaves the holder untouched.
     */
    public void v(ProgressViewHolder holder) {
    }

    protected static class ProgressViewHolder extends RecyclerView.ViewHolder {
        protected ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            // Looks up the progress bar once per holder by its id in progress_item.
            this.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        }
    }
}
