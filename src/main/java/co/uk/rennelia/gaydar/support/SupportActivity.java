/*
 * Shows the support screen: a toolbar with an up arrow, a rate-the-app row that expands to show
 * three rating choices, and rows and icons that open help, a support ticket form, the privacy and
 * terms pages, and external social pages. onClick is the one dispatcher for every view registered
 * in onCreate. Picking a rating sets the app-wide GaydarApp.setSessionReady flag, logs an
 * analytics event for poor and great, shows a follow-up dialog and refreshes the row.
 * updateRatingUi reads that flag in onCreate and onResume, so the row keeps its thanked state when
 * the screen is shown again.
 */
package co.uk.rennelia.gaydar.support;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import analytics.Analytics;

import app.databinding.SupportBinding;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.support_ticket.TicketActivity;
import co.uk.rennelia.gaydar.utils.Utils;
import co.uk.rennelia.gaydar.utils.WebActivity;

import androidx.core.view.ViewCompat;

import co.uk.rennelia.gaydar.utils.ResourceUtils;

public class SupportActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Negative-button handler for the rating dialog; it only closes the dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    // choice: 0 = neutral, 1 = poor (contact support), 2 = great (rate on the store)
    private void onRatingChoice(int choice, DialogInterface dialog, int which) {
        // Called only from the dialog's positive button. Poor and great were already logged on
        // click, so only neutral gets its event here. The dialog is closed after any choice,
        // including an unknown value.
        if (choice == 0) {
            Analytics.logEvent("rated_neutral", "rating");
        } else if (choice == 1) {
            openTicket();
        } else if (choice == 2) {
            openPlayStore();
        }
        dialog.dismiss();
    }

    /**
     * Sends the toolbar up arrow through onBackPressed so it plays the same exit animation;
     * returning true marks the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be inflated and set as content before any binding field below is used.
        binding = SupportBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Utils.setupWindow(getWindow());
        setSupportActionBar(binding.toolbar.toolbar);
        // The toolbar title is set only when an action bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            binding.toolbar.title.setText(getString(R.string.menu_support));
        }
        // All these views share this activity as listener and onClick tells them apart by view id,
        // so a new clickable view needs both a listener here and a branch there.
        binding.supportRate.setOnClickListener(this);
        binding.ratePoorIcon.setOnClickListener(this);
        binding.rateNeutralIcon.setOnClickListener(this);
        binding.rateGreatIcon.setOnClickListener(this);

        binding.ratePoorLabel.setOnClickListener(this);
        binding.rateNeutralLabel.setOnClickListener(this);
        binding.rateGreatLabel.setOnClickListener(this);

        binding.supportFaq.setOnClickListener(this);
        binding.supportContact.setOnClickListener(this);
        binding.supportPrivacy.setOnClickListener(this);
        binding.supportTerms.setOnClickListener(this);

        binding.facebookIcon.setOnClickListener(this);
        binding.twitterIcon.setOnClickListener(this);
        binding.instagramIcon.setOnClickListener(this);
        binding.youtubeIcon.setOnClickListener(this);

        // Applies the rated or unrated look before the first frame is drawn.
        updateRatingUi();
    }
    private SupportBinding binding;

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the shared flag again, because it lives outside this activity and can change while
        // another screen is on top.
        updateRatingUi();

    }

    /**
     * Accepts null: a missing view counts as not visible.
     */
    public boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public void openPlayStore() {
        // Tries the store app's market: link first; if no app handles it, the same listing opens
        // as a web page through openUrl.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException unused) {
            openUrl("http://play.google.com/store/apps/details?id=" + getPackageName());
        }
    }

    public void openTicket() {
        // Does nothing if the activity is finishing or destroyed.
        if (isAlive()) {
            Intent intent = new Intent(this, TicketActivity.class);
            // FLAG_ACTIVITY_SINGLE_TOP | FLAG_ACTIVITY_REORDER_TO_FRONT
            intent.addFlags(537001984);
            startActivity(intent);
        }
    }

    public void updateRatingUi() {
        if (isAlive()) {
            // Once any rating has been picked, the flag is true: the prompt collapses, the row
            // stops responding and shows a thank-you text. Otherwise the row gets back its
            // clickable rate-the-app state.
            if (GaydarApp.getSessionReady()) {
                hideRatingPrompt();
                binding.supportRate.setClickable(false);
                binding.rateArrow.setVisibility(View.GONE);
                binding.rateAppLabel.setText(R.string.rating_thank_feedback);
                return;
            }
            binding.supportRate.setClickable(true);
            binding.rateArrow.setVisibility(View.VISIBLE);
            binding.rateAppLabel.setText(R.string.lbl_rate_the_app);
        }
    }

    /**
     * i is the string resource for the message; choice is passed through to onRatingChoice (0
     * neutral, 1 poor, 2 great).
     */
    public void showRatingDialog(int i, final int choice) {
        if (isAlive()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.rating_thank_feedback));
            builder.setMessage(getString(i));
            builder.setNegativeButton(R.string.action_not_now, (dialog, which) ->
                    dismissDialog(dialog, which));
            builder.setPositiveButton(R.string.action_sure, (dialog, which) ->
                    onRatingChoice(choice, dialog, which));
            AlertDialog alert = builder.create();
            // Both cancel paths are off, so the dialog closes only through its two buttons.
            alert.setCancelable(false);
            alert.setCanceledOnTouchOutside(false);
            alert.show();
            // The message view exists only after show(), so the lookup and the gravity change must
            // come after that call.
            TextView textView = alert.findViewById(android.R.id.message);
            if (textView != null) {
                textView.setGravity(17);
            }
        }
    }
    public void hideRatingPrompt() {
        // Rotates the arrow back and collapses the container only while it is open, so a second
        // call does nothing.
        if (isVisible(binding.rateUsContainer)) {
            ViewCompat.animate(binding.rateArrow).rotation(0).start();
            ResourceUtils.collapse(binding.rateUsContainer);
        }
    }

    public void openUrl(String url) {
        try {
            // Empty URLs and a dying activity are ignored. Any failure, such as no app handling
            // the link, is printed and swallowed, so callers need no try block.
            if (isAlive() && !Utils.isEmpty(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openWebPage(String url) {
        // WebActivity gets the enum constant's name, not a URL, under the ARG_ACTION extra.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("ARG_ACTION", url);
        startActivity(intent);
    }
    @Override
    public void onBackPressed() {
        // The transition is set after super has finished the activity so it replaces the default
        // exit animation.
        super.onBackPressed();

        overridePendingTransition(R.anim.slide_out_left_exit, R.anim.slide_out_right_exit);
    }
    /**
     * Guard used before starting activities, showing dialogs or changing views.
     */
    public boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The rate row toggles its container: when closed, the arrow turns to 90 degrees and the
        // container expands; when open, the arrow goes back to 0 and it collapses.
        if (id == R.id.rl_support_rate) {
            if (isVisible(binding.rateUsContainer)) {
                ViewCompat.animate(binding.rateArrow).rotation(0f).start();
                ResourceUtils.collapse(binding.rateUsContainer);
            } else {
                ViewCompat.animate(binding.rateArrow).rotation(90f).start();
                ResourceUtils.expand(binding.rateUsContainer);
            }
        } else if (id == R.id.rl_support_faq) {
            openUrl("https://help.exampleapp.example");
        } else if (id == R.id.rl_support_contact) {
            openTicket();
        } else if (id == R.id.rl_support_privacy) {
            openWebPage(WebActivity.WebSite.PRIVACY.name());
        } else if (id == R.id.rl_support_terms) {
            openWebPage(WebActivity.WebSite.TC.name());
        } else if (id == R.id.iv_facebook) {
            openUrl("https://www.facebook.com/exampleapp");
        } else if (id == R.id.iv_instagram) {
            openUrl("https://www.instagram.com/exampleapp/");
        } else if (id == R.id.iv_twitter) {
            openUrl("https://mobile.twitter.com/exampleapp");
        } else if (id == R.id.iv_youtube) {
            openUrl("https://m.youtube.com/channel/UC0000000000000000000000");
        } else if (id == R.id.iv_rate_great || id == R.id.tv_rate_great) {
            // Each rating, whether icon or label, first sets the shared flag and then shows its
            // dialog and refreshes the row. Because the flag is already set, updateRatingUi
            // collapses the prompt behind the dialog. Neutral logs nothing at this point.
            GaydarApp.setSessionReady(true);
            Analytics.logEvent("rated_great", "rating");
            showRatingDialog(R.string.hint_rating_great, 2);
            updateRatingUi();
        } else if (id == R.id.iv_rate_neutral || id == R.id.tv_rate_neutral) {
            GaydarApp.setSessionReady(true);
            showRatingDialog(R.string.hint_rating_neutral, 0);
            updateRatingUi();
        } else if (id == R.id.iv_rate_poor || id == R.id.tv_rate_poor) {
            GaydarApp.setSessionReady(true);
            Analytics.logEvent("rated_poor", "rating");
            showRatingDialog(R.string.hint_rating_poor, 1);
            updateRatingUi();
        }
    }
}
