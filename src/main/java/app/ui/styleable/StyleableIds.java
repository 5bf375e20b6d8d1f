package app.ui.styleable;

import co.uk.rennelia.gaydar.R;

/** Attribute sets read with obtainStyledAttributes by the app's own views. */
public final class StyleableIds {
    /** MultiSpinner/EditMultiSpinner: index 0 is android:entries, the item texts. */
    public static final int[] multiSpinnerAttrs = R.styleable.MultiSpinner;

    private StyleableIds() {
    }
}
