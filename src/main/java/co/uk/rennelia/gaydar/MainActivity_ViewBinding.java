/*
 * Binds MainActivity's toolbar, drawer menu icon, drawer badge, profile image and bottom
 * navigation bar to the activity's fields by looking each view up by id in the given root view.
 */
package co.uk.rennelia.gaydar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import de.hdodenhof.circleimageview.CircleImageView;

import m2.RequiredViewFinder;

public class MainActivity_ViewBinding implements Unbinder {

    /**
     * Each lookup reads a view from source by resource id, casts it to the given class and assigns
     * it to the target field; the quoted string names that field.
     */
    public MainActivity_ViewBinding(MainActivity target, View source) {
        target.mToolbar = RequiredViewFinder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.nav_drawer_menu = RequiredViewFinder.findRequiredViewAsType(source, R.id.nav_drawer_menu, "field 'nav_drawer_menu'", ImageView.class);
        target.nav_drawer_menu_badge = RequiredViewFinder.findRequiredViewAsType(source, R.id.nav_drawer_menu_badge, "field 'nav_drawer_menu_badge'", TextView.class);
        target.civ_profile = RequiredViewFinder.findRequiredViewAsType(source, R.id.civ_profile, "field 'civ_profile'", CircleImageView.class);
        target.bottom_navigation = RequiredViewFinder.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottom_navigation'", BottomNavigationView.class);
    }

    /**
     * No fields are released here, so the target keeps its view references.
     */
    @Override
    public void unbind() {
    }

}
