// Small working replacement for Flashbar (com.andrognito.flashbar), used because no registry here
// serves that library. Written from the app's calls: a bar with an optional icon, title, message
// and one action button, laid over the activity's window at the top or bottom; it hides itself
// after the duration (unless DURATION_INDEFINITE), on dismiss() or on a sideways swipe (with
// enableSwipeToDismiss). The action button calls the primary action listener with the bar.
package com.andrognito.flashbar;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Flashbar {
    public static final long DURATION_INDEFINITE = -1L;

    public enum Gravity { TOP, BOTTOM }

    public interface OnActionTapListener {
        void onActionTapped(Flashbar bar);
    }

    private final Builder b;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = this::dismiss;
    private View barView;
    private boolean showing;

    private Flashbar(Builder builder) {
        this.b = builder;
    }

    /**
     * The bar is added to the decor view at once, with no enter animation, unlike the library's
     * Flashbar, which animates it in.
     */
    public void show() {
        if (showing || b.activity.isFinishing() || b.activity.isDestroyed()) return;
        ViewGroup root = (ViewGroup) b.activity.getWindow().getDecorView();
        barView = makeView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                b.gravity == Gravity.TOP ? android.view.Gravity.TOP : android.view.Gravity.BOTTOM);
        root.addView(barView, lp);
        showing = true;
        if (b.duration > 0) handler.postDelayed(timeout, b.duration);
    }

    /**
     * The view is removed immediately here, with no exit animation, whereas the library's Flashbar
     * animates the bar out.
     */
    public void dismiss() {
        if (!showing) return;
        showing = false;
        handler.removeCallbacks(timeout);
        remove(barView);
        barView = null;
    }

    private static void remove(View v) {
        if (v != null && v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
    }

    public boolean isShowing() {
        return showing;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, b.activity.getResources().getDisplayMetrics());
    }

    private View makeView() {
        LinearLayout bar = new LinearLayout(b.activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(android.view.Gravity.CENTER_VERTICAL);
        bar.setPadding(dp(16), dp(12), dp(16), dp(12));
        bar.setBackgroundColor(b.backgroundColor);
        bar.setClickable(true);

        if (b.showIcon) {
            ImageView icon = new ImageView(b.activity);
            if (b.iconDrawable != null) icon.setImageDrawable(b.iconDrawable);
            if (b.iconColorFilter != null) icon.setImageTintList(ColorStateList.valueOf(b.iconColorFilter));
            int size = (int) (dp(32) * b.iconScale);
            LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(size, size);
            ilp.setMarginEnd(dp(12));
            bar.addView(icon, ilp);
        }

        LinearLayout texts = new LinearLayout(b.activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        if (b.title != null) {
            TextView title = new TextView(b.activity);
            title.setText(b.title);
            title.setTextColor(b.titleColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.titleSizeSp);
            title.setTypeface(title.getTypeface(), android.graphics.Typeface.BOLD);
            texts.addView(title);
        }
        if (b.message != null) {
            TextView message = new TextView(b.activity);
            message.setText(b.message);
            message.setTextColor(b.messageColor);
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.messageSizeSp);
            texts.addView(message);
        }
        bar.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        if (b.primaryActionText != null) {
            Button action = new Button(b.activity);
            action.setText(b.primaryActionText);
            action.setAllCaps(false);
            action.setBackgroundColor(Color.TRANSPARENT);
            if (b.primaryActionTextColor != null) action.setTextColor(b.primaryActionTextColor);
            if (b.primaryActionTextSizeSp > 0) action.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.primaryActionTextSizeSp);
            action.setOnClickListener(v -> {
                if (b.primaryActionListener != null) b.primaryActionListener.onActionTapped(this);
            });
            bar.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (b.swipeToDismiss) {
            final float[] downX = new float[1];
            bar.setOnTouchListener((v, e) -> {
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX[0] = e.getRawX();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        v.setTranslationX(e.getRawX() - downX[0]);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (Math.abs(e.getRawX() - downX[0]) > v.getWidth() / 3f) dismiss();
                        else v.setTranslationX(0f);
                        return true;
                    default:
                        return false;
                }
            });
        }
        return bar;
    }

    /**
     * Only the builder methods the app calls are present. The library's Builder has more, such as
     * enter and exit animation settings.
     */
    public static class Builder {
        private final Activity activity;
        private Gravity gravity = Gravity.BOTTOM;
        private CharSequence title;
        private CharSequence message;
        private int titleColor = Color.WHITE;
        private int messageColor = Color.WHITE;
        private float titleSizeSp = 16f;
        private float messageSizeSp = 14f;
        private int backgroundColor = Color.DKGRAY;
        private long duration = DURATION_INDEFINITE;
        private boolean swipeToDismiss;
        private boolean showIcon;
        private float iconScale = 1f;
        private Drawable iconDrawable;
        private Integer iconColorFilter;
        private CharSequence primaryActionText;
        private Integer primaryActionTextColor;
        private float primaryActionTextSizeSp;
        private OnActionTapListener primaryActionListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder gravity(Gravity gravity) { this.gravity = gravity; return this; }
        public Builder title(String title) { this.title = title; return this; }
        public Builder title(int titleId) { this.title = activity.getString(titleId); return this; }
        public Builder message(int messageId) { this.message = activity.getString(messageId); return this; }
        public Builder backgroundColor(int color) { this.backgroundColor = color; return this; }
        public Builder backgroundColorRes(int colorId) { return backgroundColor(activity.getColor(colorId)); }
        public Builder duration(long milliseconds) { this.duration = milliseconds; return this; }
        public Builder enableSwipeToDismiss() { this.swipeToDismiss = true; return this; }
        public Builder showIcon() { this.showIcon = true; return this; }
        public Builder icon(int iconId) { this.iconDrawable = activity.getDrawable(iconId); return this; }
        public Builder iconColorFilterRes(int colorId) { this.iconColorFilter = activity.getColor(colorId); return this; }
        public Builder primaryActionText(int textId) { this.primaryActionText = activity.getString(textId); return this; }
        public Builder primaryActionTextColorRes(int colorId) { this.primaryActionTextColor = activity.getColor(colorId); return this; }
        public Builder primaryActionTextSizeInSp(float size) { this.primaryActionTextSizeSp = size; return this; }
        public Builder primaryActionTapListener(OnActionTapListener listener) { this.primaryActionListener = listener; return this; }

        public Flashbar build() {
            return new Flashbar(this);
        }
    }
}
