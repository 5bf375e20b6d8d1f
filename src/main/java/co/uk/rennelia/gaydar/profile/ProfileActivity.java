package co.uk.rennelia.gaydar.profile;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.models.UserIdHTTP;
import co.uk.rennelia.gaydar.utils.Utils;

import profile.view.ProfileFragment;
import profile.ProfilePresenter;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import common.FragmentNavigator;
import common.ProfileEventBus;
import common.RetryWithDelay;

import logging.AppLog;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Shows one user's profile. It needs a userId, or failing that a userName, in the intent extras.
 * Without either it shows an error toast and closes.
 */
public class ProfileActivity extends AppCompatActivity
{
    /* Class Members */
    // ----------

    private ProfileFragment profileFragment;
    private List mediaList;
    private String userId;
    private String userName;
    private String mainMediaId;
    private int gridPosition;
    private int gridSection;
    private int mediaPosition;
    private boolean noGridPosition = false;
    private Toast toast;

    private CompositeDisposable disposables;

    /* Overriden Methods */
    // ------------------

    /**
     * Android lifecycle method that is first called when the Activity is started.
     * In this method, the layout for the Activity is initialised.
     * @param savedInstanceState - bundle instance with a previous state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
        Utils.setupWindow(getWindow());

        disposables = new CompositeDisposable();

        noGridPosition = false;

        // With no intent there is nothing to show, so the activity reports an error and closes
        // straight away.
        if (getIntent() != null)
        {
            // The media list always comes from the app-wide nearby users, never from the intent.
            mediaList = GaydarApp.getNearbyUsers();

            userId = getIntent().getStringExtra("userId");
            userName = getIntent().getStringExtra("userName");
            mainMediaId = getIntent().getStringExtra("mainMediaId");
            // Missing extras default to gridPosition 0, mediaPos -1 and gridSection 0.
            gridPosition = getIntent().getIntExtra("gridPosition", 0);
            mediaPosition = getIntent().getIntExtra("mediaPos", -1);
            gridSection = getIntent().getIntExtra("gridSection", 0);

            // -1 means the profile was opened without a grid position. It becomes 0 so the
            // fragment still gets a usable index. The flag stops handleBack from publishing a
            // scroll position the grid never asked for.
            if (gridPosition == -1)
            {
                noGridPosition = true;
                gridPosition = 0;
            }

            showProfile();
        }
        else
        {
            showUnexpectedError();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Clear the active chat user id.
        GaydarApp.setActiveChatUserId(null);

        // Dropping the reference makes a later handleBack skip the fragment checks.
        profileFragment = null;

        if (disposables != null)
        {
            // Cancels a pending user id lookup so its callbacks cannot show the profile or toasts
            // on a destroyed activity.
            if (!disposables.isDisposed()) disposables.dispose();
        }

        AppLog.log("onDestroy.mUserID: %s", userId);

        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        // Update Application's current activity
        GaydarApp.setCurrentActivity(this);

        // Update Application's active user id.
        GaydarApp.setActiveChatUserId(userId);
        AppLog.log("onResume.mUserID: %s", userId);

        // The current activity and active chat user are set before the superclass call. onDestroy
        // clears the active chat user again.
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Called when the back button is pressed
     */
    @Override
    public void onBackPressed()
    {
        handleBack();
    }

    /**
     * Hardware back and Up both come here. An open report dialog is closed first and uses up the
     * press. Otherwise the grid position is published, unless there is none, and the activity
     * finishes with the exit animation.
     */
    private void handleBack()
    {
        if (profileFragment != null)
        {
            if (profileFragment.isReportDialogShowing())
            {
                profileFragment.hideReportDialog();
                return;
            }

            // Tell the parent grid which position to scroll back to.
            if (!noGridPosition)
                GaydarApp.getProfileEvents().publish(
                        new ProfileEventBus.PositionChanged(profileFragment.getPosition(),gridSection)
                );
        }
        super.onBackPressed();
        // The exit animation must follow super.onBackPressed, which starts finishing the activity.
        overridePendingTransition(R.anim.slide_out_left_exit, R.anim.slide_out_right_exit);
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        handleBack();
        return true;
    }

