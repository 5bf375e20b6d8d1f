/*
 * Lets the host react to a clicked row before the sheet decides whether to close.
 */
package picker;

import android.view.View;

/**
 * Row clicks of a MediaPicker sheet: the item of the adapter, its row view and its position.
 */
public interface PickerListener {
    void onPickerItemClick(MediaPicker dialog, Object item, View view, int position);
}
