/*
 * Static helpers for colours, drawables, pixel sizes, system-bar colours and heights, and height
 * animations of views. Several public methods only forward to another method with the same
 * arguments, so either name gives the same result. The expand and collapse animations change the
 * view's layout height on each frame and take their length from that height.
 */
package co.uk.rennelia.gaydar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

/**
 * Colours, drawables, sizes and system bars of the app's screens.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static int resolveColor(Context context, int colorRes) {
        return getColor(context, colorRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    /**
     * applyDimension multiplies by the display density, and the result is rounded to the nearest
     * pixel: 16 dp at density 2.0 gives 32.
     */
    public static int dpToPx(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** color with its alpha set to alpha (0 transparent .. 1 opaque). */
    public static int withAlpha(float alpha, int color) {
        // alpha is clamped to 0..1 before scaling and then rounded, so 0.5 gives 128 and 1.5 gives
        // 255. The source colour's own alpha is discarded.
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255f);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int getColorWithAlpha(float alpha, int color) {
        return withAlpha(alpha, color);
    }

    public static int applyAlpha(float alpha, int color) {
        return withAlpha(alpha, color);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // A null window makes the call do nothing instead of throwing.
        if (window != null) {
            window.setStatusBarColor(color);
        }
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        if (window != null) {
            window.setNavigationBarColor(color);
        }
    }

    /** Height of the status bar, plus the action bar's when withActionBar. */
    public static int getStatusBarHeight(Activity activity, boolean withActionBar) {
        int height = 0;
        // getIdentifier returns 0 when the platform has no such dimension, and the status-bar part
        // then stays 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            height = activity.getResources().getDimensionPixelSize(id);
        }
        if (withActionBar) {
            // The action bar size comes from the activity's theme and defaults to 0 when the theme
            // does not set it. The TypedArray must be recycled after reading.
            TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
            height += a.getDimensionPixelSize(0, 0);
            a.recycle();
        }
        return height;
    }

    public static int getBarsHeight(Activity activity, boolean withActionBar) {
        return getStatusBarHeight(activity, withActionBar);
    }

    public static int getSystemBarsHeight(Activity activity, boolean withActionBar) {
        return getStatusBarHeight(activity, withActionBar);
    }

    public static void setTextAppearance(Context context, TextView textView, int styleRes) {
        TextViewCompat.setTextAppearance(textView, styleRes);
    }

    /**
     * A row background: normalColor, and pressedColor while pressed, selected or activated;
     * animate fades between them.
     */
    public static Drawable createSelector(Context context, int normalColor, int pressedColor, boolean animate) {
        StateListDrawable states = new StateListDrawable();
        ColorDrawable pressed = new ColorDrawable(pressedColor);
        // A StateListDrawable uses the first entry whose states match. The empty state set matches
        // everything, so it must stay last. The three active states share one ColorDrawable.
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{android.R.attr.state_selected}, pressed);
        states.addState(new int[]{android.R.attr.state_activated}, pressed);
        states.addState(new int[]{}, new ColorDrawable(normalColor));
        if (animate) {
            // The platform's short animation time is used both for fading into a state and for
            // fading out of it.
            int duration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
            states.setEnterFadeDuration(duration);
            states.setExitFadeDuration(duration);
        }
        return states;
    }

    public static Drawable createBackground(Context context, int normalColor, int pressedColor, boolean animate) {
        return createSelector(context, normalColor, pressedColor, animate);
    }

    public static Drawable createGradient(Context context, int normalColor, int pressedColor, boolean animate) {
        return createSelector(context, normalColor, pressedColor, animate);
    }

    public static Drawable createBackgroundDrawable(Context context, int normalColor, int pressedColor, boolean animate) {
        return createSelector(context, normalColor, pressedColor, animate);
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void applyBackground(View view, Drawable drawable) {
        setBackground(view, drawable);
    }

    /** Shows view by growing it to its measured height. */
    public static void expand(final View view) {
        // Measures with the parent's width fixed and the height unconstrained, to learn the height
        // the content needs. The view must already have a parent and layout params.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();
        // The view starts at 1 pixel, not its full height, before it is made visible, so it
        // appears to grow from nothing.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // For a target of 200 px, interpolatedTime 0.25 gives 50. On the last frame the
                // height becomes WRAP_CONTENT, so later content changes can still resize the view.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : Math.max(1, (int) (targetHeight * interpolatedTime));
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(animationDuration(view, targetHeight));
        view.startAnimation(animation);
    }

    /** Hides view by shrinking it to nothing. */
    public static void collapse(final View view) {
        // Starts from the last measured height, so a view that was never laid out collapses from 0
        // and simply becomes GONE.
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame only the visibility changes. The layout height keeps its last
                // shrunk value, which expand overwrites when it measures again.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(animationDuration(view, initialHeight));
        view.startAnimation(animation);
    }

    /** One millisecond per dp of height. */
    private static long animationDuration(View view, int heightPx) {
        // The pixel height is divided by the density: 300 px at density 2.0 gives 150 ms.
        return (long) (heightPx / view.getContext().getResources().getDisplayMetrics().density);
    }
}
