/*
 * Connects to the billing service and fetches inventory for the three upgrade SKUs, and reports
 * the outcome as a Bolts task. start sets up a helper on a background thread, then chains the
 * setup callback into an inventory query. The shared completion source ends with the helper and
 * its inventory, or fails with a localized message after the helper is disposed. On success the
 * caller gets the live helper in the result and can release it later through dispose.
 */
package com.lordedex.weather.IAP.Base;

import android.content.Context;
import android.util.Pair;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.lordedex.weather.IAP.IAPHelper;
import com.lordedex.weather.R;
import com.lordedex.weather.drawer.buy.util.IabHelper;
import com.lordedex.weather.drawer.buy.util.IabResult;
import com.lordedex.weather.drawer.buy.util.Inventory;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class IABHelper {

    private IabHelper mHelper;
    private Context context;

    /**
     * Replaced on each start call; because trySet is used, only the first outcome of a run is
     * kept.
     */
    private TaskCompletionSource<Pair<IabHelper, Inventory>> task;

    public IABHelper(Context context) {
        this.context = context;
    }

    public Task<Pair<IabHelper, Inventory>> start() {
        final Context setupContext = this.context;
        task = new TaskCompletionSource<>();
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Created inside the background call, so mHelper stays null until this line runs.
                mHelper = new IabHelper(setupContext, IABUtil.getKey());
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        if (!result.isSuccess()) {
                            mHelper.dispose();
                            task.trySetError(new Exception(setupContext.getString(R.string.IAP_ERROR_BILLING) + ": " + result.getMessage()));
                        } else {
                            ArrayList<String> mSKUs = new ArrayList<>();
                            mSKUs.add(IAPHelper.SKU.A);
                            mSKUs.add(IAPHelper.SKU.B);
                            mSKUs.add(IAPHelper.SKU.C);

                            // Runs only after setup succeeds; the three SKUs are queried so that
                            // their prices and purchases can be read from the inventory.
                            mHelper.queryInventoryAsync(true, mSKUs, new IabHelper.QueryInventoryFinishedListener() {
                                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                                    if (result.isFailure()) {
                                        mHelper.dispose();
                                        task.trySetError(new Exception(context.getString(R.string.IAP_ERROR_QUERY)));
                                    } else {
                                        task.trySetResult(new Pair<>(mHelper, inventory));
                                    }
                                }
                            });

                        }
                    }
                });
                // Returns at once; the task returned below completes later, when the billing
                // callbacks fire.
                return null;
            }
        });
        return task.getTask();
    }

    /**
     * Call this only after start's background work has assigned mHelper.
     */
    public void dispose() {
        mHelper.dispose();
    }

}
