/*
 * Hosts the profile details editing screen. onCreate reads the user id and main media id from the
 * launching intent, puts a ProfileDetailsFragment built from them into the main frame, and
 * attaches a ProfileDetailsPresenter for the same user id. The back button and the up button both
 * go through closeWithAnimation, so leaving the screen plays the same exit animation either way.
 */
package co.uk.rennelia.gaydar.profile_edit;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.Utils;

import app.profile.ProfileDetailsFragment;
import profileedit.ProfileDetailsPresenter;

import common.FragmentNavigator;

public class ProfileEditActivity extends AppCompatActivity
{
    private ProfileDetailsFragment profileEditFragment;
    private String userId;
    private String mainMediaId;

    @Override
    public boolean onSupportNavigateUp()
    {
        closeWithAnimation();
        return true;
    }

    /**
     * Calls the superclass back handling directly, because this class's own onBackPressed routes
     * here and calling it would recurse.
     */
    public void closeWithAnimation()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_out_left_exit, R.anim.slide_out_right_exit);
    }

    @Override
    public void onBackPressed()
    {
        closeWithAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_edit);

        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
        Utils.setupWindow(getWindow());

        userId = getIntent().getStringExtra("userId");
        mainMediaId = getIntent().getStringExtra("mainMediaId");

        profileEditFragment = ProfileDetailsFragment.newInstance(userId, mainMediaId);

        FragmentNavigator.showFragment(
                getSupportFragmentManager(), profileEditFragment, R.id.fl_MainFrame
        );

        new ProfileDetailsPresenter(profileEditFragment, userId);
    }

    @Override
    protected void onDestroy()
    {
        // Drops the fragment reference so the destroyed activity no longer holds it.
        profileEditFragment = null;

        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        // Update Application's current activity
        GaydarApp.setCurrentActivity(this);
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
