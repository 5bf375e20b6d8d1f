/*
 * Binds BlockedListActivity's toolbar and toolbar title to the activity's fields by looking each
 * view up by id in the given root view; the toolbar id is passed as a literal number rather than
 * an R constant.
 */
package co.uk.rennelia.gaydar.blocked_list;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.R;

import m2.RequiredViewFinder;

public class BlockedListActivity_ViewBinding implements Unbinder {

    public BlockedListActivity_ViewBinding(BlockedListActivity target, View source) {
        target.mToolbar = RequiredViewFinder.findRequiredViewAsType(source, 2131363071, "field 'mToolbar'", Toolbar.class);
        target.tvToolbarTitle = RequiredViewFinder.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", TextView.class);
    }

    @Override
    public void unbind() {
    }

}
