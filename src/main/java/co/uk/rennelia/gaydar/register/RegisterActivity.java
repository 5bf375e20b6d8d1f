/*
 * Hosts the registration screen. It reads the Facebook flag and an optional Facebook user from the
 * launching Intent, puts one RegisterFragment in the frame, and builds a RegisterPresenterImpl
 * that wires itself to that fragment. Back and up navigation both leave with the same slide-out
 * animation.
 */
package co.uk.rennelia.gaydar.register;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.models.FbUser;
import co.uk.rennelia.gaydar.utils.Utils;

import common.FragmentNavigator;

/**
 * Register container activity
 * holds one Fragment
 */
public class RegisterActivity extends AppCompatActivity {
    private FbUser user;
    private boolean fromFacebook = false;

    /**
     * Sends the toolbar up arrow through onBackPressed so it gets the same exit animation;
     * returning true marks the event handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Called on back press
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();

        // The exit transition has to be set right after the activity finishes, so it follows
        // super.onBackPressed.
        overridePendingTransition(R.anim.slide_out_left_exit, R.anim.slide_out_right_exit);
    }

    /**
     * Called on create.
     * Sets up views and Fragment
     *
     * @param savedInstanceState - bundled state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);

        Utils.configureWindow(getWindow());

        Intent intent = getIntent();

        // Without the FB_REGISTER extra the screen runs in plain mode, and user stays null unless
        // an FB_USER extra is present.
        fromFacebook = intent.getBooleanExtra("FB_REGISTER", false);
        if(intent.getParcelableExtra("FB_USER") != null){
            user = intent.getParcelableExtra("FB_USER");
        }

        RegisterFragment frag = RegisterFragment.newInstance();
        frag.setRetainInstance(true);
        FragmentNavigator.replaceFragment(getSupportFragmentManager(), frag, R.id.fl_MainFrame);

        // The activity keeps no reference to the presenter. Its constructor calls the fragment's
        // view methods at once, so the fragment is created first.
        new RegisterPresenterImpl(frag, fromFacebook, user);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
