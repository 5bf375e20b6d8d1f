/*
 * Binds TicketActivity's ticket form: two containers, the toolbar, attach and send buttons, four
 * AppCompatEditText inputs and two AppCompatTextViews. Each is located in source by id and
 * returned as its widget class in the constructor. unbind clears nothing.
 */
package co.uk.rennelia.gaydar.support_ticket;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import binding.RequiredViewFinder;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.R;

public class TicketActivity_ViewBinding implements Unbinder {
    public TicketActivity_ViewBinding(TicketActivity target, View source) {
        target.rl_support_container = RequiredViewFinder.findRequiredViewAsType(source, R.id.rl_support_container, "field 'rl_support_container'", RelativeLayout.class);
        target.sv_ticket_scroll = RequiredViewFinder.findRequiredViewAsType(source, R.id.sv_ticket_scroll, "field 'sv_ticket_scroll'", ScrollView.class);
        // mToolbar is looked up by a literal integer id, not an R.id constant, and it is a
        // different number from SupportActivity's toolbar id. The two lines are not
        // interchangeable.
        target.mToolbar = RequiredViewFinder.findRequiredViewAsType(source, 2131363075, "field 'mToolbar'", Toolbar.class);
        target.btnAttach = RequiredViewFinder.findRequiredViewAsType(source, R.id.btnAttach, "field 'btnAttach'", ImageButton.class);
        target.btnSend = RequiredViewFinder.findRequiredViewAsType(source, R.id.btnSend, "field 'btnSend'", Button.class);
        // The username, email, subject and description inputs are requested as AppCompatEditText,
        // so the activity's field types must agree with that class.
        target.et_ticket_username = RequiredViewFinder.findRequiredViewAsType(source, R.id.et_ticket_username, "field 'et_ticket_username'", AppCompatEditText.class);
        target.et_ticket_email = RequiredViewFinder.findRequiredViewAsType(source, R.id.et_ticket_email, "field 'et_ticket_email'", AppCompatEditText.class);
        target.et_ticket_subject = RequiredViewFinder.findRequiredViewAsType(source, R.id.et_ticket_subject, "field 'et_ticket_subject'", AppCompatEditText.class);
        target.et_ticket_description = RequiredViewFinder.findRequiredViewAsType(source, R.id.et_ticket_description, "field 'et_ticket_description'", AppCompatEditText.class);
        // tv_desc_counter and tv_attached_files are requested as AppCompatTextView, not plain
        // TextView. Changing either widget in the layout means changing the class here as well.
        target.tv_desc_counter = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_desc_counter, "field 'tv_desc_counter'", AppCompatTextView.class);
        target.tv_attached_files = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_attached_files, "field 'tv_attached_files'", AppCompatTextView.class);
    }

    /**
     * Empty: the form fields assigned above stay set after unbind.
     */
    @Override
    public void unbind() {
    }
}
