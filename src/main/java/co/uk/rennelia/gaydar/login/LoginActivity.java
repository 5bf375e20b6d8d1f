/*
 * Hosts the login fragment and wires it to a LoginPresenter, passing along a user name and
 * password that may arrive as intent extras. The credentials are kept in static fields, so they
 * outlive this activity instance and can be read through the static getters.
 */
package co.uk.rennelia.gaydar.login;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import login.LoginPresenter;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.Utils;

import common.FragmentNavigator;

public class LoginActivity extends AppCompatActivity {


    /**
     * Static, so values persist across activity instances in the same process until a later intent
     * overwrites them.
     */
    protected static String userName;
    protected static String userPass;

    public static String getUserPass() {
        return userPass;
    }

    public static String getUserName() {
        return userName;
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
        Utils.configureWindow(getWindow());

        final Intent intent = getIntent();
        // Each value is replaced only when its extra is present, so a launch without extras keeps
        // the previously stored credentials.
        if (intent.getStringExtra("USER_NAME") != null) {
            userName = intent.getStringExtra("USER_NAME");
        }
        if (intent.getStringExtra("USER_PASS") != null) {
            userPass = intent.getStringExtra("USER_PASS");
        }

        // After recreation the fragment manager already holds the fragment, so it is reused
        // instead of being added twice.
        LoginFragment loginFragment =
                (LoginFragment) getSupportFragmentManager().findFragmentById(R.id.fl_MainFrame);

        if (loginFragment == null) {
            loginFragment = LoginFragment.newInstance();
            FragmentNavigator.addFragment(getSupportFragmentManager(), loginFragment, R.id.fl_MainFrame);
        }

        // A new presenter is built on every onCreate, including after recreation, and is given the
        // current static credentials.
        new LoginPresenter(loginFragment, userName, userPass);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


}
