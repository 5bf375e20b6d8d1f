/*
 * Collects, in one object, the views a profile editing screen needs, so callers can reach each one
 * through a final field instead of repeating their own lookups. The static bind method takes the
 * root view and looks up each required child by resource id, one after another in a fixed order.
 * It stops at the first id with no matching view and throws an exception naming that id. Only when
 * every lookup succeeds does it cast the root to ScrollView and hand all the found views to the
 * private constructor, which copies each into its field. Because the fields are final, a binding
 * keeps pointing at the views that existed when bind ran, even if the layout is later changed.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import androidx.viewbinding.ViewBindings;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.views.EditMultiSpinner;

/**
 * Instances come only from bind, because the constructor is private and the class is final. Each
 * instance therefore holds non-null references for every field. bind keeps no state between calls,
 * so binding the same root twice yields two separate objects that point at the same views.
 */
public final class ProfileEditBinding2 {
    /**
     * Private, and bind passes it the same ScrollView that it also passes as scrollView, so within
     * one binding this field and scrollView refer to one object. It holds the root view that bind
     * received, not a child found by id.
     */
    private final ScrollView rootScrollView;
    /**
     * The three CardView fields come from R.id.cv_aboutme, R.id.cv_multi_cats and
     * R.id.cv_single_cats, in that order, and these are the first three lookups bind makes. A
     * missing card is therefore reported before any text field, label or spinner is examined.
     */
    public final CardView aboutMeCard;
    public final CardView multiCatsCard;
    public final CardView singleCatsCard;
    /**
     * aboutMe, dobField and headline hold the EditText views that bind finds under
     * R.id.et_aboutme, R.id.et_dob and R.id.et_headline. Their field names differ from the
     * constructor parameters, aboutMeInput, dobInput and headlineInput, but each field still maps
     * to the single id shown here.
     */
    public final EditText aboutMe;
    public final EditText dobField;
    public final EditText headline;
    /**
     * Receives the EditText found under R.id.et_home_location, which reaches the constructor as
     * homeLocationInput. Anyone searching the class by layout id or by parameter name will not
     * find this field under a home-location name, so follow the assignment in the constructor
     * rather than the name.
     */
    public final EditText detail9Value;
    /**
     * Receives the EditText found under R.id.et_non_escort_service, which reaches the constructor
     * as nonEscortServiceInput. Code that reads or writes that text box goes through this field.
     */
    public final EditText commercialValue;
    /**
     * Receives the EditText found under R.id.et_work_location, which reaches the constructor as
     * workLocationInput. The field name has no link to the id, so check the constructor before
     * renaming either one.
     */
    public final EditText detail10Value;
    /**
     * Each TextView field from here through workLocationLabel keeps the name of its lbl_ id, for
     * example aboutMeLabel from R.id.lbl_aboutme and tribesLabel from R.id.lbl_tribes. bind casts
     * each one to TextView, so a subclass such as EditText placed under one of these ids would
     * still bind without error.
     */
    public final TextView aboutMeLabel;
    public final TextView availabilityLabel;
    public final TextView bodyHairLabel;
    public final TextView bodyTypeLabel;
    public final TextView dobLabel;
    public final TextView drinkLabel;
    public final TextView headlineLabel;
    public final TextView heightLabel;
    public final TextView hivStatusLabel;
    public final TextView homeLocationLabel;
    public final TextView inBedroomLabel;
    public final TextView interestsLabel;
    public final TextView languagesSpokenLabel;
    public final TextView likeToMeetLabel;
    public final TextView lookingForLabel;
    public final TextView nonEscortServiceLabel;
    public final TextView orientationLabel;
    public final TextView outLabel;
    public final TextView relationshipStatusLabel;
    public final TextView roleLabel;
    public final TextView saferSexLabel;
    public final TextView servicesLabel;
    public final TextView smokeLabel;
    public final TextView styleLabel;
    public final TextView tribesLabel;
    public final TextView workLocationLabel;
    /**
     * Receives the LinearLayout found under R.id.ll_availability_edit, which reaches the
     * constructor as availabilityEditLayout. The name on the field and the name on the id have
     * nothing in common, so match them through the constructor assignment.
     */
    public final LinearLayout commercialExtraB;
    /**
     * Receives the LinearLayout found under R.id.ll_home_location_edit, which reaches the
     * constructor as homeLocationEditLayout. It pairs by id with detail9Value, the EditText found
     * under R.id.et_home_location.
     */
    public final LinearLayout detail9Container;
    /**
     * One of the few layout fields whose name follows its id, R.id.ll_language_spoken_edit. Note
     * the singular language here, while the matching label and spinner fields use the plural
     * languagesSpoken.
     */
    public final LinearLayout languageSpokenEditLayout;
    public final LinearLayout multiCatsLayout;
    /**
     * Receives the LinearLayout found under R.id.ll_non_esc_services_edit, which reaches the
     * constructor as nonEscortServicesEditLayout. By id it pairs with commercialValue and
     * nonEscortServiceLabel.
     */
    public final LinearLayout commercialContainer;
    /**
     * Receives the LinearLayout found under R.id.ll_services_edit, which reaches the constructor
     * as servicesEditLayout. By id it pairs with servicesSpinner and servicesLabel, not with the
     * other layout fields named commercial.
     */
    public final LinearLayout commercialExtraA;
    public final LinearLayout singleCatsLayout;
    /**
     * Receives the LinearLayout found under R.id.ll_work_location_edit, which reaches the
     * constructor as workLocationEditLayout. By id it pairs with detail10Value and
     * workLocationLabel.
     */
    public final LinearLayout detail10Container;
    /**
     * Each EditMultiSpinner field comes from the msp_ id of the same stem, for example
     * availabilitySpinner from R.id.msp_availability. bind casts the found view to
     * EditMultiSpinner, so if the layout puts another view type under one of these ids, bind
     * throws ClassCastException instead of returning a binding.
     */
    public final EditMultiSpinner availabilitySpinner;
    public final EditMultiSpinner inBedroomSpinner;
    public final EditMultiSpinner interestsSpinner;
    public final EditMultiSpinner languagesSpokenSpinner;
    public final EditMultiSpinner likeToMeetSpinner;
    public final EditMultiSpinner lookingForSpinner;
    public final EditMultiSpinner servicesSpinner;
    public final EditMultiSpinner tribesSpinner;
    /**
     * Declared as plain View, and bind assigns it without any cast. That means any view type
     * placed under R.id.profile_bottom_anchor is accepted, as long as a view with that id exists
     * somewhere below the root.
     */
    public final View bottomAnchor;
    /**
     * Each Spinner field is an android.widget.Spinner from the sp_ id of the same stem, for
     * example heightSpinner from R.id.sp_height. These fields use a different type from the
     * EditMultiSpinner fields above, so code that handles one group cannot treat the other the
     * same way without checking its type.
     */
    public final Spinner bodyHairSpinner;
    public final Spinner bodyTypeSpinner;
    public final Spinner drinkSpinner;
    public final Spinner heightSpinner;
    public final Spinner hivStatusSpinner;
    public final Spinner orientationSpinner;
    public final Spinner outSpinner;
    public final Spinner relationshipStatusSpinner;
    public final Spinner roleSpinner;
    public final Spinner saferSexSpinner;
    public final Spinner smokeSpinner;
    public final Spinner styleSpinner;
    /**
     * Not looked up by id at all: bind passes the root view itself, cast to ScrollView, so this
     * field and rootScrollView always refer to the same object.
     */
    public final ScrollView scrollView;

