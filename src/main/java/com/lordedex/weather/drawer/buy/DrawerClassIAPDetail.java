/*
 * Shows one in-app purchase item, passed in the launching intent under "key", with its title,
 * details, an image gallery and a buy button. Tapping the button starts the purchase flow on the
 * shared DrawerClassIAP.mHelper and logs an analytics event. When the purchase finishes, the
 * listener reports a failure or a payload mismatch. Otherwise it marks the item purchased, both
 * locally and through UtilIAP, and refreshes the home widget. Activity results go to the same
 * helper first so it can complete the flow.
 */
package com.lordedex.weather.drawer.buy;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lordedex.weather.IAP.IAPModel;
import com.lordedex.weather.IAP.UtilIAP;
import com.lordedex.weather.R;
import com.lordedex.weather.drawer.buy.util.IabHelper;
import com.lordedex.weather.drawer.buy.util.IabResult;
import com.lordedex.weather.drawer.buy.util.Purchase;
import com.lordedex.weather.helpers.Analytics;
import com.lordedex.weather.widget.WidgetDefaultProvider;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawerClassIAPDetail extends Activity {

    /**
     * Passed as the first argument of each analytics event this screen sends.
     */
    protected static final String TAG = "DrawerClassIAP";

    @BindView(R.id.detail)
    TextView detail;
    @BindView(R.id.gallery)
    RecyclerView gallery;
    @BindView(R.id.action)
    Button purchaseBtn;
    @BindView(R.id.title)
    TextView title;

    private Activity activity;
    private IAPModel model;
    private Unbinder unbinder;
    private ArrayList<String> _images;

    /**
     * Request code 10001 returns through onActivityResult, which hands it to the same helper; the
     * analytics event is sent as soon as the flow is launched, and a JSON error only skips the
     * event.
     */
    private View.OnClickListener purchaseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String payload = UtilIAP.GET_HASH_PAYLOAD(activity, model);
            DrawerClassIAP.mHelper.launchPurchaseFlow(activity, model.getSKU(), 10001,
                    mPurchaseFinishedListener, payload);

            try {
                JSONObject props = new JSONObject();
                props.put("IAP", model.getSKU());

                Analytics.getInstance().event(TAG, "IAP intent", props);
            }
            catch(JSONException ignore) {}

        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // If the shared helper is null, the result is dropped with no message and no change of
            // state.
            if (DrawerClassIAP.mHelper == null) return;

            // A failed result shows an error, logs SKU, subtitle, response code and message, and
            // returns before the payload check, so purchase is never read on this path.
            if (result.isFailure()) {
                UtilIAP.complain(activity, activity.getString(R.string.IAP_ERROR_PURCHASE));

                try {
                    JSONObject props = new JSONObject();
                    props.put("SKU", model.getSKU());
                    props.put("Desc", model.getSubtitle());
                    props.put("Response", result.getResponse());
                    props.put("Message", result.getMessage());

                    Analytics.getInstance().event(TAG, "IAP Result Failed", props);
                }
                catch(JSONException ignore) {}

                return;
            }

            // On a payload mismatch, UtilIAP reports an authorization error and the item stays
            // unpurchased.
            if(!UtilIAP.VERIFY_DEV_PAYLOAD(activity, model, purchase.getDeveloperPayload())) {
                UtilIAP.complain(activity, activity.getString(R.string.IAP_ERROR_PURCHASE_AUTH));

                try {
                    JSONObject props = new JSONObject();
                    props.put("SKU", model.getSKU());
                    props.put("Desc", model.getSubtitle());
                    props.put("Response", result.getResponse());
                    props.put("Message", result.getMessage());

                    Analytics.getInstance().event(TAG, "IAP Dev Payload Failed", props);
                }
                catch(JSONException ignore) {}

                return;
            }
            else {
                // Success gives the button the same red colour and label that onCreate uses for an
                // item already purchased and verified by the server; the flag is then stored under
                // the SKU taken from the purchase.
                purchaseBtn.setBackgroundColor(Color.parseColor("#F44336"));
                purchaseBtn.setText("Purchased");

                model.setPurchased(true);

                UtilIAP.setPurchased(activity, purchase.getSku(), true);

                UtilIAP.praise(activity, activity.getString(R.string.IAP_SUCCESS_MSG));

                updateWidget();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        activity = this;

        // The intent must carry an IAPModel under "key"; with no extras this line throws, and with
        // no entry the model is null and its first use below throws.
        model = this.getIntent().getExtras().getParcelable("key");

        setContentView(R.layout.iap_detail);

        // Binding must follow setContentView so the annotated views exist; the unbinder is
        // released in onDestroy.
        unbinder = ButterKnife.bind(this);

        title.setText(model.getTitle());
        detail.setText(model.getDetailsPrettify());

        // The item shows as purchased only when the server has also verified it; otherwise the
        // button offers it, with the price when known, so a price of 0.99 reads "Get (0.99)".
        if(model.isVerifiedServer() && model.isPurchased()) {
            purchaseBtn.setBackgroundColor(Color.parseColor("#F44336"));
            purchaseBtn.setText("Purchased");
        }
        else {
            purchaseBtn.setBackgroundColor(Color.parseColor("#2196F3"));

            if(model.getPrice() == null)
                purchaseBtn.setText("Get");
            else
                purchaseBtn.setText("Get (" + model.getPrice() + ")");
        }

        purchaseBtn.setOnClickListener(purchaseListener);

        ////////////////
        // GALLERY
        ////////////////

        GalleryAdapter adapter = new GalleryAdapter(activity, this, model.getImages());

        gallery.setAdapter(adapter);
        gallery.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Asks to start at position Integer.MAX_VALUE / 2, which is 1073741823, the middle of the
        // int range.
        gallery.getLayoutManager().scrollToPosition(Integer.MAX_VALUE / 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (DrawerClassIAP.mHelper == null) return;

        if (!DrawerClassIAP.mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to
            // in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unbinder.unbind();
    }

    /**
     * Sends a newly built widget_default layout, with no views set on it, to every widget of
     * WidgetDefaultProvider.
     */
    private void updateWidget() {
        /*
        Get widget from manager
         */
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(activity);
        RemoteViews remoteViews = new RemoteViews(activity.getPackageName(), R.layout.widget_default);
        ComponentName thisWidget = new ComponentName(activity, WidgetDefaultProvider.class);

        /*
        Notify manager to update widgets
         */
        appWidgetManager.updateAppWidget(thisWidget, remoteViews);
    }
}
