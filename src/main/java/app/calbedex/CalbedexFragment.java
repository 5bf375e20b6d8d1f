/*
 * Shows the user's active micropurchases: when the view is created it reads the list held by
 * GaydarApp and fills one layout section per purchase, picked by feature id, with title, subtitle
 * and a remaining-time or uses-left label. formatTimeLeft turns an end time into a whole count of
 * days, hours or minutes, and formatExpiry picks the matching string resource. The presenter is
 * created lazily by getPresenter, started in onResume and stopped in onStop.
 */
package app.calbedex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.databinding.MicroPaymentStatusBinding;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.models.ActiveCalbedex;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class CalbedexFragment extends Fragment implements CalbedexView {

    /**
     * Assigned only in onCreateView; bindCalbedex reads its views, so it must not run before that.
     */
    private MicroPaymentStatusBinding binding;
    /**
     * Set through setPresenter, which the CalbedexPresenterImpl constructor reaches via
     * attachPresenter, or created by getPresenter on first use.
     */
    private CalbedexPresenter presenter;
    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment CalbedexFragment.
     */
    public static CalbedexFragment newInstance() {
        CalbedexFragment fragment = new CalbedexFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = MicroPaymentStatusBinding.inflate(inflater, container, false);
        View mainView = binding.getRoot();
        // Must run after binding is set, because bindCalbedex writes into its views. Sections
        // with no matching purchase keep the visibility the layout gives them.
        loadMicropurchases();
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getPresenter builds a presenter if none is attached yet, so start always has a target.
        getPresenter().start();
    }

    @Override
    public void attachPresenter(Object presenter) {
        // Anything that is not a CalbedexPresenter throws ClassCastException.
        setPresenter((CalbedexPresenter) presenter);
    }

    @Override
    public void onStop() {
        super.onStop();
        getPresenter().stop();
    }

    /**
     * The two flags give the unit of timeLeft: neither set means days, isLessThanDay alone means
     * hours, and isLessThanHour, with or without isLessThanDay, means minutes. Days get special
     * wording only at exact values: 30 or 31 read as one month, 7 as one week and 1 as one day,
     * while 8 or 29 fall to the plain days label with the number.
     */
    public String formatExpiry(long timeLeft, boolean isLessThanDay, boolean isLessThanHour) {
        if (isLessThanDay || isLessThanHour) {
            if (isLessThanDay && !isLessThanHour) {
                if (timeLeft == 1) {
                    return getString(R.string.label_expires_in_hour, 1);
                } else {
                    return getString(R.string.label_expires_in_hours, timeLeft);
                }
            } else {
                // Reached for minutes; a count of 0 also takes the plural label.
                if (timeLeft == 1) {
                    return getString(R.string.label_expires_in_min, 1);
                } else {
                    return getString(R.string.label_expires_in_mins, timeLeft);
                }
            }
        } else if (timeLeft == 30 || timeLeft == 31) {
            return getString(R.string.label_expires_in_month, 1);
        } else if (timeLeft == 7) {
            return getString(R.string.label_expires_in_week, 1);
        } else if (timeLeft == 1) {
            return getString(R.string.label_expires_in_day, 1);
        } else {
            return getString(R.string.label_expires_in_days, timeLeft);
        }
    }

    /**
     * The CalbedexPresenterImpl constructor already stores itself here through attachPresenter and
     * setPresenter, so this assignment writes the same instance again.
     */
    public CalbedexPresenter getPresenter() {
        if (presenter == null) {
            presenter = new CalbedexPresenterImpl(this);
        }
        return presenter;
    }

    /**
     * endTime is read as a wall-clock time in the default zone, reprinted without the 'T', then
     * parsed again as UTC, so its digits end up meaning UTC time. The local format and parse that
     * follow turn that instant into local text and read it back in the same zone. Text after the
     * seconds is ignored, since DateFormat.parse stops once the pattern is matched.
     */
    public String formatTimeLeft(String endTime) {
        String timeLeftString = "";
        try {
            DateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String inputText = inputFormat.format(inputDateFormat.parse(endTime));
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date inputDate = formatter.parse(inputText);

            DateFormat localFormatter = new SimpleDateFormat("dd-M-yyyy HH:mm:ss", Locale.getDefault());
            localFormatter.setTimeZone(TimeZone.getDefault());
            String localTime = localFormatter.format(inputDate);
            Date localDate = localFormatter.parse(localTime);
            Date currentDate = new Date();
            // Math.abs makes an end time that has already passed count the same as one equally far
            // ahead.
            long diffTime = Math.abs(localDate.getTime() - currentDate.getTime());
            // TimeUnit.convert truncates: 47 hours gives 1 day, so the label says one day; 50
            // minutes gives 0 days and then 0 hours, so the cascade below ends at 50 minutes.
            long timeLeft = TimeUnit.DAYS.convert(diffTime, TimeUnit.MILLISECONDS);
            boolean isLessThanDay = false;
            boolean isLessThanHour = false;
            if (timeLeft < 1) {
                timeLeft = TimeUnit.HOURS.convert(diffTime, TimeUnit.MILLISECONDS);
                isLessThanDay = true;
                if (timeLeft < 1) {
                    timeLeft = TimeUnit.MINUTES.convert(diffTime, TimeUnit.MILLISECONDS);
                    isLessThanHour = true;
                }
            }
            timeLeftString = formatExpiry(timeLeft, isLessThanDay, isLessThanHour);
        } catch (Exception ex) {
            // Any failure above, such as an unparsable or null endTime or getString on a detached
            // fragment, is printed here and the method returns an empty string.
            ex.printStackTrace();
        }
        return timeLeftString;
    }

    public String formatHiddenImages(int imagesLeft) {
        return getString(R.string.label_hidden_images, imagesLeft);
    }

    /**
     * Shows every active calbedex in its section of the layout.
     */
    public void loadMicropurchases() {
        // When the fragment is not attached to a live activity, nothing is bound.
        if (isActive()) {
            // The cast is unchecked; an element that is not an ActiveCalbedex throws
            // ClassCastException in the loop.
            List<ActiveCalbedex> micropurchases = (List<ActiveCalbedex>) GaydarApp.getActiveMicropurchases();
            if (micropurchases != null) {
                // Purchases are bound in list order, so a later one with the same feature id
                // overwrites the earlier one's texts.
                for (ActiveCalbedex activeCalbedex : micropurchases) {
                    bindCalbedex(activeCalbedex);
                }
            }
        }
    }

    // The feature id selects the section that shows the purchase
    public void bindCalbedex(ActiveCalbedex calbedex) {
        if (calbedex != null) {
            // Feature ids other than 24, 17, 30, 25 and 31 match no case and are skipped.
            switch (calbedex.getFeatureId()) {
                case 24:
                    binding.microFavsLayout.setVisibility(View.VISIBLE);
                    binding.titleMicroFavs.setText(calbedex.getTitle());
                    binding.descMicroFavs.setText(calbedex.getSubtitle());
                    binding.expireMicroFavs.setText(formatTimeLeft(calbedex.getEndDate()));
                    break;
                case 17:
                    binding.microGridLayout.setVisibility(View.VISIBLE);
                    binding.titleMicroGrid.setText(calbedex.getTitle());
                    binding.descMicroGrid.setText(calbedex.getSubtitle());
                    binding.expireMicroGrid.setText(formatTimeLeft(calbedex.getEndDate()));
                    break;
                case 30:
                    binding.microReadLayout.setVisibility(View.VISIBLE);
                    binding.titleMicroRead.setText(calbedex.getTitle());
                    binding.descMicroRead.setText(calbedex.getSubtitle());
                    binding.expireMicroRead.setText(formatTimeLeft(calbedex.getEndDate()));
                    break;
                case 25:
                    binding.microViewsLayout.setVisibility(View.VISIBLE);
                    binding.titleMicroViews.setText(calbedex.getTitle());
                    binding.descMicroViews.setText(calbedex.getSubtitle());
                    binding.expireMicroViews.setText(formatTimeLeft(calbedex.getEndDate()));
                    break;
                case 31:
                    binding.microHiddenLayout.setVisibility(View.VISIBLE);
                    binding.titleMicroHidden.setText(calbedex.getTitle());
                    binding.descMicroHidden.setText(calbedex.getSubtitle());
                    // Any nonzero uses-left count, negative included, replaces the time label for
                    // this section.
                    if (calbedex.getUsesLeft() != 0) {
                        binding.expireMicroHidden.setText(formatHiddenImages(calbedex.getUsesLeft()));
                    } else {
                        binding.expireMicroHidden.setText(formatTimeLeft(calbedex.getEndDate()));
                    }
                    break;
            }
        }
    }

    public void setPresenter(CalbedexPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * True only while the activity exists and is neither finishing nor destroyed, and this
     * fragment is added and not detached.
     */
    public boolean isActive() {
        return getActivity() != null &&
                !getActivity().isFinishing() &&
                !getActivity().isDestroyed() &&
                !isDetached() &&
                isAdded();
    }
}