    /**
     * Arguments are matched by position, and many share a type: six EditText, twenty-six TextView,
     * eight LinearLayout, eight EditMultiSpinner and twelve Spinner. Swapping two arguments of the
     * same type in the call inside bind would still compile, but it would quietly attach views to
     * the wrong fields.
     */
    private ProfileEditBinding2(
            ScrollView rootScrollView,
            CardView aboutMeCard,
            CardView multiCatsCard,
            CardView singleCatsCard,
            EditText aboutMeInput,
            EditText dobInput,
            EditText headlineInput,
            EditText homeLocationInput,
            EditText nonEscortServiceInput,
            EditText workLocationInput,
            TextView aboutMeLabel,
            TextView availabilityLabel,
            TextView bodyHairLabel,
            TextView bodyTypeLabel,
            TextView dobLabel,
            TextView drinkLabel,
            TextView headlineLabel,
            TextView heightLabel,
            TextView hivStatusLabel,
            TextView homeLocationLabel,
            TextView inBedroomLabel,
            TextView interestsLabel,
            TextView languagesSpokenLabel,
            TextView likeToMeetLabel,
            TextView lookingForLabel,
            TextView nonEscortServiceLabel,
            TextView orientationLabel,
            TextView outLabel,
            TextView relationshipStatusLabel,
            TextView roleLabel,
            TextView saferSexLabel,
            TextView servicesLabel,
            TextView smokeLabel,
            TextView styleLabel,
            TextView tribesLabel,
            TextView workLocationLabel,
            LinearLayout availabilityEditLayout,
            LinearLayout homeLocationEditLayout,
            LinearLayout languageSpokenEditLayout,
            LinearLayout multiCatsLayout,
            LinearLayout nonEscortServicesEditLayout,
            LinearLayout servicesEditLayout,
            LinearLayout singleCatsLayout,
            LinearLayout workLocationEditLayout,
            EditMultiSpinner availabilitySpinner,
            EditMultiSpinner inBedroomSpinner,
            EditMultiSpinner interestsSpinner,
            EditMultiSpinner languagesSpokenSpinner,
            EditMultiSpinner likeToMeetSpinner,
            EditMultiSpinner lookingForSpinner,
            EditMultiSpinner servicesSpinner,
            EditMultiSpinner tribesSpinner,
            View bottomAnchor,
            Spinner bodyHairSpinner,
            Spinner bodyTypeSpinner,
            Spinner drinkSpinner,
            Spinner heightSpinner,
            Spinner hivStatusSpinner,
            Spinner orientationSpinner,
            Spinner outSpinner,
            Spinner relationshipStatusSpinner,
            Spinner roleSpinner,
            Spinner saferSexSpinner,
            Spinner smokeSpinner,
            Spinner styleSpinner,
            ScrollView scrollView) {
        // Plain assignments with no null checks. The constructor relies on bind, its only caller,
        // having already confirmed that every view it passes in is non-null.
        this.rootScrollView = rootScrollView;
        this.aboutMeCard = aboutMeCard;
        this.multiCatsCard = multiCatsCard;
        this.singleCatsCard = singleCatsCard;
        // From here the field names and parameter names start to differ. aboutMe, dobField and
        // headline take aboutMeInput, dobInput and headlineInput, so the assignment lines are the
        // only record of which field holds which view.
        this.aboutMe = aboutMeInput;
        this.dobField = dobInput;
        this.headline = headlineInput;
        // Three EditText fields have names unrelated to their ids. detail9Value holds the
        // home-location input, commercialValue holds the non-escort-service input, and
        // detail10Value holds the work-location input.
        this.detail9Value = homeLocationInput;
        this.commercialValue = nonEscortServiceInput;
        this.detail10Value = workLocationInput;
        this.aboutMeLabel = aboutMeLabel;
        this.availabilityLabel = availabilityLabel;
        this.bodyHairLabel = bodyHairLabel;
        this.bodyTypeLabel = bodyTypeLabel;
        this.dobLabel = dobLabel;
        this.drinkLabel = drinkLabel;
        this.headlineLabel = headlineLabel;
        this.heightLabel = heightLabel;
        this.hivStatusLabel = hivStatusLabel;
        this.homeLocationLabel = homeLocationLabel;
        this.inBedroomLabel = inBedroomLabel;
        this.interestsLabel = interestsLabel;
        this.languagesSpokenLabel = languagesSpokenLabel;
        this.likeToMeetLabel = likeToMeetLabel;
        this.lookingForLabel = lookingForLabel;
        this.nonEscortServiceLabel = nonEscortServiceLabel;
        this.orientationLabel = orientationLabel;
        this.outLabel = outLabel;
        this.relationshipStatusLabel = relationshipStatusLabel;
        this.roleLabel = roleLabel;
        this.saferSexLabel = saferSexLabel;
        this.servicesLabel = servicesLabel;
        this.smokeLabel = smokeLabel;
        this.styleLabel = styleLabel;
        this.tribesLabel = tribesLabel;
        this.workLocationLabel = workLocationLabel;
        // Five of the eight LinearLayout fields are renamed. commercialExtraB holds the
        // availability layout, detail9Container the home-location layout, commercialContainer the
        // non-escort-services layout, commercialExtraA the services layout, and detail10Container
        // the work-location layout.
        this.commercialExtraB = availabilityEditLayout;
        this.detail9Container = homeLocationEditLayout;
        this.languageSpokenEditLayout = languageSpokenEditLayout;
        this.multiCatsLayout = multiCatsLayout;
        this.commercialContainer = nonEscortServicesEditLayout;
        this.commercialExtraA = servicesEditLayout;
        this.singleCatsLayout = singleCatsLayout;
        this.detail10Container = workLocationEditLayout;
        this.availabilitySpinner = availabilitySpinner;
        this.inBedroomSpinner = inBedroomSpinner;
        this.interestsSpinner = interestsSpinner;
        this.languagesSpokenSpinner = languagesSpokenSpinner;
        this.likeToMeetSpinner = likeToMeetSpinner;
        this.lookingForSpinner = lookingForSpinner;
        this.servicesSpinner = servicesSpinner;
        this.tribesSpinner = tribesSpinner;
        this.bottomAnchor = bottomAnchor;
        this.bodyHairSpinner = bodyHairSpinner;
        this.bodyTypeSpinner = bodyTypeSpinner;
        this.drinkSpinner = drinkSpinner;
        this.heightSpinner = heightSpinner;
        this.hivStatusSpinner = hivStatusSpinner;
        this.orientationSpinner = orientationSpinner;
        this.outSpinner = outSpinner;
        this.relationshipStatusSpinner = relationshipStatusSpinner;
        this.roleSpinner = roleSpinner;
        this.saferSexSpinner = saferSexSpinner;
        this.smokeSpinner = smokeSpinner;
        this.styleSpinner = styleSpinner;
        // The last argument, which bind fills with the same rootScrollView it passes first, so
        // this assignment and the one that sets rootScrollView store one object.
        this.scrollView = scrollView;
    }

