/*
 * Supplies the DialogPlus content holder that a MediaPicker sheet is built with.
 */
package picker;

import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.ListHolder;

/**
 * How a MediaPicker sheet lays out its adapter's rows: one column, one row per item.
 */
public class PickerGridConfig {

    Holder createHolder() {
        return new ListHolder();
    }
}
