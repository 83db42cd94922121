/*
 * A settings entry whose dialog shows an indeterminate progress bar and a loading message, then
 * starts the purchase flow through IAPHelper. When that task completes, the continuation closes
 * the dialog and shows an STAlert listing the titles of purchased upgrades. It then disposes the
 * IabHelper taken from the task result. The continuation reads view_progressBar, which
 * onBindDialogView assigns just before the flow starts.
 */
package com.lordedex.weather.drawer.settings.preferences.restorepurchase;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.lordedex.weather.IAP.IAPHelper;
import com.lordedex.weather.IAP.IAPModel;
import com.lordedex.weather.R;
import com.lordedex.weather.drawer.buy.util.IabHelper;
import com.lordedex.weather.drawer.buy.util.Inventory;
import com.lordedex.weather.helpers.Facade;
import com.lordedex.weather.lib.STAlert;

import java.util.ArrayList;

public class DialogPreferenceRestorePurchase extends DialogPreference {
    private Context context;

    private ProgressBar view_progressBar;
    private TextView view_textView;

    public DialogPreferenceRestorePurchase(Context context, AttributeSet attrs) {
        super(context, attrs);

        // set a custom layout for this dialog
        setDialogLayoutResource(R.layout.settings_dialog_progress);
        this.context = context;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        // don't show positive and negative buttons
        builder.setPositiveButton(null, null);
        // Only the neutral Cancel button is kept; its null listener means a tap simply closes the
        // dialog without stopping the flow.
        builder.setNegativeButton(null, null);
        builder.setNeutralButton(context.getString(R.string.cancel), null);
        builder.setTitle(context.getString(R.string.IAP_RESTORE_TITLE));
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        this.view_progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        view_progressBar.setIndeterminate(true);
        this.view_textView = (TextView) view.findViewById(R.id.textView);
        view_textView.setText(context.getString(R.string.IAP_RESTORE_LOADING));

        // init IABHelper
        IAPHelper.startFlow(context, IAPHelper.Source.PURCHASE, false).continueWith(new Continuation<Pair<IabHelper, Inventory>, Void>() {

            @Override
            public Void then(Task<Pair<IabHelper, Inventory>> task) throws Exception {
                // collect the titles of all purchased upgrades
                ArrayList<String> upgrades = new ArrayList<>();

                // Each purchased flag is read through IAPHelper.getPurchasedPreference rather than
                // from the Inventory in the task result. The title comes from the IAPModel stored
                // under the same key in Facade.getIAPData().
                if (IAPHelper.getPurchasedPreference("upgrade_a")) {
                    upgrades.add(((IAPModel) Facade.getIAPData().get("upgrade_a")).getTitle());
                }
                if (IAPHelper.getPurchasedPreference("upgrade_b")) {
                    upgrades.add(((IAPModel) Facade.getIAPData().get("upgrade_b")).getTitle());
                }
                if (IAPHelper.getPurchasedPreference("upgrade_c")) {
                    upgrades.add(((IAPModel) Facade.getIAPData().get("upgrade_c")).getTitle());
                }

                view_progressBar.setVisibility(View.GONE);
                // The progress dialog is closed before the result alert opens, so the two dialogs
                // never stack.
                getDialog().dismiss();

                String message = "";
                // display a message to the user
                if (upgrades.size() == 0) {
                    message = "No upgrades to restore.";
                } else {
                    // With purchased titles "A" and "B", the message becomes "Restored A. Restored
                    // B. Enjoy!".
                    for (int i = 0; i < upgrades.size(); i++) {
                        message += "Restored ";
                        message += upgrades.get(i);
                        message += ". ";
                    }
                    message += "Enjoy!";
                }
                STAlert.dialog(context, message);

                // close IABHelper
                IabHelper iabHelper = task.getResult().first;
                // The helper is the first element of the pair returned by the flow, and it is
                // released only after the message is shown.
                iabHelper.dispose();

                return null;
            }
        });
    }

}
