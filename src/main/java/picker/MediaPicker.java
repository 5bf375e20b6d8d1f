/*
 * Builds a bottom sheet over an adapter and counts row clicks to decide when it closes. The
 * Builder collects the settings, and build() turns them into one DialogPlus whose click listener
 * works in two steps. It first hands each click to the host, then raises the click count and
 * dismisses the sheet. It dismisses in single mode, or once the limit is reached. show() and
 * dismiss() only forward to that dialog, and the host may call dismiss() itself from its click
 * handler.
 */
package picker;

import android.content.Context;
import android.view.Gravity;
import android.widget.BaseAdapter;

import com.orhanobut.dialogplus.DialogPlus;

/**
 * A bottom sheet (DialogPlus) listing the rows of an adapter; a row click goes to the host's
 * PickerListener, which dismisses the sheet when it is done.
 */
public class MediaPicker {

    private final DialogPlus dialog;
    /**
     * Clicks made on this sheet so far; it is never reset, and a row clicked twice counts twice.
     */
    private int picked;

    private MediaPicker(Builder builder) {
        dialog = DialogPlus.newDialog(builder.context)
                .setAdapter(builder.adapter)
                .setContentHolder((builder.gridConfig != null ? builder.gridConfig : new PickerGridConfig()).createHolder())
                .setGravity(Gravity.BOTTOM)
                .setExpanded(false)
                .setCancelable(true)
                .setOnItemClickListener((plus, item, view, position) -> {
                    // Without a host the click still counts toward closing the sheet.
                    if (builder.host != null) {
                        builder.host.onPickerItemClick(this, item, view, position);
                    }
                    picked++;
                    // Single mode closes on the first click. With multiple and a limit of 3, the
                    // third click makes picked 3 and closes the sheet. With multiple and limit 0,
                    // the sheet stays open until the host or the user closes it.
                    if (!builder.multiple || (builder.limit > 0 && picked >= builder.limit)) {
                        dismiss();
                    }
                })
                .create();
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // The host may already have dismissed the sheet in its click handler, so a second dismiss
        // is skipped.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static class Builder {
        private final Context context;
        private BaseAdapter adapter;
        private PickerListener host;
        private PickerGridConfig gridConfig;
        private int limit;
        private boolean multiple;
        private boolean showCamera;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setAdapter(BaseAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        /** Receives the row clicks. */
        public Builder setHost(PickerListener host) {
            this.host = host;
            return this;
        }

        public Builder setGridConfig(PickerGridConfig gridConfig) {
            this.gridConfig = gridConfig;
            return this;
        }

        /** The most rows that can be picked before the sheet closes (0: no limit). */
        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        /**
         * Whether more than one row can be clicked: then the sheet stays open after a click and the
         * host dismisses it; otherwise a click closes it.
         */
        public Builder setMultiple(boolean multiple) {
            this.multiple = multiple;
            return this;
        }

        /**
         * Whether the sheet offers the camera as a source. The sheet lists its adapter's rows only,
         * so a camera row has to come from the adapter.
         */
        public Builder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        /** The sheet, or null without an adapter to list. */
        public MediaPicker build() {
            return adapter == null ? null : new MediaPicker(this);
        }
    }
}
