/*
 * Gives three ids from the generated R.id class fixed constant names that other code can
 * reference.
 */
package ui.resources;

import co.uk.rennelia.gaydar.R;

/**
 * View id constants.
 *
 */
public abstract class ViewIds {

    public static final int firstViewId = R.id.button;
    public static final int secondViewId = R.id.message_text;
    public static final int thirdViewId = R.id.model_image;
}
