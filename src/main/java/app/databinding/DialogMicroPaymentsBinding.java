/*
 * Holds typed references to the micropayment dialog's views: a try-now button, a close image, a
 * payment icon and five text views. inflate builds the dialog layout and passes its root to bind.
 * bind resolves each child by ID in a fixed order and only then builds an immutable instance, so a
 * binding never exists with a missing view. getRoot exposes the dialog root as a LinearLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import co.uk.rennelia.gaydar.R;

/** Binds inflated micropayment dialog views. */
public final class DialogMicroPaymentsBinding {
    /**
     * Private, so callers reach the root only through getRoot, already typed as LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button tryNowButton;

    @NonNull
    public final ImageView closeImage;

    @NonNull
    public final ImageView paymentIcon;

    @NonNull
    public final TextView paymentDescText;

    @NonNull
    public final TextView paymentDurationText;

    @NonNull
    public final TextView paymentPriceText;

    @NonNull
    public final TextView paymentTitleText;

    @NonNull
    public final TextView paymentTopText;

    private DialogMicroPaymentsBinding(
            @NonNull LinearLayout rootView,
            @NonNull Button tryNowButton,
            @NonNull ImageView closeImage,
            @NonNull ImageView paymentIcon,
            @NonNull TextView paymentDescText,
            @NonNull TextView paymentDurationText,
            @NonNull TextView paymentPriceText,
            @NonNull TextView paymentTitleText,
            @NonNull TextView paymentTopText) {
        this.rootView = rootView;
        this.tryNowButton = tryNowButton;
        this.closeImage = closeImage;
        this.paymentIcon = paymentIcon;
        this.paymentDescText = paymentDescText;
        this.paymentDurationText = paymentDurationText;
        this.paymentPriceText = paymentPriceText;
        this.paymentTitleText = paymentTitleText;
        this.paymentTopText = paymentTopText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogMicroPaymentsBinding bind(@NonNull View rootView) {
        // The single id variable is reassigned before each lookup so the error message names
        // exactly the ID that failed. The first missing view throws and later ones are never
        // checked. For example, if iv_micro_close is absent, tryNowButton has been found but the
        // call throws before paymentIcon is looked up.
        int id = R.id.btn_micro_try_now;
        Button tryNowButton = ViewBindings.findChildViewById(rootView, id);
        if (tryNowButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.iv_micro_close;
        ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
        if (closeImage == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.iv_micro_payment_icon;
        ImageView paymentIcon = ViewBindings.findChildViewById(rootView, id);
        if (paymentIcon == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_micro_payment_desc;
        TextView paymentDescText = ViewBindings.findChildViewById(rootView, id);
        if (paymentDescText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_micro_payment_duration;
        TextView paymentDurationText = ViewBindings.findChildViewById(rootView, id);
        if (paymentDurationText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_micro_payment_price;
        TextView paymentPriceText = ViewBindings.findChildViewById(rootView, id);
        if (paymentPriceText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_micro_payment_title;
        TextView paymentTitleText = ViewBindings.findChildViewById(rootView, id);
        if (paymentTitleText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_micro_payment_top_text;
        TextView paymentTopText = ViewBindings.findChildViewById(rootView, id);
        if (paymentTopText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The root is cast only after every child is found. A ViewGroup root of another type fails
        // here with ClassCastException, while a root that is not a ViewGroup at all yields null
        // from the first lookup and fails above with NullPointerException instead.
        return new DialogMicroPaymentsBinding((LinearLayout) rootView, tryNowButton, closeImage,
                paymentIcon, paymentDescText, paymentDurationText, paymentPriceText,
                paymentTitleText, paymentTopText);
    }

    @NonNull
    public static DialogMicroPaymentsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so inflate returns the dialog's own root, which bind must
        // receive, while the parent still lets that root resolve its layout parameters. With
        // attachToParent true the view is added afterwards, and a null parent then throws at
        // addView.
        View root = inflater.inflate(R.layout.view_dialog_micro_payments, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
