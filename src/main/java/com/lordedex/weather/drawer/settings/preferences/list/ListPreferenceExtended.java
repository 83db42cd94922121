package com.lordedex.weather.drawer.settings.preferences.list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

// ListPreference that shows its own single-choice list and only notifies the change listener
// when the selection actually changed
public class ListPreferenceExtended extends ListPreference implements DialogInterface.OnClickListener {
    public ListPreferenceExtended(Context context, AttributeSet attributes){
        super(context, attributes);
    }

    public ListPreferenceExtended(Context context){
        this(context, null);
    }

    private int getValueIndex(){
        return findIndexOfValue(this.getValue() + "");
    }

    private int mClickedDialogEntryIndex;
    private int mClickedDialogEntryIndexPrev;
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        // The value's index is captured when the dialog opens, so OK can tell whether the user
        // picked something different from what was stored.
        mClickedDialogEntryIndexPrev = getValueIndex();
        mClickedDialogEntryIndex = getValueIndex();
        // Tapping an item only records its index; nothing is saved until the positive button is
        // pressed.
        builder.setSingleChoiceItems(getEntries(), mClickedDialogEntryIndex, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                mClickedDialogEntryIndex = which;
            }
        });
        builder.setPositiveButton("OK", this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button other than negative commits the recorded choice, when there is one: with no
        // stored value among the entries and no item tapped, the index is -1.
        if (which != DialogInterface.BUTTON_NEGATIVE && mClickedDialogEntryIndex >= 0) {
            String newValue = getEntryValues()[mClickedDialogEntryIndex] + "";
            setValue(newValue);
            // The value is stored on every OK, but the change listener is told only when the index
            // moved.
            if (mClickedDialogEntryIndexPrev != mClickedDialogEntryIndex) {
                callChangeListener(newValue);
            }
        }
    }
}
