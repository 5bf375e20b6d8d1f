/*
 * A spinner that lets the user tick several entries in a dialog and displays the ticked labels,
 * joined by commas, as its single shown entry. Labels, ticks and reported ids live in the parallel
 * arrays items, checked and itemValues, where -1 marks an entry without an id. The dialog writes
 * ticks straight into checked, and OK only refreshes the summary; callers read the result through
 * getSelectedItemIds or getSelectedItem. clearItems and showVipOnly replace the arrays, and while
 * the spinner is inactive a click shows a VIP-only toast.
 */
package co.uk.rennelia.gaydar.utils.views;

import app.ui.styleable.StyleableIds;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import co.uk.rennelia.gaydar.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class MultiSpinner extends AppCompatSpinner {
    private CharSequence[] items;
    private boolean[] checked;
    private Integer[] itemValues;
    private Integer[] selectedIds;
    private boolean active = true;
    private Toast toast;

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.multiSpinnerAttrs);
        // The label array comes from index 0 of the styleable; without it the arrays stay null
        // until setItems, clearItems or showVipOnly fills them.
        items = a.getTextArray(0);
        if (items != null) {
            checked = new boolean[items.length];
            itemValues = new Integer[items.length];
            Arrays.fill(checked, false);
            Arrays.fill(itemValues, -1);
        }
        a.recycle();
        updateText();
    }

    private void updateText() {
        // Builds the summary from the ticked labels: with items X, Y, Z and X, Z ticked, the text
        // is "X, Z". Null or empty items leave the adapter unchanged.
        if (items != null && items.length != 0) {
            StringBuilder text = new StringBuilder();

            if (checked != null && checked.length != 0) {
                for (int i = 0; i < items.length; i++) {
                    if (checked[i]) {
                        text.append(items[i]);
                        text.append(", ");
                    }
                }
            }

            // Trims the trailing ", "; when nothing is ticked the summary is empty.
            if (text.length() > 2) {
                text.setLength(text.length() - 2);
            }

            this.setAdapter(new ArrayAdapter(this.getContext(), android.R.layout.simple_spinner_item, new String[]{text.toString()}));
        }
    }

    /**
     * Drops every item and check, so the spinner shows an empty summary (a filter the user may not use).
     */
    public void clearItems() {
        items = new CharSequence[0];
        checked = new boolean[0];
        itemValues = new Integer[0];
        // The adapter is set here directly because updateText skips empty item arrays and would
        // leave the old summary showing.
        this.setAdapter(new ArrayAdapter(this.getContext(), android.R.layout.simple_spinner_item, new String[]{""}));
    }

    public boolean isActive() {
        return active;
    }

    public void showVipOnly() {
        // A single ticked entry makes the summary read the vip label.
        items = new CharSequence[1];
        items[0] = getContext().getString(R.string.vip);

        checked = new boolean[1];
        checked[0] = true;

        itemValues = new Integer[1];
        // -1 keeps this entry out of getSelectedItemIds, so callers get an empty id list.
        itemValues[0] = -1;

        // Marking the spinner inactive makes taps show the VIP-only toast instead of the dialog.
        setActive(false);

        updateText();
    }

    public int getSelectedCount() {
        int selectedCount = 0;
        // Counts the ticked entries, giving 0 when checked is null.
        if (this.checked != null) {
            for (int i = 0; i < this.checked.length; i++) {
                if (this.checked[i]) {
                    selectedCount++;
                }
            }
        } else {
            return 0;
        }

        return selectedCount;
    }

    public Integer[] getSelectedItemIds() {
        selectedIds = new Integer[0];
        List<Integer> result = new ArrayList<>();

        if (this.checked != null) {
            for (int i = 0; i < this.checked.length; i++) {
                // Maps ticked positions to itemValues: checked {false, true, true} with values {3,
                // 8, -1} yields {8}. Positions beyond itemValues are skipped.
                if (this.checked[i] && i < itemValues.length) {
                    if(itemValues[i] != -1) {
                        result.add(itemValues[i]);
                    }
                }
            }
        }

        selectedIds = result.toArray(new Integer[0]);
        return selectedIds;
    }

    /**
     * The arrays are stored rather than copied; checked must be at least as long as items, because
     * updateText indexes it by item position.
     */
    public void setItems(CharSequence[] items, boolean[] checked, Integer[] itemValues) {
        this.items = items;
        this.checked = checked;
        this.itemValues = itemValues;
        updateText();
    }

    @Override
    public boolean performClick() {
        if(isActive()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.SpinnersDialogTheme);
            // Each tap in the dialog is written to checked at once; the summary refreshes only on
            // OK.
            builder.setMultiChoiceItems(items, checked, multiChoiceListener)
                    .setPositiveButton(android.R.string.ok, okListener)
                    .show();
        } else {
            // Cancelling the earlier toast keeps repeated taps from stacking messages.
            if(toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(this.getContext(), R.string.vip_only, Toast.LENGTH_LONG);
            toast.show();
        }
        return true;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setMultiSpinnerListener(MultiSpinner.ChoiceListener l)  {
    }

    /**
     * The values are positions, not itemValues, and ticks are only added, never cleared: {1} ticks
     * the second item and leaves the others as they were.
     */
    public void setSelected(Integer[] selected) {
        for (int j = 0; j < checked.length; j++) {
            for (int i = 0; i < selected.length; i++) {
                if (selected[i] == j) {
                    checked[j] = true;
                }
            }
        }
        updateText();
    }

    /**
     * Copies both true and false, ignoring entries past the end of checked.
     */
    public void setSelected(boolean[] selected) {
        for (int i = 0; i < selected.length; i++) {
            if (i < checked.length) {
                if (selected[i]) {
                    checked[i] = true;
                } else {
                    checked[i] = false;
                }
            }
        }
        updateText();
    }

    public void setTrueOrFalseAll(boolean value) {
        if (checked != null) {
            for (int i = 0; i < checked.length; i++) {
                checked[i] = value;
            }
            updateText();
        }
    }

    @Override
    public boolean[] getSelectedItem() {
        // Returns the live array, so a caller that changes it alters the ticks without refreshing
        // the text.
        return checked;
    }

    /**
     * Uses the same position matching as the Integer[] overload, for int arguments.
     */
    public void setSelected(int... selected) {
        for (int j = 0; j < checked.length; j++) {
            for (int i = 0; i < selected.length; i++) {
                if (selected[i] == j) {
                    checked[j] = true;
                }
            }
        }
        updateText();
    }

    private DialogInterface.OnMultiChoiceClickListener multiChoiceListener = new DialogInterface.OnMultiChoiceClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
            Timber.d("MonClick: %s %s", which, isChecked);
            checked[which] = isChecked;
        }
    };

    private DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Timber.d("SonClick: %s", which);
            // OK only refreshes the summary, since this spinner notifies no listener.
            updateText();
            dialog.dismiss();
        }
    };

    public interface ChoiceListener {
    }

}
