/*
 * Gives typed access to the search filter form: an online-now check box, a MultiSlider for age, a
 * plain Spinner, five MultiSpinner selectors and eight label text views. Only bind creates
 * instances, working on a view tree the caller has already inflated, so inflation and attachment
 * stay with the caller. bind resolves each control and label by ID, stops at the first missing
 * one, and stores the results in an immutable instance. The root ScrollView is exposed twice,
 * through getRoot and through scrollContainer.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.views.MultiSpinner;

import io.apptik.widget.MultiSlider;

/** Binds the search filter layout. */
public final class SearchFiltersBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final CheckBox onlineNowCheckBox;

    @NonNull
    public final MultiSlider ageSlider;

    /**
     * Declared as a plain Spinner even though its ID shares the ms_ prefix with the MultiSpinner
     * fields, so its selection is read through the standard Spinner API.
     */
    @NonNull
    public final Spinner createdSpinner;

    /**
     * A view that has the matching ID but is not a MultiSpinner fails with ClassCastException at
     * the assignment in bind, because the generic lookup returns whatever type the caller expects.
     */
    @NonNull
    public final MultiSpinner inBedroomSpinner;

    @NonNull
    public final MultiSpinner interestsSpinner;

    @NonNull
    public final MultiSpinner likeToMeetSpinner;

    @NonNull
    public final MultiSpinner lookingForSpinner;

    @NonNull
    public final MultiSpinner tribesSpinner;

    /**
     * Not found by ID: bind sets it to the root itself, so it always refers to the same ScrollView
     * as rootView.
     */
    @NonNull
    public final ScrollView scrollContainer;

    @NonNull
    public final TextView inBedroomLabel;

    @NonNull
    public final TextView interestsLabel;

    @NonNull
    public final TextView likeToMeetLabel;

    @NonNull
    public final TextView lookingForLabel;

    @NonNull
    public final TextView ageLabel;

    @NonNull
    public final TextView onlineNowLabel;

    @NonNull
    public final TextView profileCreatedLabel;

    @NonNull
    public final TextView tribesLabel;

    /**
     * Private, so bind is its only caller; the positional argument list in bind must keep this
     * order, since the five MultiSpinner and eight TextView parameters could be swapped without a
     * compile error.
     */
    private SearchFiltersBinding(
            @NonNull ScrollView rootView,
            @NonNull CheckBox onlineNowCheckBox,
            @NonNull MultiSlider ageSlider,
            @NonNull Spinner createdSpinner,
            @NonNull MultiSpinner inBedroomSpinner,
            @NonNull MultiSpinner interestsSpinner,
            @NonNull MultiSpinner likeToMeetSpinner,
            @NonNull MultiSpinner lookingForSpinner,
            @NonNull MultiSpinner tribesSpinner,
            @NonNull ScrollView scrollContainer,
            @NonNull TextView inBedroomLabel,
            @NonNull TextView interestsLabel,
            @NonNull TextView likeToMeetLabel,
            @NonNull TextView lookingForLabel,
            @NonNull TextView ageLabel,
            @NonNull TextView onlineNowLabel,
            @NonNull TextView profileCreatedLabel,
            @NonNull TextView tribesLabel) {
        this.rootView = rootView;
        this.onlineNowCheckBox = onlineNowCheckBox;
        this.ageSlider = ageSlider;
        this.createdSpinner = createdSpinner;
        this.inBedroomSpinner = inBedroomSpinner;
        this.interestsSpinner = interestsSpinner;
        this.likeToMeetSpinner = likeToMeetSpinner;
        this.lookingForSpinner = lookingForSpinner;
        this.tribesSpinner = tribesSpinner;
        this.scrollContainer = scrollContainer;
        this.inBedroomLabel = inBedroomLabel;
        this.interestsLabel = interestsLabel;
        this.likeToMeetLabel = likeToMeetLabel;
        this.lookingForLabel = lookingForLabel;
        this.ageLabel = ageLabel;
        this.onlineNowLabel = onlineNowLabel;
        this.profileCreatedLabel = profileCreatedLabel;
        this.tribesLabel = tribesLabel;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchFiltersBinding bind(@NonNull View rootView) {
        // The whole lookup sequence runs in alphabetical order of ID names, cb_ first, then ms_,
        // then tv_, and the first absent ID throws and skips the rest. The views are looked up
        // below the root; a ScrollView holds only one direct child, so all of them must sit inside
        // that child's subtree.
        int id = R.id.cb_online_now;
        CheckBox onlineNowCheckBox = ViewBindings.findChildViewById(rootView, id);
        if (onlineNowCheckBox == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.ms_age;
        MultiSlider ageSlider = ViewBindings.findChildViewById(rootView, id);
        if (ageSlider == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.ms_created;
        Spinner createdSpinner = ViewBindings.findChildViewById(rootView, id);
        if (createdSpinner == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.ms_in_bedroom;
        MultiSpinner inBedroomSpinner = ViewBindings.findChildViewById(rootView, id);
        if (inBedroomSpinner == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.ms_interests;
        MultiSpinner interestsSpinner = ViewBindings.findChildViewById(rootView, id);
        if (interestsSpinner == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.ms_like_to_meet;
        MultiSpinner likeToMeetSpinner = ViewBindings.findChildViewById(rootView, id);
        if (likeToMeetSpinner == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.ms_looking_for;
        MultiSpinner lookingForSpinner = ViewBindings.findChildViewById(rootView, id);
        if (lookingForSpinner == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.ms_tribes;
        MultiSpinner tribesSpinner = ViewBindings.findChildViewById(rootView, id);
        if (tribesSpinner == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The cast happens midway, so a ViewGroup root that is not a ScrollView throws
        // ClassCastException here after the eight controls are found and before any label is
        // checked.
        ScrollView scrollContainer = (ScrollView) rootView;

        id = R.id.tv_in_bedroom;
        TextView inBedroomLabel = ViewBindings.findChildViewById(rootView, id);
        if (inBedroomLabel == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_interests;
        TextView interestsLabel = ViewBindings.findChildViewById(rootView, id);
        if (interestsLabel == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_like_to_meet;
        TextView likeToMeetLabel = ViewBindings.findChildViewById(rootView, id);
        if (likeToMeetLabel == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_looking_for;
        TextView lookingForLabel = ViewBindings.findChildViewById(rootView, id);
        if (lookingForLabel == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The age label's ID is tv_min_max_age, not a name derived from the field, so renaming
        // ageLabel does not change which view is found.
        id = R.id.tv_min_max_age;
        TextView ageLabel = ViewBindings.findChildViewById(rootView, id);
        if (ageLabel == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_online_now;
        TextView onlineNowLabel = ViewBindings.findChildViewById(rootView, id);
        if (onlineNowLabel == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_profile_created;
        TextView profileCreatedLabel = ViewBindings.findChildViewById(rootView, id);
        if (profileCreatedLabel == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_tribes;
        TextView tribesLabel = ViewBindings.findChildViewById(rootView, id);
        if (tribesLabel == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // Casting again for rootView cannot fail here because the same cast already succeeded
        // above, and both rootView and scrollContainer receive the same ScrollView.
        return new SearchFiltersBinding((ScrollView) rootView, onlineNowCheckBox, ageSlider,
                createdSpinner, inBedroomSpinner, interestsSpinner, likeToMeetSpinner,
                lookingForSpinner, tribesSpinner, scrollContainer, inBedroomLabel, interestsLabel,
                likeToMeetLabel, lookingForLabel, ageLabel, onlineNowLabel, profileCreatedLabel,
                tribesLabel);
    }
}
