/*
 * Callbacks for media list items that are dismissed, clicked or moved between positions, and for
 * starting a drag on a view holder.
 */
package app.list;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.uk.rennelia.gaydar.models.UserMedia;

public interface MediaActionListener {
    void onMediaDismissed(int pos, @NonNull UserMedia media);
    void onMediaClicked(int pos, @NonNull UserMedia media);
    void onMediaUpdated(int fromPosition, int toPosition, UserMedia item);
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
