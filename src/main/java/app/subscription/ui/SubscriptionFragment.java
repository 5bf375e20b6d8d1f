/*
 * Shows the user's membership screen: a title chosen from the user's features, a hint and manage
 * button that match the subscription's platform, and its expiry time. The fragment creates its
 * presenter lazily, starts it on each resume and stops it on stop. The presenter sends each
 * qualifying subscription back through showSubscription, or calls showDefault when none qualifies.
 * Subscriptions from successive calls are merged into one kept field by platform priority. Every
 * view update goes through the binding created in onCreateView, so those callbacks need the view
 * to exist.
 */
package app.subscription.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.databinding.FragmentMembershipStatusBinding;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.models.GSubscription;
import co.uk.rennelia.gaydar.models.GSubscription.SubType;
import co.uk.rennelia.gaydar.support_ticket.TicketActivity;
import co.uk.rennelia.gaydar.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SubscriptionFragment extends Fragment implements SubscriptionView {

    private FragmentMembershipStatusBinding binding;
    private SubscriptionPresenter presenter;
    /**
     * Best subscription seen so far on this instance. It is never reset between loads, so a later
     * load is merged with earlier results.
     */
    private GSubscription subscription;

    public static SubscriptionFragment newInstance() {
        return new SubscriptionFragment();
    }

    @Override
    public void showSubscription(GSubscription newSubscription) {

        // A null subscription is ignored and the current display stays as it is.
        if (newSubscription == null) return;
        if (subscription == null) {
            subscription = newSubscription;
        } else {
            // The incoming subscription is passed second, so on a platform tie it replaces the
            // kept one.
            subscription = pickBestSubscription(subscription, newSubscription);
        }

        showManageButton(subscription);
        showExpiry(subscription);
    }

    /**
     * Parses a yyyy-MM-dd'T'HH:mm:ss string, takes its clock fields as UTC time, and renders the
     * result as a medium date and a medium time in the device's zone, joined by " at ". Any
     * failure returns an empty string, including null input, which makes the parse throw.
     */
    public String formatEndDate(String dateString) {

        String outTime = "";

        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            String jobStartTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss a")
                    .format(inputFormat.parse(dateString));
            // Formatting in the default zone and then parsing in UTC keeps the same wall-clock
            // fields but reads them as UTC time.
            SimpleDateFormat timeZoneFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss a");
            timeZoneFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date parsed = timeZoneFormat.parse(jobStartTime);

            SimpleDateFormat localFormat = new SimpleDateFormat("dd-M-yyyy HH:mm:ss a",
                    Locale.getDefault());
            localFormat.setTimeZone(TimeZone.getDefault());
            parsed = localFormat.parse(localFormat.format(parsed));

            DateFormat df = DateFormat.getDateInstance(SimpleDateFormat.MEDIUM);
            DateFormat tf = DateFormat.getTimeInstance(SimpleDateFormat.MEDIUM);

            outTime = df.format(parsed) + " at " + tf.format(parsed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return outTime;
    }

    /**
     * Creates the presenter on first use. Its constructor also registers itself back through
     * setPresenter.
     */
    public SubscriptionPresenter getPresenter() {
        if (presenter == null) {
            presenter = new SubscriptionPresenterImpl(this);
        }
        return presenter;
    }

    /**
     * Ranks by type string: Android beats any other type, then iOS, then a Stripe sub1 beats a
     * non-Stripe sub2. Every other case, including two subscriptions of the same type, returns
     * sub2. For example, sub1 iOS and sub2 Stripe fail both Android checks and return sub1 at the
     * first iOS check.
     */
    public GSubscription pickBestSubscription(GSubscription sub1, GSubscription sub2) {

        // Prefer an Android subscription
        if (SubType.Android.toString().equals(sub1.getType()) &&
                !SubType.Android.toString().equals(sub2.getType())) {
            return sub1;
        }

        if (SubType.Android.toString().equals(sub2.getType()) &&
                !SubType.Android.toString().equals(sub1.getType())) {
            return sub2;
        }

        // Then an iOS subscription
        if (SubType.IOS.toString().equals(sub1.getType()) &&
                !SubType.IOS.toString().equals(sub2.getType())) {
            return sub1;
        }

        if (SubType.IOS.toString().equals(sub2.getType()) &&
                !SubType.IOS.toString().equals(sub1.getType())) {
            return sub2;
        }

        // Then a Stripe subscription
        if (SubType.Stripe.toString().equals(sub1.getType()) &&
                !SubType.Stripe.toString().equals(sub2.getType())) {
            return sub1;
        }

        if (SubType.Stripe.toString().equals(sub2.getType()) &&
                SubType.Stripe.toString().equals(sub1.getType())) {
            return sub2;
        }

        return sub2;
    }

    /**
     * Opens a fixed web page in whichever activity handles ACTION_VIEW. If no such activity
     * exists, the exception is logged and nothing else happens.
     */
    public void openAppleSubscriptions() {
        try {
            startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://support.apple.com/en-us/HT202039")));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern, pointing at the store's subscription page with this app's package name as a
     * query parameter.
     */
    public void openGoogleSubscriptions() {
        try {
            startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/account/subscriptions?package=" +
                                    "co.uk.rennelia.gaydar")));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    public void openMembershipPage() {
        try {
            startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.datingsite.example/membership")));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Launches only when the host activity is alive and the fragment is attached, since
     * startActivity from an unattached fragment throws. The two flags bring an existing ticket
     * screen forward instead of stacking a new one.
     */
    public void openSupportTicket() {
        if (isFragmentActive()) {
            Intent intent = new Intent(getActivity(), TicketActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

    }

    @Override
    public void setPresenter(SubscriptionPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Clears the expiry text when there is no end date. Otherwise it fills the expires_on
     * template, which receives an empty value if formatEndDate fails.
     */
    public void showExpiry(GSubscription subscription) {

        if (subscription == null || Utils.isEmptyValue(subscription.getEndDate())) {
            binding.statusExpireDate.setText("");
        } else {
            binding.statusExpireDate.setText(getString(R.string.expires_on,
                    formatEndDate(subscription.getEndDate())));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The root is not attached to the container here, because the fragment manager adds the
        // returned view itself.
        binding = FragmentMembershipStatusBinding.inflate(inflater,
                container, false);

        // The title depends only on user features, so it is set before any subscription arrives.
        // The manage button's listener is set later by showManageButton.
        showMembershipLabel();

        binding.supportButton.setOnClickListener(this::onContactClick);

        return binding.getRoot();
    }

    /**
     * Called when the Fragment is resumed; starts the presenter.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a new load, and only onStop cancels pending loads through the
        // presenter.
        getPresenter().onStart();
    }

    /**
     * Called when the Fragment isn't visible to the user anymore.  This is
     * generally tied to the Activity being stopped
     */
    @Override
    public void onStop() {
        super.onStop();
        getPresenter().onStop();
    }

    /**
     * Chooses the hint text, button visibility and click target from the type string. A type
     * matching none of the four leaves the views as they were. The subscription must be non-null.
     */
    public void showManageButton(GSubscription subscription) {
        if (SubType.Android.toString().equals(subscription.getType())) {
            binding.modifyMembershipHint.setText(R.string.manage_android_sub);
            binding.manageSubButton.setVisibility(View.VISIBLE);
            binding.manageSubButton.setOnClickListener(this::onGoogleClick);
        } else if (SubType.IOS.toString().equals(subscription.getType())) {
            binding.modifyMembershipHint.setText(R.string.manage_apple_sub);
            binding.manageSubButton.setVisibility(View.VISIBLE);
            binding.manageSubButton.setOnClickListener(this::onAppleClick);
        } else if (SubType.Stripe.toString().equals(subscription.getType())) {
            binding.modifyMembershipHint.setText(R.string.manage_stripe_sub);
            binding.manageSubButton.setVisibility(View.VISIBLE);
            binding.manageSubButton.setOnClickListener(this::onMembershipClick);
        } else if (SubType.Support.toString().equals(subscription.getType())) {
            binding.modifyMembershipHint.setText(R.string.contact_us_to_modify_your_membership);
            binding.manageSubButton.setVisibility(View.GONE);
        }
    }

    public void showMembershipLabel() {
        // Shows the VIP title when the user's features allow hiding upgrades, and the plain member
        // title otherwise.
        if (GaydarApp.getUserFeatures().canHideUpgrades()) {
            binding.statusTitle.setText(R.string.vip);
        } else {
            binding.statusTitle.setText(R.string.member);
        }
    }

    /**
     * Runs when no fetched subscription qualifies. Both branches hide the manage button and differ
     * only in the hint text.
     */
    @Override
    public void showDefault() {
        if (GaydarApp.isOverrideActive()) {
            binding.manageSubButton.setVisibility(View.GONE);
            binding.modifyMembershipHint
                    .setText(getString(R.string.you_have_vip_hotspot_membership, GaydarApp.getHotspotName()));
        } else {
            binding.modifyMembershipHint.setText(R.string.contact_us_to_modify_your_membership);
            binding.manageSubButton.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the host activity exists, is neither finishing nor destroyed, and the
     * fragment is added and not detached.
     */
    public boolean isFragmentActive() {
        return getActivity() != null && !getActivity().isFinishing() &&
                !getActivity().isDestroyed() && !isDetached() && isAdded();
    }

    /**
     * Each click handler is bound as a method reference and only forwards to its open method.
     */
    private void onAppleClick(View v) {
        openAppleSubscriptions();
    }

    private void onContactClick(View v) {
        openSupportTicket();
    }

    private void onGoogleClick(View v) {
        openGoogleSubscriptions();
    }

    private void onMembershipClick(View v) {
        openMembershipPage();
    }
}