    /**
     * Precondition: view must be a ScrollView, and a view of the expected type must exist below it
     * for every id in the sequence. Three exceptions can escape: NullPointerException when an id
     * has no view, ClassCastException when a found view has the wrong type or the root is not a
     * ScrollView, and Resources.NotFoundException while building the missing-view message.
     */
    public static ProfileEditBinding2 bind(View view) {
        // id is reassigned just before each lookup, so at any moment it names the one lookup in
        // progress. The value set here also covers the case where the very first card is the view
        // that is missing.
        int id = R.id.cv_aboutme;
        // findChildViewById looks through the descendants of view, not view itself, and returns
        // null when none carries the id. The cast runs before the null check, so a view of the
        // wrong type throws ClassCastException at once, while a missing view yields null and falls
        // through to the end of the method.
        CardView aboutMeCard = (CardView) ViewBindings.findChildViewById(view, R.id.cv_aboutme);
        // Each success opens one more nested block, and each failure skips every later lookup and
        // jumps to the code after the last closing brace. Lookup order therefore decides which
        // view is reported. If both lbl_dob and lbl_role are absent, lbl_dob is named, because
        // lbl_role is never reached.
        if (aboutMeCard != null) {
            id = R.id.cv_multi_cats;
            CardView multiCatsCard = (CardView) ViewBindings.findChildViewById(view, R.id.cv_multi_cats);
            if (multiCatsCard != null) {
                id = R.id.cv_single_cats;
                CardView singleCatsCard = (CardView) ViewBindings.findChildViewById(view, R.id.cv_single_cats);
                if (singleCatsCard != null) {
                    id = R.id.et_aboutme;
                    // EditText extends TextView. A plain TextView placed under R.id.et_aboutme
                    // would therefore fail this cast with ClassCastException rather than returning
                    // null and producing the missing-view message.
                    EditText aboutMeInput = (EditText) ViewBindings.findChildViewById(view, R.id.et_aboutme);
                    if (aboutMeInput != null) {
                        id = R.id.et_dob;
                        EditText dobInput = (EditText) ViewBindings.findChildViewById(view, R.id.et_dob);
                        if (dobInput != null) {
                            id = R.id.et_headline;
                            EditText headlineInput = (EditText) ViewBindings.findChildViewById(view, R.id.et_headline);
                            if (headlineInput != null) {
                                id = R.id.et_home_location;
                                EditText homeLocationInput = (EditText) ViewBindings.findChildViewById(view, R.id.et_home_location);
                                if (homeLocationInput != null) {
                                    id = R.id.et_non_escort_service;
                                    EditText nonEscortServiceInput =
                                            (EditText) ViewBindings.findChildViewById(view, R.id.et_non_escort_service);
                                    if (nonEscortServiceInput != null) {
                                        id = R.id.et_work_location;
                                        EditText workLocationInput =
                                                (EditText) ViewBindings.findChildViewById(view, R.id.et_work_location);
                                        if (workLocationInput != null) {
                                            id = R.id.lbl_aboutme;
                                            // The label lookups begin here and run in the
                                            // alphabetical order of their ids, from lbl_aboutme to
                                            // lbl_work_location. Inserting a new lookup anywhere
                                            // in the chain changes which view is reported when
                                            // several are missing at once.
                                            TextView aboutMeLabel = (TextView) ViewBindings.findChildViewById(view, R.id.lbl_aboutme);
                                            if (aboutMeLabel != null) {
                                                id = R.id.lbl_availability;
                                                TextView availabilityLabel =
                                                        (TextView) ViewBindings.findChildViewById(view, R.id.lbl_availability);
                                                if (availabilityLabel != null) {
                                                    id = R.id.lbl_body_hair;
                                                    TextView bodyHairLabel =
                                                            (TextView) ViewBindings.findChildViewById(view, R.id.lbl_body_hair);
                                                    if (bodyHairLabel != null) {
                                                        id = R.id.lbl_body_type;
                                                        TextView bodyTypeLabel =
                                                                (TextView) ViewBindings.findChildViewById(view, R.id.lbl_body_type);
                                                        if (bodyTypeLabel != null) {
                                                            id = R.id.lbl_dob;
                                                            TextView dobLabel = (TextView) ViewBindings.findChildViewById(view, R.id.lbl_dob);
                                                            if (dobLabel != null) {
                                                                id = R.id.lbl_drink;
                                                                TextView drinkLabel =
                                                                        (TextView) ViewBindings.findChildViewById(view, R.id.lbl_drink);
                                                                if (drinkLabel != null) {
                                                                    id = R.id.lbl_headline;
                                                                    TextView headlineLabel =
                                                                            (TextView) ViewBindings.findChildViewById(view, R.id.lbl_headline);
                                                                    if (headlineLabel != null) {
                                                                        id = R.id.lbl_height;
                                                                        TextView heightLabel =
                                                                                (TextView) ViewBindings.findChildViewById(view, R.id.lbl_height);
                                                                        if (heightLabel != null) {
                                                                            id = R.id.lbl_hiv_status;
                                                                            TextView hivStatusLabel =
                                                                                    (TextView) ViewBindings.findChildViewById(view, R.id.lbl_hiv_status);
                                                                            if (hivStatusLabel != null) {
                                                                                id = R.id.lbl_home_location;
                                                                                // If R.id.lbl_home_location is absent, this call
                                                                                // returns null, id stays at R.id.lbl_home_location,
                                                                                // and every lookup below it is skipped, including
                                                                                // the layouts, spinners and bottom anchor.
                                                                                TextView homeLocationLabel = (TextView) ViewBindings.findChildViewById(view, R.id.lbl_home_location);
                                                                                if (homeLocationLabel != null) {
                                                                                    id = R.id.lbl_in_bedroom;
                                                                                    TextView inBedroomLabel = (TextView) ViewBindings.findChildViewById(view, R.id.lbl_in_bedroom);
                                                                                    if (inBedroomLabel != null) {
                                                                                        id = R.id.lbl_interests;
                                                                                        TextView interestsLabel = (TextView) ViewBindings.findChildViewById(view, R.id.lbl_interests);
                                                                                        if (interestsLabel != null) {
                                                                                            id = R.id.lbl_languages_spoken;
                                                                                            TextView languagesSpokenLabel = (TextView) ViewBindings.findChildViewById(view, R.id.lbl_languages_spoken);
                                                                                            if (languagesSpokenLabel != null) {
                                                                                                id = R.id.lbl_like_to_meet;
                                                                                                TextView likeToMeetLabel = (TextView) ViewBindings.findChildViewById(view, R.id.lbl_like_to_meet);
                                                                                                // From here the indentation stops growing, but each
                                                                                                // if still opens its own block. The closing braces
                                                                                                // further down must match these in count, so adding
                                                                                                // or removing a lookup means adding or removing
                                                                                                // exactly one closing brace as well.
                                                                                                if (likeToMeetLabel != null) {

                                                                                                // Same pattern as the labels above: set id, look up
                                                                                                // the view, cast it, and continue only when the
                                                                                                // result is non-null. Each block differs only in the
                                                                                                // id and the type it casts to.
                                                                                                id = R.id.lbl_looking_for;
                                                                                                TextView lookingForLabel = (TextView) ViewBindings.findChildViewById(view, R.id.lbl_looking_for);
                                                                                                if (lookingForLabel != null) {

                                                                                                id = R.id.lbl_non_escort_service;
                                                                                                TextView nonEscortServiceLabel = (TextView) ViewBindings.findChildViewById(view, R.id.lbl_non_escort_service);
                                                                                                if (nonEscortServiceLabel != null) {

                                                                                                id = R.id.lbl_orientation;
                                                                                                TextView orientationLabel = (TextView) ViewBindings.findChildViewById(view, R.id.lbl_orientation);
                                                                                                if (orientationLabel != null) {

                                                                                                id = R.id.lbl_out;
                                                                                                TextView outLabel = (TextView) ViewBindings.findChildViewById(view, R.id.lbl_out);
                                                                                                if (outLabel != null) {

                                                                                                id = R.id.lbl_relationship_status;
                                                                                                TextView relationshipStatusLabel = (TextView) ViewBindings.findChildViewById(view, R.id.lbl_relationship_status);
                                                                                                if (relationshipStatusLabel != null) {

                                                                                                id = R.id.lbl_role;
                                                                                                TextView roleLabel = (TextView) ViewBindings.findChildViewById(view, R.id.lbl_role);
                                                                                                if (roleLabel != null) {

                                                                                                id = R.id.lbl_safer_sex;
                                                                                                TextView saferSexLabel = (TextView) ViewBindings.findChildViewById(view, R.id.lbl_safer_sex);
                                                                                                if (saferSexLabel != null) {

                                                                                                id = R.id.lbl_services;
                                                                                                TextView servicesLabel = (TextView) ViewBindings.findChildViewById(view, R.id.lbl_services);
                                                                                                if (servicesLabel != null) {

                                                                                                id = R.id.lbl_smoke;
                                                                                                TextView smokeLabel = (TextView) ViewBindings.findChildViewById(view, R.id.lbl_smoke);
                                                                                                if (smokeLabel != null) {

                                                                                                id = R.id.lbl_style;
                                                                                                TextView styleLabel = (TextView) ViewBindings.findChildViewById(view, R.id.lbl_style);
                                                                                                if (styleLabel != null) {

                                                                                                id = R.id.lbl_tribes;
                                                                                                TextView tribesLabel = (TextView) ViewBindings.findChildViewById(view, R.id.lbl_tribes);
                                                                                                if (tribesLabel != null) {

                                                                                                id = R.id.lbl_work_location;
                                                                                                TextView workLocationLabel = (TextView) ViewBindings.findChildViewById(view, R.id.lbl_work_location);
                                                                                                if (workLocationLabel != null) {

                                                                                                // The LinearLayout lookups follow, using the ll_
                                                                                                // ids. Two of them, ll_availability_edit and
                                                                                                // ll_services_edit, end up in the fields
                                                                                                // commercialExtraB and commercialExtraA, whose names
                                                                                                // do not follow their ids.
                                                                                                id = R.id.ll_availability_edit;
                                                                                                LinearLayout availabilityEditLayout =
                                                                                                        (LinearLayout) ViewBindings.findChildViewById(view, R.id.ll_availability_edit);
                                                                                                if (availabilityEditLayout != null) {

                                                                                                id = R.id.ll_home_location_edit;
                                                                                                LinearLayout homeLocationEditLayout =
                                                                                                        (LinearLayout) ViewBindings.findChildViewById(view, R.id.ll_home_location_edit);
                                                                                                if (homeLocationEditLayout != null) {

                                                                                                id = R.id.ll_language_spoken_edit;
                                                                                                LinearLayout languageSpokenEditLayout =
                                                                                                        (LinearLayout) ViewBindings.findChildViewById(view, R.id.ll_language_spoken_edit);
                                                                                                if (languageSpokenEditLayout != null) {

                                                                                                id = R.id.ll_multi_cats;
                                                                                                LinearLayout multiCatsLayout =
                                                                                                        (LinearLayout) ViewBindings.findChildViewById(view, R.id.ll_multi_cats);
                                                                                                if (multiCatsLayout != null) {

                                                                                                id = R.id.ll_non_esc_services_edit;
                                                                                                LinearLayout nonEscortServicesEditLayout =
                                                                                                        (LinearLayout) ViewBindings.findChildViewById(view, R.id.ll_non_esc_services_edit);
                                                                                                if (nonEscortServicesEditLayout != null) {

                                                                                                id = R.id.ll_services_edit;
                                                                                                LinearLayout servicesEditLayout =
                                                                                                        (LinearLayout) ViewBindings.findChildViewById(view, R.id.ll_services_edit);
                                                                                                if (servicesEditLayout != null) {

                                                                                                id = R.id.ll_single_cats;
                                                                                                LinearLayout singleCatsLayout =
                                                                                                        (LinearLayout) ViewBindings.findChildViewById(view, R.id.ll_single_cats);
                                                                                                if (singleCatsLayout != null) {

                                                                                                id = R.id.ll_work_location_edit;
                                                                                                LinearLayout workLocationEditLayout =
                                                                                                        (LinearLayout) ViewBindings.findChildViewById(view, R.id.ll_work_location_edit);
                                                                                                if (workLocationEditLayout != null) {

                                                                                                // The EditMultiSpinner lookups use the msp_ ids. A
                                                                                                // view of another type under one of these ids throws
                                                                                                // ClassCastException here, before any of the Spinner
                                                                                                // lookups further down run.
                                                                                                id = R.id.msp_availability;
                                                                                                EditMultiSpinner availabilitySpinner =
                                                                                                        (EditMultiSpinner) ViewBindings.findChildViewById(view, R.id.msp_availability);
                                                                                                if (availabilitySpinner != null) {

                                                                                                id = R.id.msp_in_bedroom;
                                                                                                EditMultiSpinner inBedroomSpinner =
                                                                                                        (EditMultiSpinner) ViewBindings.findChildViewById(view, R.id.msp_in_bedroom);
                                                                                                if (inBedroomSpinner != null) {

                                                                                                id = R.id.msp_interests;
                                                                                                EditMultiSpinner interestsSpinner =
                                                                                                        (EditMultiSpinner) ViewBindings.findChildViewById(view, R.id.msp_interests);
                                                                                                if (interestsSpinner != null) {

                                                                                                id = R.id.msp_languages_spoken;
                                                                                                EditMultiSpinner languagesSpokenSpinner =
                                                                                                        (EditMultiSpinner) ViewBindings.findChildViewById(view, R.id.msp_languages_spoken);
                                                                                                if (languagesSpokenSpinner != null) {

                                                                                                id = R.id.msp_like_to_meet;
                                                                                                EditMultiSpinner likeToMeetSpinner =
                                                                                                        (EditMultiSpinner) ViewBindings.findChildViewById(view, R.id.msp_like_to_meet);
                                                                                                if (likeToMeetSpinner != null) {

                                                                                                id = R.id.msp_looking_for;
                                                                                                EditMultiSpinner lookingForSpinner =
                                                                                                        (EditMultiSpinner) ViewBindings.findChildViewById(view, R.id.msp_looking_for);
                                                                                                if (lookingForSpinner != null) {

                                                                                                id = R.id.msp_services;
                                                                                                EditMultiSpinner servicesSpinner =
                                                                                                        (EditMultiSpinner) ViewBindings.findChildViewById(view, R.id.msp_services);
                                                                                                if (servicesSpinner != null) {

                                                                                                id = R.id.msp_tribes;
                                                                                                EditMultiSpinner tribesSpinner =
                                                                                                        (EditMultiSpinner) ViewBindings.findChildViewById(view, R.id.msp_tribes);
                                                                                                if (tribesSpinner != null) {

                                                                                                // No cast is applied here because the variable is a
                                                                                                // plain View. The only requirement is that some view
                                                                                                // below the root carries R.id.profile_bottom_anchor.
                                                                                                id = R.id.profile_bottom_anchor;
                                                                                                View bottomAnchor =
                                                                                                        ViewBindings.findChildViewById(view, R.id.profile_bottom_anchor);
                                                                                                // Failing this check skips all twelve Spinner
                                                                                                // lookups that follow. In that case the message
                                                                                                // names profile_bottom_anchor even if some sp_ views
                                                                                                // are missing too.
                                                                                                if (bottomAnchor != null) {

                                                                                                // The Spinner lookups run last, using the sp_ ids. A
                                                                                                // view of another type under one of these ids throws
                                                                                                // ClassCastException, the same way the
                                                                                                // EditMultiSpinner lookups do.
                                                                                                id = R.id.sp_body_hair;
                                                                                                Spinner bodyHairSpinner =
                                                                                                        (Spinner) ViewBindings.findChildViewById(view, R.id.sp_body_hair);
                                                                                                if (bodyHairSpinner != null) {

                                                                                                id = R.id.sp_body_type;
                                                                                                Spinner bodyTypeSpinner =
                                                                                                        (Spinner) ViewBindings.findChildViewById(view, R.id.sp_body_type);
                                                                                                if (bodyTypeSpinner != null) {

                                                                                                id = R.id.sp_drink;
                                                                                                Spinner drinkSpinner =
                                                                                                        (Spinner) ViewBindings.findChildViewById(view, R.id.sp_drink);
                                                                                                if (drinkSpinner != null) {

                                                                                                id = R.id.sp_height;
                                                                                                Spinner heightSpinner =
                                                                                                        (Spinner) ViewBindings.findChildViewById(view, R.id.sp_height);
                                                                                                if (heightSpinner != null) {

                                                                                                id = R.id.sp_hiv_status;
                                                                                                Spinner hivStatusSpinner =
                                                                                                        (Spinner) ViewBindings.findChildViewById(view, R.id.sp_hiv_status);
                                                                                                if (hivStatusSpinner != null) {

                                                                                                id = R.id.sp_orientation;
                                                                                                Spinner orientationSpinner =
                                                                                                        (Spinner) ViewBindings.findChildViewById(view, R.id.sp_orientation);
                                                                                                if (orientationSpinner != null) {

                                                                                                id = R.id.sp_out;
                                                                                                Spinner outSpinner =
                                                                                                        (Spinner) ViewBindings.findChildViewById(view, R.id.sp_out);
                                                                                                if (outSpinner != null) {

                                                                                                id = R.id.sp_relationship_status;
                                                                                                Spinner relationshipStatusSpinner =
                                                                                                        (Spinner) ViewBindings.findChildViewById(view, R.id.sp_relationship_status);
                                                                                                if (relationshipStatusSpinner != null) {

                                                                                                id = R.id.sp_role;
                                                                                                Spinner roleSpinner =
                                                                                                        (Spinner) ViewBindings.findChildViewById(view, R.id.sp_role);
                                                                                                if (roleSpinner != null) {

                                                                                                id = R.id.sp_safer_sex;
                                                                                                Spinner saferSexSpinner =
                                                                                                        (Spinner) ViewBindings.findChildViewById(view, R.id.sp_safer_sex);
                                                                                                if (saferSexSpinner != null) {

                                                                                                id = R.id.sp_smoke;
                                                                                                Spinner smokeSpinner =
                                                                                                        (Spinner) ViewBindings.findChildViewById(view, R.id.sp_smoke);
                                                                                                if (smokeSpinner != null) {

                                                                                                id = R.id.sp_style;
                                                                                                Spinner styleSpinner =
                                                                                                        (Spinner) ViewBindings.findChildViewById(view, R.id.sp_style);
                                                                                                // The final lookup. Once it passes, every child view
                                                                                                // is known to exist, and the only step still able to
                                                                                                // fail is the cast of the root to ScrollView just
                                                                                                // below.
                                                                                                if (styleSpinner != null) {

                                                                                                // The root view itself is both the binding root and the scroll view.
                                                                                                ScrollView rootScrollView = (ScrollView) view;
                                                                                                // rootScrollView appears twice, first and last, so
                                                                                                // the constructor stores the root in both
                                                                                                // rootScrollView and scrollView. The order of the
                                                                                                // arguments must follow the constructor's parameter
                                                                                                // list exactly, not the order of the fields.
                                                                                                return new ProfileEditBinding2(rootScrollView, aboutMeCard, multiCatsCard, singleCatsCard, aboutMeInput, dobInput, headlineInput, homeLocationInput, nonEscortServiceInput, workLocationInput, aboutMeLabel, availabilityLabel, bodyHairLabel, bodyTypeLabel, dobLabel, drinkLabel, headlineLabel, heightLabel, hivStatusLabel, homeLocationLabel, inBedroomLabel, interestsLabel, languagesSpokenLabel, likeToMeetLabel, lookingForLabel, nonEscortServiceLabel, orientationLabel, outLabel, relationshipStatusLabel, roleLabel, saferSexLabel, servicesLabel, smokeLabel, styleLabel, tribesLabel, workLocationLabel, availabilityEditLayout, homeLocationEditLayout, languageSpokenEditLayout, multiCatsLayout, nonEscortServicesEditLayout, servicesEditLayout, singleCatsLayout, workLocationEditLayout, availabilitySpinner, inBedroomSpinner, interestsSpinner, languagesSpokenSpinner, likeToMeetSpinner, lookingForSpinner, servicesSpinner, tribesSpinner, bottomAnchor, bodyHairSpinner, bodyTypeSpinner, drinkSpinner, heightSpinner, hivStatusSpinner, orientationSpinner, outSpinner, relationshipStatusSpinner, roleSpinner, saferSexSpinner, smokeSpinner, styleSpinner, rootScrollView
                                                                                                );
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Execution reaches this point only when some lookup returned null. id still holds that
        // lookup's id, because no later step ran. For example, if lbl_dob is absent, id was last
        // set to R.id.lbl_dob, and the message carries the qualified resource name of lbl_dob.
        // getResourceName throws Resources.NotFoundException if the id has no name in the view's
        // resources.
        String resourceName = view.getResources().getResourceName(id);
        // NullPointerException is used to report an absent view. The text joins a fixed prefix
        // with the qualified name that getResourceName returns, of the form package:id/entry, so
        // the message shows the layout id as written in resources instead of a raw integer.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
