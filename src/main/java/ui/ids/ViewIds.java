/*
 * Exposes the image_view resource id as one shared constant.
 */
package ui.ids;

import co.uk.rennelia.gaydar.R;

public abstract class ViewIds {

    public static final int viewId = R.id.image_view;
}
