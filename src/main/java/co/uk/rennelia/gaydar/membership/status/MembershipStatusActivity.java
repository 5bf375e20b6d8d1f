/*
 * Shows a SubscriptionFragment inside fl_MainFrame, with slide animations on entry and on exit.
 * The back button, the up action and the system back key all end in onBackPressed, which finishes
 * through the superclass and then plays the exit slide. onDestroy drops the binding, while the
 * fragment reference is kept.
 */
package co.uk.rennelia.gaydar.membership.status;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.Utils;

import app.databinding.MembershipStatusBinding;

import app.subscription.ui.SubscriptionFragment;

import common.FragmentNavigator;

public class MembershipStatusActivity extends AppCompatActivity {

    private MembershipStatusBinding binding;
    private SubscriptionFragment membershipFragment;

    /**
     * Click handler for backButton. It goes through onSupportNavigateUp so that every back path
     * shares one exit animation.
     */
    private void onBackClicked(View v) {
        onSupportNavigateUp();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after super.onBackPressed, so the exit slide replaces the default close
        // animation.
        overridePendingTransition(R.anim.slide_out_left_exit, R.anim.slide_out_right_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = MembershipStatusBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);

        Utils.setupWindow(getWindow());

        binding.backButton.setOnClickListener(this::onBackClicked);

        membershipFragment = SubscriptionFragment.newInstance();
        // The fragment manager is asked to keep this fragment instance across configuration
        // changes.
        membershipFragment.setRetainInstance(true);
        FragmentNavigator.showFragment(getSupportFragmentManager(), membershipFragment, R.id.fl_MainFrame);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view binding is released once the activity is gone, so the activity no longer holds
        // its views.
        binding = null;
    }
}
