/*
 * VIP upgrade screen. It hosts a MembershipFragment in fl_MainFrame under a custom toolbar whose
 * title text sits in its own view. Each resume registers the activity with GaydarApp, logs a
 * page-view event and calls setVipActive(true) on the fragment. Destroy clears the app-wide active
 * chat user id and drops the binding and fragment references. Up and system back both go through
 * onBackPressed, which plays the exit slide after the superclass finishes.
 */
package co.uk.rennelia.gaydar.membership.payment;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import analytics.Analytics;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.Utils;

import app.databinding.MembershipPaymentBinding;

import app.membership.ui.MembershipFragment;

import common.FragmentNavigator;

public class MembershipPaymentActivity extends AppCompatActivity {

    private MembershipPaymentBinding binding;
    private MembershipFragment paymentFragment;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_out_left_exit, R.anim.slide_out_right_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = MembershipPaymentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);

        Utils.setupWindow(getWindow());

        // The toolbar has to be the support action bar before getSupportActionBar returns it for
        // the settings below.
        setSupportActionBar(binding.membershipToolbar.toolbar);
        binding.membershipToolbar.simpleToolbarTitle.setText(R.string.vip_upgrade);
        // configure the support action bar
        if (getSupportActionBar() != null) {
            // The built-in title is hidden because simpleToolbarTitle already shows the
            // vip_upgrade text, which would otherwise appear twice.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // Turning on the up arrow makes a tap on it call onSupportNavigateUp, which goes
            // through the same back path as the system key.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        paymentFragment = MembershipFragment.newInstance();
        paymentFragment.setRetainInstance(true);
        FragmentNavigator.showFragment(getSupportFragmentManager(), paymentFragment, R.id.fl_MainFrame);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Besides releasing the binding and fragment, destroying this screen resets GaydarApp's
        // active chat user id to null.
        GaydarApp.setActiveChatUserId(null);
        binding = null;
        paymentFragment = null;

    }

    @Override
    protected void onResume() {
        super.onResume();
        GaydarApp.setCurrentActivity(this);
        Analytics.logEvent(this,  "view_membership_page");
        // paymentFragment is assigned in onCreate, which always runs before onResume, and it is
        // set to null only in onDestroy, so it is non-null here.
        paymentFragment.setVipActive(true);
    }
}
