/*
 * Binds the item_profile_slider layout: three image views, a button, a plain view, a progress bar
 * and a material TabLayout, each held in a public final field under a RelativeLayout root. inflate
 * builds the layout and passes its root to bind, which looks up each child by id in alphabetical
 * id order and casts the root. Either path returns a fully populated binding or throws, so callers
 * never see a partly bound item.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import co.uk.rennelia.gaydar.R;

import com.google.android.material.tabs.TabLayout;

public final class ProfileSliderBinding {
    /**
     * The inflated or passed-in root, cast to RelativeLayout, returned unchanged by getRoot.
     */
    private final RelativeLayout rootView;

    public final Button showAdultButton;

    public final ImageView adultFlag;

    public final View deadArea;

    public final ImageView freeAdultFlag;

    public final ProgressBar loadingProgress;

    public final TabLayout imageDots;

    public final ImageView sliderImage;

    /**
     * Parameters run in a different order from the field declarations, and three of them are
     * ImageView. Swapping those in the call from bind would still compile but would wire the wrong
     * images to the fields.
     */
    private ProfileSliderBinding(@NonNull RelativeLayout rootView,
            @NonNull Button showAdultButton, @NonNull ImageView sliderImage,
            @NonNull ImageView adultFlag, @NonNull ImageView freeAdultFlag, @NonNull View deadArea,
            @NonNull ProgressBar loadingProgress, @NonNull TabLayout imageDots) {
        this.rootView = rootView;
        this.showAdultButton = showAdultButton;
        this.adultFlag = adultFlag;
        this.deadArea = deadArea;
        this.freeAdultFlag = freeAdultFlag;
        this.loadingProgress = loadingProgress;
        this.imageDots = imageDots;
        this.sliderImage = sliderImage;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToParent false so the parent only supplies layout params, then adds the
     * view explicitly when asked and binds it afterwards. When attachToParent is true, parent must
     * be non-null because addView is called on it.
     */
    @NonNull
    public static ProfileSliderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_profile_slider, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups follow alphabetical id order, and the first missing id stops the search. If both
     * iv_adult_flag and tl_image_dots are absent, only iv_adult_flag is reported.
     */
    @NonNull
    public static ProfileSliderBinding bind(@NonNull View rootView) {
        // Looks up every required child; the first one missing is reported by its resource name.
        int id;
        // id serves as the error cursor: each step sets it before searching, so a break leaves it
        // naming the view that was not found.
        missingId: {
            id = R.id.btn_show_adult;
            Button showAdultButton = ViewBindings.findChildViewById(rootView, id);
            if (showAdultButton == null) {
                break missingId;
            }

            id = R.id.img_slider_pic;
            ImageView sliderImage = ViewBindings.findChildViewById(rootView, id);
            if (sliderImage == null) {
                break missingId;
            }

            id = R.id.iv_adult_flag;
            ImageView adultFlag = ViewBindings.findChildViewById(rootView, id);
            if (adultFlag == null) {
                break missingId;
            }

            id = R.id.iv_free_adult_flag;
            ImageView freeAdultFlag = ViewBindings.findChildViewById(rootView, id);
            if (freeAdultFlag == null) {
                break missingId;
            }

            // Looked up as a plain View, so any view class under ll_dead_area passes. The typed
            // lookups, by contrast, throw ClassCastException on assignment when the found view has
            // another class.
            id = R.id.ll_dead_area;
            View deadArea = ViewBindings.findChildViewById(rootView, id);
            if (deadArea == null) {
                break missingId;
            }

            id = R.id.pb_loading;
            ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
            if (loadingProgress == null) {
                break missingId;
            }

            id = R.id.tl_image_dots;
            TabLayout imageDots = ViewBindings.findChildViewById(rootView, id);
            if (imageDots == null) {
                break missingId;
            }

            // The root is cast only after all seven children were found; a root of another type
            // fails here with ClassCastException.
            return new ProfileSliderBinding((RelativeLayout) rootView, showAdultButton, sliderImage,
                    adultFlag, freeAdultFlag, deadArea, loadingProgress, imageDots);
        }
        // Builds the package:type/entry name of the failing id so the exception message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
