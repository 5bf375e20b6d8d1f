/*
 * Binds the activity_support layout, whose ScrollView root holds five row containers with labels
 * and arrow images, a rating area with three icon and label pairs, four further icon images and an
 * included toolbar. The toolbar is not stored as a view: bind locates its root and hands it to
 * ToolbarSupportBinding.bind, and the resulting nested binding becomes the toolbar field. inflate
 * creates the layout and delegates to bind, which checks all twenty-nine children in alphabetical
 * id order before casting the root. Instances are immutable, and the public final fields are the
 * only way callers reach these views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import co.uk.rennelia.gaydar.R;

public final class SupportBinding {
    /**
     * The inflated root cast to ScrollView; getRoot returns this same object.
     */
    private final ScrollView rootView;

    public final ImageView contactArrow;

    /**
     * Container for the three rating icon and label pairs found separately below.
     */
    public final LinearLayout rateUsEmojis;

    public final ImageView facebookIcon;

    public final ImageView faqArrow;

    public final ImageView instagramIcon;

    public final ImageView privacyArrow;

    public final ImageView rateArrow;

    /**
     * Outer container of the rating area, distinct from the rateUsEmojis layout it is bound
     * alongside.
     */
    public final RelativeLayout rateUsContainer;

    public final ImageView rateGreatIcon;

    public final ImageView rateNeutralIcon;

    public final ImageView ratePoorIcon;

    /**
     * A nested binding rather than a View, so the toolbar's children are reached through this
     * object. The toolbar's root view is not kept as a separate field here.
     */
    public final ToolbarSupportBinding toolbar;

    /**
     * The five row containers, supportContact through supportTerms, each pair with the arrow image
     * and label of the same name.
     */
    public final RelativeLayout supportContact;

    public final RelativeLayout supportFaq;

    public final RelativeLayout supportPrivacy;

    public final RelativeLayout supportRate;

    public final RelativeLayout supportTerms;

    public final ImageView termsArrow;

    public final ImageView twitterIcon;

    public final ImageView youtubeIcon;

    public final TextView contactLabel;

    public final TextView faqLabel;

    public final TextView privacyLabel;

    public final TextView rateAppLabel;

    public final TextView rateGreatLabel;

    public final TextView rateNeutralLabel;

    public final TextView ratePoorLabel;

    public final TextView rateUsLabel;

    public final TextView termsLabel;

    /**
     * Thirty parameters grouped by view type rather than by screen section. Many share ImageView,
     * RelativeLayout or TextView, so the argument list in bind must keep exactly this order or
     * views would be silently swapped between fields.
     */
    private SupportBinding(@NonNull ScrollView rootView, @NonNull ImageView contactArrow,
            @NonNull ImageView facebookIcon, @NonNull ImageView faqArrow,
            @NonNull ImageView instagramIcon, @NonNull ImageView privacyArrow,
            @NonNull ImageView rateArrow, @NonNull ImageView rateGreatIcon,
            @NonNull ImageView rateNeutralIcon, @NonNull ImageView ratePoorIcon,
            @NonNull ImageView termsArrow, @NonNull ImageView twitterIcon,
            @NonNull ImageView youtubeIcon, @NonNull LinearLayout rateUsEmojis,
            @NonNull RelativeLayout rateUsContainer, @NonNull RelativeLayout supportContact,
            @NonNull RelativeLayout supportFaq, @NonNull RelativeLayout supportPrivacy,
            @NonNull RelativeLayout supportRate, @NonNull RelativeLayout supportTerms,
            @NonNull ToolbarSupportBinding toolbar, @NonNull TextView contactLabel,
            @NonNull TextView faqLabel, @NonNull TextView privacyLabel,
            @NonNull TextView rateAppLabel, @NonNull TextView rateGreatLabel,
            @NonNull TextView rateNeutralLabel, @NonNull TextView ratePoorLabel,
            @NonNull TextView rateUsLabel, @NonNull TextView termsLabel) {
        this.rootView = rootView;
        this.contactArrow = contactArrow;
        this.facebookIcon = facebookIcon;
        this.faqArrow = faqArrow;
        this.instagramIcon = instagramIcon;
        this.privacyArrow = privacyArrow;
        this.rateArrow = rateArrow;
        this.rateGreatIcon = rateGreatIcon;
        this.rateNeutralIcon = rateNeutralIcon;
        this.ratePoorIcon = ratePoorIcon;
        this.termsArrow = termsArrow;
        this.twitterIcon = twitterIcon;
        this.youtubeIcon = youtubeIcon;
        this.rateUsEmojis = rateUsEmojis;
        this.rateUsContainer = rateUsContainer;
        this.supportContact = supportContact;
        this.supportFaq = supportFaq;
        this.supportPrivacy = supportPrivacy;
        this.supportRate = supportRate;
        this.supportTerms = supportTerms;
        this.toolbar = toolbar;
        this.contactLabel = contactLabel;
        this.faqLabel = faqLabel;
        this.privacyLabel = privacyLabel;
        this.rateAppLabel = rateAppLabel;
        this.rateGreatLabel = rateGreatLabel;
        this.rateNeutralLabel = rateNeutralLabel;
        this.ratePoorLabel = ratePoorLabel;
        this.rateUsLabel = rateUsLabel;
        this.termsLabel = termsLabel;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Overload without a parent: the layout gets no parent layout params and is never attached,
     * and the caller places the root itself.
     */
    @NonNull
    public static SupportBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToParent false so a given parent only provides layout params, adds the
     * root manually when requested and binds afterwards. A null parent combined with
     * attachToParent true would fail at addView, so callers pairing true with a parent must supply
     * one.
     */
    @NonNull
    public static SupportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_support, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Runs twenty-nine lookups in alphabetical id order, from iv_contact_arrow to tv_terms, and
     * stops at the first one that fails. That order decides which view is reported: if iv_twitter
     * and tv_faq are both missing, the message names iv_twitter.
     */
    @NonNull
    public static SupportBinding bind(@NonNull View rootView) {
        // Looks up every required child; the first one missing is reported by its resource name.
        int id;
        // id is reassigned before every search, so after a break it still holds the id that came
        // back null. The throw below depends on this to name the right view.
        missingId: {
            id = R.id.iv_contact_arrow;
            ImageView contactArrow = ViewBindings.findChildViewById(rootView, id);
            if (contactArrow == null) {
                break missingId;
            }

            id = R.id.iv_facebook;
            ImageView facebookIcon = ViewBindings.findChildViewById(rootView, id);
            if (facebookIcon == null) {
                break missingId;
            }

            id = R.id.iv_faq_arrow;
            ImageView faqArrow = ViewBindings.findChildViewById(rootView, id);
            if (faqArrow == null) {
                break missingId;
            }

            id = R.id.iv_instagram;
            ImageView instagramIcon = ViewBindings.findChildViewById(rootView, id);
            if (instagramIcon == null) {
                break missingId;
            }

            id = R.id.iv_privacy_arrow;
            ImageView privacyArrow = ViewBindings.findChildViewById(rootView, id);
            if (privacyArrow == null) {
                break missingId;
            }

            id = R.id.iv_rate_arrow;
            ImageView rateArrow = ViewBindings.findChildViewById(rootView, id);
            if (rateArrow == null) {
                break missingId;
            }

            id = R.id.iv_rate_great;
            ImageView rateGreatIcon = ViewBindings.findChildViewById(rootView, id);
            if (rateGreatIcon == null) {
                break missingId;
            }

            id = R.id.iv_rate_neutral;
            ImageView rateNeutralIcon = ViewBindings.findChildViewById(rootView, id);
            if (rateNeutralIcon == null) {
                break missingId;
            }

            id = R.id.iv_rate_poor;
            ImageView ratePoorIcon = ViewBindings.findChildViewById(rootView, id);
            if (ratePoorIcon == null) {
                break missingId;
            }

            id = R.id.iv_terms_arrow;
            ImageView termsArrow = ViewBindings.findChildViewById(rootView, id);
            if (termsArrow == null) {
                break missingId;
            }

            id = R.id.iv_twitter;
            ImageView twitterIcon = ViewBindings.findChildViewById(rootView, id);
            if (twitterIcon == null) {
                break missingId;
            }

            id = R.id.iv_youtube;
            ImageView youtubeIcon = ViewBindings.findChildViewById(rootView, id);
            if (youtubeIcon == null) {
                break missingId;
            }

            // The rating-area containers come after all image lookups because their ids begin with
            // ll_ and rl_, which sort after iv_.
            id = R.id.ll_rate_us_emojis;
            LinearLayout rateUsEmojis = ViewBindings.findChildViewById(rootView, id);
            if (rateUsEmojis == null) {
                break missingId;
            }

            id = R.id.rl_rate_us_container;
            RelativeLayout rateUsContainer = ViewBindings.findChildViewById(rootView, id);
            if (rateUsContainer == null) {
                break missingId;
            }

            id = R.id.rl_support_contact;
            RelativeLayout supportContact = ViewBindings.findChildViewById(rootView, id);
            if (supportContact == null) {
                break missingId;
            }

            id = R.id.rl_support_faq;
            RelativeLayout supportFaq = ViewBindings.findChildViewById(rootView, id);
            if (supportFaq == null) {
                break missingId;
            }

            id = R.id.rl_support_privacy;
            RelativeLayout supportPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (supportPrivacy == null) {
                break missingId;
            }

            id = R.id.rl_support_rate;
            RelativeLayout supportRate = ViewBindings.findChildViewById(rootView, id);
            if (supportRate == null) {
                break missingId;
            }

            id = R.id.rl_support_terms;
            RelativeLayout supportTerms = ViewBindings.findChildViewById(rootView, id);
            if (supportTerms == null) {
                break missingId;
            }

            // The included toolbar is found as a plain View because its own class is set by the
            // included layout, not here.
            id = R.id.toolbar_support;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // The nested bind resolves the toolbar's children itself. Any exception it raises
            // leaves this method before the tv_ labels below are checked.
            ToolbarSupportBinding binding_toolbar = ToolbarSupportBinding.bind(toolbar);

            id = R.id.tv_contact;
            TextView contactLabel = ViewBindings.findChildViewById(rootView, id);
            if (contactLabel == null) {
                break missingId;
            }

            id = R.id.tv_faq;
            TextView faqLabel = ViewBindings.findChildViewById(rootView, id);
            if (faqLabel == null) {
                break missingId;
            }

            id = R.id.tv_privacy;
            TextView privacyLabel = ViewBindings.findChildViewById(rootView, id);
            if (privacyLabel == null) {
                break missingId;
            }

            id = R.id.tv_rate_app;
            TextView rateAppLabel = ViewBindings.findChildViewById(rootView, id);
            if (rateAppLabel == null) {
                break missingId;
            }

            id = R.id.tv_rate_great;
            TextView rateGreatLabel = ViewBindings.findChildViewById(rootView, id);
            if (rateGreatLabel == null) {
                break missingId;
            }

            id = R.id.tv_rate_neutral;
            TextView rateNeutralLabel = ViewBindings.findChildViewById(rootView, id);
            if (rateNeutralLabel == null) {
                break missingId;
            }

            id = R.id.tv_rate_poor;
            TextView ratePoorLabel = ViewBindings.findChildViewById(rootView, id);
            if (ratePoorLabel == null) {
                break missingId;
            }

            id = R.id.tv_rate_us_label;
            TextView rateUsLabel = ViewBindings.findChildViewById(rootView, id);
            if (rateUsLabel == null) {
                break missingId;
            }

            id = R.id.tv_terms;
            TextView termsLabel = ViewBindings.findChildViewById(rootView, id);
            if (termsLabel == null) {
                break missingId;
            }

            // The root is cast to ScrollView only once every child and the nested binding exist. A
            // root of another type fails here with ClassCastException, not with the missing-view
            // error.
            return new SupportBinding((ScrollView) rootView, contactArrow, facebookIcon, faqArrow,
                    instagramIcon, privacyArrow, rateArrow, rateGreatIcon, rateNeutralIcon,
                    ratePoorIcon, termsArrow, twitterIcon, youtubeIcon, rateUsEmojis,
                    rateUsContainer, supportContact, supportFaq, supportPrivacy, supportRate,
                    supportTerms, binding_toolbar, contactLabel, faqLabel, privacyLabel,
                    rateAppLabel, rateGreatLabel, rateNeutralLabel, ratePoorLabel, rateUsLabel,
                    termsLabel);
        }
        // Converts the failing id to its package:type/entry name for the exception message; an id
        // unknown to these resources makes getResourceName throw Resources.NotFoundException
        // instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
