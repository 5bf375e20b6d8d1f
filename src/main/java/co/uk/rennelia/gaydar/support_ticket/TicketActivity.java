/*
 * Collects a support ticket (username, email, subject and a description of at least 50 characters)
 * and hands it to a TicketPresenter to send. The send button runs submitTicket, which checks every
 * field, marks errors on the inputs and, only when all pass, appends device details and calls
 * getPresenter().sendTicket. The presenter is created lazily or injected through bindPresenter,
 * and it reports back through showMessage and resetForm. A global layout listener scrolls the form
 * when the on-screen keyboard appears and is removed in onDestroy.
 */
package co.uk.rennelia.gaydar.support_ticket;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import app.databinding.TicketBinding;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.models.SupportTicket;
import co.uk.rennelia.gaydar.utils.Utils;

import ticket.TicketPresenter;
import ticket.TicketPresenterImpl;
import ticket.TicketView;

import co.uk.rennelia.gaydar.utils.ResourceUtils;

public class TicketActivity extends AppCompatActivity implements TicketView, View.OnClickListener {
    private TicketPresenter presenter;
    private TicketBinding binding;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = TicketBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Sets the enter animation; the matching exit animation is set in onBackPressed.
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);

        setSupportActionBar(binding.toolbar.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        }
        // The listener is kept in a field because removal needs the same instance, and a new
        // method reference would not match it.
        binding.ticketLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = this::scrollOnKeyboardShow);

        setupViews();
    }
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.ticketLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Runs on every layout pass. heightDiff is the part of the root view outside the visible
     * frame: with a 2000 px root and a visible frame from 0 to 1200, heightDiff is 800, which is
     * above the threshold, so the scroll view moves down by the counter's Y position.
     */
    private void scrollOnKeyboardShow() {
        Rect r = new Rect();
        binding.ticketLayout.getWindowVisibleDisplayFrame(r);//r will be populated with the coordinates of your view that area still visible.
        int heightDiff = binding.ticketLayout.getRootView().getHeight() - (r.bottom - r.top);
        if (heightDiff > 260) { // if more than 260 pixels, its probably a keyboard...
            binding.scrollView.smoothScrollBy(0, (int) binding.descriptionCounter.getY());
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    /**
     * Clears only subject and description and resets the counter; username and email are kept.
     */
    private void clearFields() {
        try {
            binding.subjectInput.setText("");
            binding.descriptionInput.setText("");
            updateCounter(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Toast toast;

    /**
     * Cancels the previous toast so a new message replaces it instead of waiting in a queue.
     */
    private void showToast(int messageId) {
        try {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(this, messageId, Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns true for a null field, null text or text that Utils.isEmpty rejects. As a side
     * effect it sets or clears the field's required error, except when the field is null.
     */
    public boolean isEmpty(AppCompatEditText editText) {
        boolean isEmpty = true;
        if (editText != null) {
            if (editText.getText() != null && !Utils.isEmpty(editText.getText().toString())) {
                editText.setError(null);
                isEmpty = false;
            } else {
                editText.setError(getText(R.string.error_field_required));
            }
        }
        return isEmpty;
    }
    /**
     * Returns the field's text, or an empty string for a null field or empty text.
     */
    public String getFieldText(AppCompatEditText editText) {
        return editText != null && editText.getText() != null && !Utils.isEmpty(editText.getText().toString()) ? editText.getText().toString() : "";
    }
    /**
     * Creates the default presenter on first use, unless one was already set through bindPresenter
     * or setPresenter.
     */
    public TicketPresenter getPresenter() {
        if (presenter == null) {
            presenter = new TicketPresenterImpl(this);
        }

        return presenter;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(R.anim.slide_out_left_exit, R.anim.slide_out_right_exit);
    }
    public String buildDeviceInfo(String profileName) {
        StringBuilder builder = new StringBuilder();
        // Added after the user's description, so it begins with a blank line. It lists the device
        // model, SDK level, app name with a fixed version string, and the given profile name.
        builder.append("\n\n").append(getString(R.string.support_device)).append(": ").append(android.os.Build.MODEL).append(" - SDK: (").append(android.os.Build.VERSION.SDK_INT).append(")\n").append(getString(R.string.support_app_version)).append(" (").append(getString(R.string.app_name)).append("): ").append("4.0.67").append("\n").append(getString(R.string.support_profile_name)).append(": ").append(profileName).append("\n\n");

        return builder.toString();
    }
    public void submitTicket() {
        // Every field is checked with no short-circuit, so all invalid inputs show their errors at
        // once; a failing field gives an empty string.
        String username = isEmpty(binding.usernameInput) ? "" : getFieldText(binding.usernameInput);
        String email = isValidEmail(binding.emailInput) ? getFieldText(binding.emailInput) : "";

        String subject = isEmpty(binding.subjectInput) ? "" : getFieldText(binding.subjectInput);
        String description = isEmpty(binding.descriptionInput) ? "" : getFieldText(binding.descriptionInput);
        // An empty field or a description under 50 characters ends the submit with no message. For
        // example, a 49-character description is rejected, and because it is non-empty it shows no
        // field error, only the red counter.
        if (Utils.isEmpty(username) || Utils.isEmpty(email) || Utils.isEmpty(subject) || Utils.isEmpty(description) || (description.length() < 50)) {
            return;
        }

        // The 50-character check above counts only the user's text, before the device info is
        // added.
        description += buildDeviceInfo(username);

        SupportTicket ticket = new SupportTicket(username, email, subject, description);
        getPresenter().sendTicket(ticket);
    }
    public void setupViews() {

        binding.toolbar.attachButton.setOnClickListener(this);
        binding.toolbar.sendButton.setOnClickListener(this);
        updateCounter(0);
        // The counter follows every edit; onTextChanged gives the length of the whole new text.
        binding.descriptionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateCounter(charSequence.length());
            }
        });
        binding.usernameInput.setText(GaydarApp.getUserRegion());
        binding.emailInput.setText(GaydarApp.getUserAlias());
    }

    public boolean isValidEmail(AppCompatEditText editText) {
        // isEmpty runs first, so an empty field gets the required error. Only non-empty text is
        // matched against the platform email pattern, and a mismatch replaces that error with the
        // invalid-email error.
        boolean isEmpty = isEmpty(editText);
        boolean valid = false;
        if (!isEmpty) {
            if (Patterns.EMAIL_ADDRESS.matcher(editText.getText()).matches()) {
                editText.setError(null);
                valid = true;
            } else {
                editText.setError(getText(R.string.error_invalid_email));
            }
        }

        return valid;
    }

    public boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Accepts an untyped presenter and casts it, so any object that is not a TicketPresenter
     * throws ClassCastException.
     */
    @Override
    public void bindPresenter(Object presenter) {
        setPresenter((TicketPresenter) presenter);
    }
    public void setPresenter(TicketPresenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public void showMessage(int messageId) {
        // The toast is posted to the UI thread, so this method can be called from any thread.
        // Nothing is shown once the activity is finishing.
        if (isAlive()) {
            runOnUiThread(() -> showToast(messageId));
        }
    }

    @Override
    public void resetForm() {
        if (isAlive()) {
            // The clear is posted, not run at once, so it runs after the current message on the
            // calling thread's looper.
            new Handler().post(this::clearFields);
        }
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.toolbarBtnAttach) {
            // The attach button does nothing.
        } else if (id == R.id.toolbarBtnSend) {
            submitTicket();
        }
    }
    public void updateCounter(int length) {
        // Shows the current length against the fixed minimum of 50. Colour: 0 uses the normal
        // colour, 1 to 49 is red (30 characters, for example), and 50 or more is normal again.
        binding.descriptionCounter.setText(getString(R.string.label_desc_counter, length, 50));
        if (length == 0) {
            binding.descriptionCounter.setTextColor(ResourceUtils.getColor(getBaseContext(), R.color.text_color_primary_light));
        } else if (length < 50) {
            binding.descriptionCounter.setTextColor(ResourceUtils.getColor(getBaseContext(), R.color.red_500));
        } else {
            binding.descriptionCounter.setTextColor(ResourceUtils.getColor(getBaseContext(), R.color.text_color_primary_light));
        }
    }
}
