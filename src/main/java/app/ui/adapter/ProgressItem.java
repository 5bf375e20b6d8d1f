package app.ui.adapter;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import co.uk.rennelia.gaydar.R;

import java.util.List;

/**
 * Grid footer cell that shows a progress bar.
 */
public class ProgressItem extends mf.a_2 {
    public void e(RecyclerView.ViewHolder viewHolder) {
        v((ProgressViewHolder) viewHolder);
    }

    public int getType() {
        return R.id.grid_progress_item_id;
    }

    /**
     * Forwards to t with the concrete holder type.
     */
    public void l(RecyclerView.ViewHolder viewHolder, List list) {
        t((ProgressViewHolder) viewHolder, list);
    }

    @Override
    public int r() {
        return R.layout.progress_item;
    }

    public void t(ProgressViewHolder viewHolder, List list) {
        super.l(viewHolder, list);
        // Disabled items keep their existing background.
        if (isEnabled()) {
            viewHolder.itemView.setBackgroundResource(rf.a_2.a(viewHolder.itemView.getContext()));
        }
    }

    @Override
    public ProgressViewHolder s(View view) {
        return new ProgressViewHolder(view);
    }

    /**
     * Has nothing to reset on recycle.
     */
    public void v(ProgressViewHolder holder) {
    }

    protected static class ProgressViewHolder extends RecyclerView.ViewHolder {
        protected ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        }
    }
}