    /* UI-Related Operations Methods */
    // --------

    /**
     * Shows a toast on the screen for the specified message contained in the resource value.
     * @param resource - the resource id
     */
    private void showToast(int resource)
    {
        // Skipped once the activity is finishing, so an error raised after closing shows nothing.
        // The earlier toast is cancelled so repeated errors don't queue up.
        if (!isFinishing() && !isDestroyed())
        {
            // Cancel current toast if already created.
            if (toast != null)
                toast.cancel();

            // Generate and show new toast
            toast = Toast.makeText(this, resource, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Shows a toast for an unexpected error and goes back.
     */
    private void showUnexpectedError()
    {
        showToast(R.string.error_unexpected);
        // Every unexpected error also closes the profile.
        handleBack();
    }

    /* User Data Methods */
    // --------

    /**
     * The loadProfileByUserName() method will get the user id
     * based on the provided user name. If the user id is successfully
     * returned, the profile is displayed on the screen. Failed requests
     * are retried with a delay. If the response is unsuccessful,
     * an error message is displayed on the screen.
     * @param userName - the user name whose profile should be loaded and displayed on the screen
     */
    private void loadProfileByUserName(String userName)
    {
        // Only perform the server request if the userName is valid:
        if (!Utils.isEmpty(userName))
        {
            Observable<UserIdHTTP> getUserIdRequest = GaydarApp.getMediaApi().getUserId(userName);
            if (getUserIdRequest != null)
            {
                getUserIdRequest
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .retryWhen(new RetryWithDelay(16, 1000L))
                        .subscribe(new Observer<UserIdHTTP>()
                        {
                            @Override
                            public void onSubscribe(Disposable d)
                            {
                                // Registered so onDestroy can cancel the lookup.
                                if (d != null && disposables != null)
                                    disposables.add(d);
                            }

                            @Override
                            public void onNext(UserIdHTTP userIdHTTP)
                            {
                                if (userIdHTTP != null && userIdHTTP.isSuccess())
                                {
                                    userId = userIdHTTP.getProfileId();
                                    // Re-enters showProfile with userId set, which takes the
                                    // fragment branch when the id is not empty.
                                    showProfile();
                                }
                                else
                                {
                                    showUnexpectedError();

                                    // A log entry to print out the error.
                                    AppLog.log("getUserProfile.getUserId.onNext: USER ID NOT FOUND");
                                }
                            }

                            @Override
                            public void onError(Throwable e)
                            {
                                // Print stack trace to check errors in response.
                                e.printStackTrace();

                                showUnexpectedError();
                            }

                            @Override
                            public void onComplete()
                            {
                            }
                        });
            }
        }
        else
        {
            // A log entry for the missing user name.
            AppLog.log("getUserProfile.getUserId: NULL USERNAME");

            // Post an error message to the screen
            showUnexpectedError();
        }
    }

    /**
     * The showProfile() method displays the profile fragment for the user id.
     * If there is no user id, the user name is used to retrieve
     * the requested profile's id.
     */
    private void showProfile()
    {
        // userId takes priority over userName. A name costs a server lookup before anything is
        // shown.
        if (!Utils.isEmpty(userId))
        {
            profileFragment = ProfileFragment.newInstance(
                    mediaList, userId, userName, mainMediaId,
                    gridPosition, gridSection,
                    noGridPosition, mediaPosition
            );

            FragmentNavigator.showFragment(
                    getSupportFragmentManager(), profileFragment, R.id.fl_MainFrame
            );

            // The presenter is not kept in a field here.
            new ProfilePresenter(profileFragment, userId);
        }
        else
        {
            // Check if the user name is provided and use it to retrieve the correct profile.
            if (!Utils.isEmpty(userName))
            {
                // Connect to the server in order to retrieve the user id.
                loadProfileByUserName(userName);
            }
            else
            {
                showUnexpectedError();
            }
        }
    }
}
