/*
 * Shows a member's subscription status and sends them to the right place to manage it. The
 * fragment is the view of a presenter that is created lazily or injected, started on every resume
 * and stopped on stop. Through onSubscriptionLoaded, a method of that view interface, each
 * non-null subscription is merged with the one already held by type rank, and the hint text,
 * manage button and expiry line are redrawn from the result. The manage button's click target
 * depends on the subscription type, while the support button opens the ticket screen. All views
 * are bound in onCreateView, so view updates need the view to exist first.
 */
package co.uk.rennelia.gaydar.membership.status;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.models.GSubscription;
import co.uk.rennelia.gaydar.support_ticket.TicketActivity;
import co.uk.rennelia.gaydar.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MembershipStatusFragment extends Fragment implements MembershipStatusView
{
    /**
     * Pages opened by openMembershipWeb, openGoogleSubscriptions and openAppleSubscriptions
     * respectively; each is handed to an ACTION_VIEW intent, so the system picks the app that
     * opens it.
     */
    private static final String STRIPE_MANAGE_SUB_URL = "https://www.dating-app.example/membership";
    private static final String ANDROID_MANAGE_SUB_URL = "https://play.google.com/store/account/subscriptions?package=co.uk.rennelia.gaydar";
    private static final String IOS_MANAGE_SUB_URL = "https://support.apple.com/en-us/HT202039";

    /**
     * Set either by setPresenter or on the first call to getPresenter; the lifecycle methods go
     * through getPresenter, so they never see it null.
     */
    private MembershipStatusPresenter presenter;

    // UI references.
    @BindView(R.id.status_title) protected TextView status_title;
    @BindView(R.id.status_unlimited_browsing) protected TextView status_unlimited_browsing;
    @BindView(R.id.status_profile_view) protected TextView status_profile_view;
    @BindView(R.id.status_filtering_tool) protected TextView status_filtering_tool;
    @BindView(R.id.status_ad_free) protected TextView status_ad_free;
    @BindView(R.id.status_pictures) protected TextView status_pictures;
    @BindView(R.id.status_incognito) protected TextView status_incognito;
    @BindView(R.id.status_read_receipts) protected TextView status_read_receipts;
    @BindView(R.id.status_adult) protected TextView status_adult;
    @BindView(R.id.status_expire_date) protected TextView status_expire_date;
    @BindView(R.id.modify_membership_hint) protected TextView modify_membership_hint;
    @BindView(R.id.btn_manage_sub) protected Button btn_manage_sub;
    @BindView(R.id.btn_support) protected Button btn_support;

    /**
     * Subscription currently shown; null until the first non-null load, then replaced only by
     * pickPreferredSubscription's choice, so it persists for the life of this fragment instance.
     */
    private GSubscription subscription;

    /**
     * Takes no arguments and puts nothing in a Bundle, so the fragment depends only on what its
     * presenter loads.
     */
    public static MembershipStatusFragment newInstance()
    {
        return new MembershipStatusFragment();
    }

    /**
     * With support membership the hint is modify_membership_text_2 formatted with
     * GaydarApp.getMembershipHintDetail(); otherwise it is the fixed modify_membership_text_1.
     */
    @Override
    public void showModifyHint()
    {
        // the manage button stays hidden, only the hint is shown
        if (GaydarApp.isSupportMembership())
        {
            btn_manage_sub.setVisibility(View.GONE);
            modify_membership_hint.setText(getString(R.string.modify_membership_text_2, GaydarApp.getMembershipHintDetail()));
        }else{
            modify_membership_hint.setText(R.string.modify_membership_text_1);
            btn_manage_sub.setVisibility(View.GONE);
        }
    }

    /**
     * True only while the fragment is added and not detached, and its activity exists and is
     * neither finishing nor destroyed; getActivity() is checked for null first, so the later calls
     * on it cannot hit a null activity.
     */
    public boolean isFragmentActive()
    {
        return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed() && !isDetached() && isAdded();
    }

    /**
     * A null sub is ignored, leaving the current display untouched. The first sub is stored as is;
     * later ones are compared with the stored one, so repeated loads can only move to a
     * better-ranked type or, at equal rank, to the newest. Both views are then redrawn from the
     * stored value, not from sub.
     */
    @Override
    public void onSubscriptionLoaded(GSubscription sub)
    {
        if (sub != null)
        {
            if (subscription == null)
            {
                subscription = sub;
            } else
            {
                subscription = pickPreferredSubscription(subscription, sub);
            }
            updateManageButton(subscription);
            updateExpiryDate(subscription);
        }
    }

    /**
     * Returns an empty string when parsing fails, including for a null input, because every
     * exception is caught and only logged; callers then show the end-date message with a blank
     * date.
     */
    public String formatExpiryDate(String expire_date)
    {
        String result = "";
        try
        {
            // The input has no zone, so this first parse reads it in the device's default zone;
            // formatting it back in the same zone just below reproduces the same wall-clock text.
            SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date parsed = sourceFormat.parse(expire_date);

            SimpleDateFormat dateFormatMock = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss a");
            expire_date = dateFormatMock.format(parsed);

            dateFormatMock = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss a");
            // Reparsing that text in UTC turns the same wall-clock value into a UTC instant, so
            // the net effect of these three steps is that the input is taken as UTC. For example,
            // an input time of 14:00:00 comes out as 15:00 on a device one hour ahead of UTC.
            dateFormatMock.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = dateFormatMock.parse(expire_date);


            // Formatting to day-month-year text in the default zone and parsing it straight back
            // with the same pattern and zone yields the same instant to the second, so date still
            // marks the UTC moment found above.
            SimpleDateFormat destFormat = new SimpleDateFormat("dd-M-yyyy HH:mm:ss a", Locale.getDefault());
            destFormat.setTimeZone(TimeZone.getDefault());
            String convertedTime = destFormat.format(date);

            dateFormatMock = new SimpleDateFormat("dd-M-yyyy HH:mm:ss a", Locale.getDefault());
            dateFormatMock.setTimeZone(TimeZone.getDefault());
            date = dateFormatMock.parse(convertedTime);

            // The final text uses the locale's medium date and medium time styles, joined by the
            // literal word at.
            String date_part = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
            String time_part = DateFormat.getTimeInstance(DateFormat.MEDIUM).format(date);
            result = date_part + " at " + time_part;

        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * A presenter injected through setPresenter before onResume is kept; otherwise one
     * MembershipStatusPresenterImpl bound to this fragment is made on first use and reused.
     */
    public MembershipStatusPresenter getPresenter()
    {
        if (presenter == null)
            presenter = new MembershipStatusPresenterImpl(this);
        return presenter;
    }

    // Android subscriptions win over iOS, iOS over Stripe; otherwise the newer one is taken
    public GSubscription pickPreferredSubscription(GSubscription cachedSubscription, GSubscription subscription)
    {
        // Any type other than the three named, such as Support, ranks below all of them; each pair
        // of checks returns the side holding a tier the other lacks. Example: cached Support with
        // new Stripe skips the Android and IOS pairs, then the second Stripe check returns the new
        // one. Both arguments must be non-null, as getType is called on each.
        if (GSubscription.SubType.Android.toString().equals(cachedSubscription.getType()) &&
                !GSubscription.SubType.Android.toString().equals(subscription.getType()))
            return cachedSubscription;
        if (GSubscription.SubType.Android.toString().equals(subscription.getType()) &&
                !GSubscription.SubType.Android.toString().equals(cachedSubscription.getType()))
            return subscription;


        if (GSubscription.SubType.IOS.toString().equals(cachedSubscription.getType()) &&
                !GSubscription.SubType.IOS.toString().equals(subscription.getType()))
            return cachedSubscription;
        if (GSubscription.SubType.IOS.toString().equals(subscription.getType()) &&
                !GSubscription.SubType.IOS.toString().equals(cachedSubscription.getType()))
            return subscription;

        if (GSubscription.SubType.Stripe.toString().equals(cachedSubscription.getType()) &&
                !GSubscription.SubType.Stripe.toString().equals(subscription.getType()))
            return cachedSubscription;
        if (GSubscription.SubType.Stripe.toString().equals(subscription.getType()) &&
                !GSubscription.SubType.Stripe.toString().equals(cachedSubscription.getType()))
            return subscription;
        // Reached when both share a type or neither has any of the three, so the second argument
        // wins.
        return subscription;
    }

    /**
     * If no installed app can handle the view intent, ActivityNotFoundException is caught and only
     * logged, so the click has no visible effect; the two methods below behave the same way.
     */
    public void openAppleSubscriptions()
    {
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(IOS_MANAGE_SUB_URL)));
        } catch (ActivityNotFoundException ex)
        {
            ex.printStackTrace();
        }
    }

    public void openGoogleSubscriptions()
    {
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ANDROID_MANAGE_SUB_URL)));
        } catch (ActivityNotFoundException ex)
        {
            ex.printStackTrace();
        }
    }

    public void openMembershipWeb()
    {
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STRIPE_MANAGE_SUB_URL)));
        } catch (ActivityNotFoundException ex)
        {
            ex.printStackTrace();
        }
    }

    public void openSupportTicket()
    {
        // Returns early while detached or while the activity is closing, since getActivity() could
        // then be null when building the intent.
        if (!isFragmentActive())
            return;
        Intent intent = new Intent(getActivity(), TicketActivity.class);
        // SINGLE_TOP with REORDER_TO_FRONT brings an existing TicketActivity in the task to the
        // front instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    public void setPresenter(MembershipStatusPresenter presenter)
    {
        this.presenter = presenter;
    }

    public void updateExpiryDate(GSubscription sub)
    {
        // A null subscription or an empty expiry string clears the line rather than showing the
        // end-date message with no date.
        if (sub == null || Utils.isEmpty(sub.getExpireDate()))
        {
            status_expire_date.setText("");
            return;
        }
        status_expire_date.setText(getString(R.string.membership_status_end_date_msg, formatExpiryDate(sub.getExpireDate())));
    }

    /**
     * sub must be non-null. Each matched type replaces the button's click listener, so the button
     * opens the page for the type last shown; a type matching none of the four branches leaves the
     * hint, visibility and listener as they were.
     */
    public void updateManageButton(GSubscription sub)
    {
        if (GSubscription.SubType.Android.toString().equals(sub.getType()))
        {
            modify_membership_hint.setText(R.string.modify_membership_msg_google);
            btn_manage_sub.setVisibility(View.VISIBLE);
            btn_manage_sub.setOnClickListener(this::onManageGoogleClick);
        } else if (GSubscription.SubType.IOS.toString().equals(sub.getType()))
        {
            modify_membership_hint.setText(R.string.modify_membership_msg_apple);
            btn_manage_sub.setVisibility(View.VISIBLE);
            btn_manage_sub.setOnClickListener(this::onManageAppleClick);
        } else if (GSubscription.SubType.Stripe.toString().equals(sub.getType()))
        {
            modify_membership_hint.setText(R.string.modify_membership_msg_stripe);
            btn_manage_sub.setVisibility(View.VISIBLE);
            btn_manage_sub.setOnClickListener(this::onManageStripeClick);
        } else if (GSubscription.SubType.Support.toString().equals(sub.getType()))
        {
            modify_membership_hint.setText(R.string.modify_membership_text_1);
            btn_manage_sub.setVisibility(View.GONE);
        }
    }

    /**
     * Read from the session once per view creation, from onCreateView; users without membership
     * see gaydar_status, members see membership_status.
     */
    public void updateStatusTitle()
    {
        if (!GaydarApp.getSession().hasMembership())
            status_title.setText(R.string.gaydar_status);
        else
            status_title.setText(R.string.membership_status);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_membership_status, container, false);
        // Binding must come before the next two calls, which touch status_title and btn_support;
        // before binding those fields are unset.
        ButterKnife.bind(this, view);
        updateStatusTitle();
        btn_support.setOnClickListener(this::onSupportClick);
        return view;
    }

    private void onSupportClick(View view)
    {
        openSupportTicket();
    }

    private void onManageGoogleClick(View view)
    {
        openGoogleSubscriptions();
    }
    private void onManageAppleClick(View view)
    {
        openAppleSubscriptions();
    }
    private void onManageStripeClick(View view)
    {
        openMembershipWeb();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Starts the presenter each time the fragment resumes; the matching stop is in onStop.
        getPresenter().start();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // getPresenter returns the same instance that onResume started, so this stops that one.
        getPresenter().stop();
    }
}
