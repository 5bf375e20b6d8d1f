/*
 * A spinner that lets the user tick several entries in a dialog and shows the ticked labels,
 * joined by commas, as its single displayed entry. Three parallel arrays hold the state: items for
 * labels, checked for ticks and itemValues for the ids reported back, with -1 marking an entry
 * that has no id. performClick opens the dialog on the live checked array, and pressing OK
 * refreshes the summary and sends the selected ids and view tag to the SelectionListener. When the
 * spinner is inactive, a click shows a VIP-only toast instead.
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

public class EditMultiSpinner extends AppCompatSpinner {

    private CharSequence[] items;
    private boolean[] checked;
    private Integer[] itemValues;
    private EditMultiSpinner.SelectionListener listener;
    private Integer[] selectedIds;
    private boolean active = true;
    private Toast toast;

    public EditMultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only index 0 of the styleable is read, as the label array; when it is absent the arrays
        // stay null until setItems.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.multiSpinnerAttrs);
        items = a.getTextArray(0);
        if(items != null) {
            checked = new boolean[items.length];
            itemValues = new Integer[items.length];
            Arrays.fill(checked, false);
            // -1 means no id, so getSelectedItemIds skips these entries until setItems supplies
            // real values.
            Arrays.fill(itemValues, -1);
        }
        a.recycle();
        updateText();
    }

    private void updateText() {
        // Builds the summary from the ticked labels: with items A, B, C and B, C ticked, the text
        // is "B, C". Null or empty items leave the current adapter untouched.
        if(items != null && items.length != 0) {
            StringBuilder text = new StringBuilder();

            if(checked != null && checked.length != 0) {
                for(int i = 0; i < items.length; i++) {
                    if(checked[i]) {
                        text.append(items[i]);
                        text.append(", ");
                    }
                }
            }
            // Removes the trailing ", "; when nothing is ticked the text stays empty and nothing
            // is trimmed.
            if(text.length() > 2) {
                text.setLength(text.length() - 2);
            }
            // A one-element adapter makes the spinner display the summary rather than a list to
            // choose from.
            this.setAdapter(new ArrayAdapter(this.getContext(), android.R.layout.simple_spinner_item, new String[]{text.toString()}));
        }
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The arrays are stored rather than copied, and updateText indexes checked by item position,
     * so their lengths should match.
     */
    public void setItems(CharSequence[] items, boolean[] checked, Integer[] itemValues) {
        this.items = items;
        this.checked = checked;
        this.itemValues = itemValues;
        updateText();
    }

    @Override
    public boolean[] getSelectedItem() {
        // Returns the live array, so a caller that changes it alters the ticks without refreshing
        // the text.
        return checked;
    }

    public int getSelectedCount() {
        if (this.checked != null) {
            int selectedCount = 0;
            for (int i = 0; i < this.checked.length; i++) {
                if (this.checked[i]) {
                    selectedCount++;
                }
            }
            return selectedCount;
        }
        return 0;
    }

    /**
     * Maps ticked positions to their itemValues: checked {true, false, true} with values {5, 7,
     * -1} yields {5}. Positions beyond itemValues are skipped, and the result is also kept in
     * selectedIds.
     */
    public Integer[] getSelectedItemIds() {
        selectedIds = new Integer[0];
        List<Integer> result = new ArrayList<>();

        if (this.checked != null) {
            for (int i = 0; i < this.checked.length; i++) {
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

    @Override
    public boolean performClick() {
        if(isActive()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.EditSpinnersDialogTheme);
            // The dialog edits checked directly, so each tap is stored at once, while the summary
            // and listener update only on OK.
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

    public void setMultiSpinnerListener(EditMultiSpinner.SelectionListener l) {
        this.listener = l;
    }

    /**
     * The values are positions, not itemValues. Matching entries are ticked and the others keep
     * their state, so this never clears a tick; passing {0, 2} ticks the first and third items.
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
            checked[which] = isChecked;
        }
    };

    private DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            updateText();
            if (listener != null) {
                // Passing the view tag lets one listener tell several spinners apart.
                listener.onSelectionChanged(getSelectedItemIds(), getTag());
            }
            dialog.dismiss();
        }
    };


    public interface SelectionListener {
        void onSelectionChanged(Integer[] selected, Object object);
    }

}
