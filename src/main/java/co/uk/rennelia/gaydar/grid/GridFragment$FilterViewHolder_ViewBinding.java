/*
 * Fills each widget field of a GridFragment.FilterViewHolder from the given source view, one
 * m2.a_2.c call per field, passing the resource ID, a text naming the field and the expected
 * widget class. The IDs are the same ones FilterViewHolder declares in its @BindView annotations.
 */
package co.uk.rennelia.gaydar.grid;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.utils.views.MultiSpinner;

import io.apptik.widget.MultiSlider;

public class GridFragment$FilterViewHolder_ViewBinding implements Unbinder {
    public GridFragment$FilterViewHolder_ViewBinding(final GridFragment.FilterViewHolder target, View source) {
        target.sp_created = m2.a_2.c(source, 2131362614, "field 'sp_created'", Spinner.class);
        target.ms_age = m2.a_2.c(source, 2131362613, "field 'ms_age'", MultiSlider.class);
        target.tv_min_max_age = m2.a_2.c(source, 2131363177, "field 'tv_min_max_age'", TextView.class);
        target.cb_online_now = m2.a_2.c(source, 2131362022, "field 'cb_online_now'", CheckBox.class);
        target.ms_looking_for = m2.a_2.c(source, 2131362618, "field 'ms_looking_for'", MultiSpinner.class);
        target.ms_like_to_meet = m2.a_2.c(source, 2131362617, "field 'ms_like_to_meet'", MultiSpinner.class);
        target.ms_interests = m2.a_2.c(source, 2131362616, "field 'ms_interests'", MultiSpinner.class);
        target.ms_tribes = m2.a_2.c(source, 2131362619, "field 'ms_tribes'", MultiSpinner.class);
        target.ms_in_bedroom = m2.a_2.c(source, 2131362615, "field 'ms_in_bedroom'", MultiSpinner.class);
    }

    /**
     * Nothing is released here, so the holder keeps its widget references until GridFragment drops
     * the holder in onDestroy.
     */
    @Override
    public void unbind() {
    }
}
