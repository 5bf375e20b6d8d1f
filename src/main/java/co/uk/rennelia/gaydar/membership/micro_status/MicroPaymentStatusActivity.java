/*
 * Shows a CalbedexFragment inside fl_MainFrame, with slide animations on entry and on exit. The
 * on-screen back button, the toolbar up action and the system back key all end in onBackPressed.
 * That method finishes through the superclass and then applies the exit slide, so every way out of
 * the screen looks the same.
 */
package co.uk.rennelia.gaydar.membership.micro_status;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.Utils;

import app.databinding.MicroPaymentStatusBinding2;

import app.calbedex.CalbedexFragment;

import common.FragmentNavigator;

public class MicroPaymentStatusActivity extends AppCompatActivity {

    private MicroPaymentStatusBinding2 binding;
    private CalbedexFragment statusFragment;

    /**
     * Click handler for backButton. It goes through onSupportNavigateUp so this path ends in the
     * same onBackPressed as the other back paths.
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
        // This runs after super, so the exit slide replaces the default close animation for the
        // activity that is finishing.
        overridePendingTransition(R.anim.slide_out_left_exit, R.anim.slide_out_right_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = MicroPaymentStatusBinding2.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // This comes right after setContentView, so the slide-in animations apply to the activity
        // as it opens.
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);

        Utils.setupWindow(getWindow());

        binding.backButton.setOnClickListener(this::onBackClicked);

        statusFragment = CalbedexFragment.newInstance();
        // Asks the fragment manager to keep this fragment instance across configuration changes
        // instead of rebuilding it.
        statusFragment.setRetainInstance(true);
        FragmentNavigator.showFragment(getSupportFragmentManager(), statusFragment, R.id.fl_MainFrame);
    }
}
