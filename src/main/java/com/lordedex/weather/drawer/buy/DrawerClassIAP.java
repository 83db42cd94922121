/*
 * Shows a full-screen store for the three upgrade SKUs "upgrade_a", "upgrade_b" and "upgrade_c",
 * and runs their purchase and restore through IAPHelper. Tapping a header title or price slides
 * the indicator under that column and switches the pager page at the start of the animation. When
 * the animation ends, it swaps currentData and redraws the buy button through setBtn. The buy
 * button hashes a payload, opens the billing helper and launches the purchase, and
 * mPurchaseFinishedListener later checks that payload, stores the purchased flag and disposes the
 * helper. An EventBus event shows an enlarged image over the screen until it is tapped.
 */
package com.lordedex.weather.drawer.buy;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lordedex.weather.IAP.Base.IABUtil;
import com.lordedex.weather.IAP.IAPHelper;
import com.lordedex.weather.IAP.IAPModel;
import com.lordedex.weather.R;
import com.lordedex.weather.drawer.buy.util.IabHelper;
import com.lordedex.weather.drawer.buy.util.IabResult;
import com.lordedex.weather.drawer.buy.util.Inventory;
import com.lordedex.weather.drawer.buy.util.Purchase;
import com.lordedex.weather.helpers.Analytics;
import com.lordedex.weather.helpers.ErrorHelper;
import com.lordedex.weather.helpers.Facade;
import com.lordedex.weather.lib.STAlert;
import com.lordedex.weather.lib.STViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawerClassIAP extends FragmentActivity {

    /**
     * Used as the source name for analytics events and as the error tag in setup.
     */
    protected static final String TAG = "DrawerClassIAP";

    /**
     * Length of each indicator slide in milliseconds; isTransitioning stays true for this long.
     */
    private static final int ANIMATION_DURATION = 400;

    /**
     * Set to this in onCreate so the anonymous listeners have a context for dialogs and billing
     * calls.
     */
    private Activity activity;

    private Unbinder unbinder;
    /**
     * Product of the selected column. The buy button text, the purchase payload, the launched SKU
     * and the purchase result handling all read it. setup starts it at upgrade_b, and each slide
     * replaces it only when its animation ends.
     */
    private IAPModel currentData = null;

    /**
     * True from the start to the end of a slide; while it is set, purchaseListener ignores taps,
     * so no purchase starts for a product that is being replaced.
     */
    private boolean isTransitioning = false;

    @BindView(R.id.iap_restore)
    Button restore;

    @BindView(R.id.iap_indicator)
    ImageView indicator;

    /**
     * Each header column has a title (product title) and a subtitle (price), and both react to
     * taps for that column.
     */
    @BindView(R.id.iap_header_text_title_0)
    TextView headerTitle0;

    @BindView(R.id.iap_header_text_subtitle_0)
    TextView headerSubtitle0;

    @BindView(R.id.iap_header_text_title_1)
    TextView headerTitle1;

    @BindView(R.id.iap_header_text_subtitle_1)
    TextView headerSubtitle1;

    @BindView(R.id.iap_header_text_title_2)
    TextView headerTitle2;

    @BindView(R.id.iap_header_text_subtitle_2)
    TextView headerSubtitle2;

    /**
     * Pager with one detail page per product, in the order a, b, c, matching header columns 0, 1,
     * 2.
     */
    @BindView(R.id.iap_fragment)
    STViewPager viewPager;

    @BindView(R.id.iap_btn)
    Button btn;

    /**
     * Enlarged image overlay; it is hidden in setup, shown by onEvent and hidden again by a tap.
     */
    @BindView(R.id.iap_img_expand)
    SimpleDraweeView img_expand;

    private DrawerClassIAPFragmentAdapter padapter;

    /**
     * Header 0 selects the left column: pager page 0 and upgrade_a.
     */
    private View.OnClickListener headerListener0 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            indicatorSlideLeft();
        }
    };

    /**
     * Header 1 selects the centre column: pager page 1 and upgrade_b.
     */
    private View.OnClickListener headerListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            indicatorSlideCenter();
        }
    };

    /**
     * Header 2 selects the right column: pager page 2 and upgrade_c.
     */
    private View.OnClickListener headerListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            indicatorSlideRight();
        }
    };

    /**
     * Starts a purchase of currentData unless a slide is running.
     */
    private View.OnClickListener purchaseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isTransitioning) {
                if ("upgrade_c".equals(currentData.getSKU()) && IAPHelper.getPurchasedPreference("upgrade_a") && IAPHelper.getPurchasedPreference("upgrade_b")) {
                    STAlert.dialog(activity, "Already purchased Fun and Super User. No need to purchase this one.");
                }

                // The payload is computed before the flow starts, and it is the value that
                // mPurchaseFinishedListener later compares through VERIFY_DEV_PAYLOAD.
                final String payload = IABUtil.GET_HASH_PAYLOAD(activity, currentData.getSKU(), currentData);

                // The continuation keeps the helper in the iabHelper field so that
                // onActivityResult can pass the billing result to it and the finish listener can
                // dispose it; 10001 is the request code given to the purchase flow.
                IAPHelper.startFlow(activity, IAPHelper.Source.PURCHASE, false).continueWith(new Continuation<Pair<IabHelper, Inventory>, Void>() {
                    @Override
                    public Void then(Task<Pair<IabHelper, Inventory>> task) throws Exception {
                        iabHelper = task.getResult().first;

                        iabHelper.launchPurchaseFlow(activity, currentData.getSKU(), 10001, mPurchaseFinishedListener, payload);
                        return null;
                    }
                });

                // Logs the purchase intent as soon as the flow is requested, whatever its outcome;
                // JSON failures are ignored.
                try {
                    JSONObject props = new JSONObject();
                    props.put("IAP", currentData.getSKU());
                    Analytics.getInstance().event(TAG, "IAP intent", props);
                } catch (JSONException e) {}
            }
        }
    };

    /**
     * After the billing flow starts, lists every upgrade whose purchased flag is stored. For
     * example, with only a and c flagged, the message is "Restored <title a>. Restored <title c>.
     * Enjoy!". With none flagged, it is "No upgrades to restore.". The helper is disposed
     * afterwards.
     */
    private View.OnClickListener restoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            IAPHelper.startFlow(activity, IAPHelper.Source.PURCHASE, false).continueWith(new Continuation<Pair<IabHelper, Inventory>, Void>() {
                @Override
                public Void then(Task<Pair<IabHelper, Inventory>> task) throws Exception {
                    ArrayList<String> retval = new ArrayList<>();
                    if (IAPHelper.getPurchasedPreference("upgrade_a")) {
                        retval.add(Facade.getIAPData().get("upgrade_a").getTitle());
                    }

                    if (IAPHelper.getPurchasedPreference("upgrade_b")) {
                        retval.add(Facade.getIAPData().get("upgrade_b").getTitle());
                    }

                    if (IAPHelper.getPurchasedPreference("upgrade_c")) {
                        retval.add(Facade.getIAPData().get("upgrade_c").getTitle());
                    }

                    String msg = "";
                    if (retval.size() == 0) {
                        msg = "No upgrades to restore.";
                    } else {
                        for (int i = 0; i < retval.size(); i++) {
                            msg += "Restored ";
                            msg += retval.get(i);
                            msg += ". ";
                        }
                        msg += "Enjoy!";
                    }

                    STAlert.dialog(activity, msg);
                    task.getResult().first.dispose();

                    return null;
                }
            });
        }
    };

    /**
     * Billing helper from the last purchase flow; it is read by onActivityResult and disposed when
     * the purchase finishes.
     */
    private IabHelper iabHelper;
    /**
     * The result handling is posted to the main looper because it shows dialogs and changes the
     * button. A failure with response 7 is reported as already purchased, and any other failure is
     * shown and logged. A success must carry the same developer payload; otherwise an auth error
     * is shown and no purchased flag is stored. If it matches, the flag is saved and revenue is
     * logged.
     */
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(final IabResult result, final Purchase purchase) {

            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (result.isFailure()) {
                        if (result.getResponse() == 7) {
                            setBtn(currentData); // user is GRANTED
                            STAlert.dialog(activity, "Item was already purchased.");
                        } else {
                            STAlert.dialog(activity, activity.getString(R.string.IAP_ERROR_PURCHASE));
                            ErrorHelper.error("Purchase", result.getResponse() + ": " + result.getMessage());
                        }
                    } else {
                        if (IABUtil.VERIFY_DEV_PAYLOAD(currentData.getSKU(), currentData, purchase.getDeveloperPayload()) == false) {
                            STAlert.dialog(activity, activity.getString(R.string.IAP_ERROR_PURCHASE_AUTH));
                            ErrorHelper.error("Purchase_Verify", result.getResponse() + ": " + result.getMessage());
                        } else {
                            setBtn(currentData); // user is GRANTED
                            IAPHelper.setPurchasedPreference(currentData.getSKU(), true);
                            STAlert.dialog(activity, activity.getString(R.string.IAP_SUCCESS_MSG));
                            Analytics.getInstance().revenue(currentData.getSKU());
                        }
                    }
                    // The helper is disposed in every branch, once the result has been handled.
                    if (iabHelper != null) {
                        iabHelper.dispose();
                    }
                }
            });
        }
    };

    /**
     * Hides the enlarged image and forces a redraw.
     */
    private View.OnClickListener img_toggle_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            img_expand.setVisibility(View.GONE);
            img_expand.invalidate();
        }
    };

    /**
     * The window features must be requested before setContentView, and ButterKnife can bind only
     * after the layout is inflated. setup runs last because it uses the bound views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        activity = this;

        EventBus.getDefault().register(this);
        setContentView(R.layout.iap);
        unbinder = ButterKnife.bind(activity);

        setup();
    }

    /**
     * Passes the billing activity result to the helper so that the purchase flow can finish and
     * call mPurchaseFinishedListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pass on the activity result to the helper for handling
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stops EventBus delivery, then releases the view bindings.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * Wires the views and selects the centre product to begin with.
     */
    private void setup() {
        /* img */
        img_expand.setVisibility(View.GONE);
        img_expand.setOnClickListener(img_toggle_listener);
        img_expand.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

        /* indicator */
        indicator.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / 3;
        indicator.setX(getResources().getDisplayMetrics().widthPixels / 3);

        /* viewPager */
        padapter = new DrawerClassIAPFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(padapter);

        headerTitle0.setOnClickListener(headerListener0);
        headerSubtitle0.setOnClickListener(headerListener0);

        headerTitle1.setOnClickListener(headerListener1);
        headerSubtitle1.setOnClickListener(headerListener1);

        headerTitle2.setOnClickListener(headerListener2);
        headerSubtitle2.setOnClickListener(headerListener2);

        /* data */
        IAPModel SKU_A = Facade.getIAPData().get("upgrade_a");
        // The catalog entries for all three products are needed for the header text.
        IAPModel SKU_B = Facade.getIAPData().get("upgrade_b");
        IAPModel SKU_C = Facade.getIAPData().get("upgrade_c");
        // Logs an error when any of the three products is missing from the catalog.
        if (SKU_A == null | SKU_B == null | SKU_C == null) {
            ErrorHelper.error(TAG, "NULL products");
        }
        // The starting selection matches the centre indicator position and pager page 1.
        currentData = SKU_B;
        setBtn(currentData);

        viewPager.setCurrentItem(1);

        headerTitle0.setText(SKU_A.getTitle());
        headerSubtitle0.setText(SKU_A.getPrice());
        headerTitle1.setText(SKU_B.getTitle());
        headerSubtitle1.setText(SKU_B.getPrice());
        headerTitle2.setText(SKU_C.getTitle());
        headerSubtitle2.setText(SKU_C.getPrice());

        btn.setOnClickListener(purchaseListener);
        restore.setOnClickListener(restoreListener);
    }

    /**
     * Slides the indicator to x 0. The pager moves when the animation starts, and currentData
     * becomes upgrade_a when it ends.
     */
    private void indicatorSlideLeft() {
        ObjectAnimator animation = ObjectAnimator.ofFloat(indicator, "x", 0);
        animation.setDuration(ANIMATION_DURATION);
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isTransitioning = true;
                viewPager.setCurrentItem(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                currentData = Facade.getIAPData().get("upgrade_a");
                setBtn(currentData);
                isTransitioning = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animation.start();
    }

    /**
     * Centres the indicator. With a 1080 px screen and a 360 px indicator, the target is 540 - 180
     * = 360, the same as the position set in setup.
     */
    private void indicatorSlideCenter() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ObjectAnimator animation = ObjectAnimator.ofFloat(indicator, "x", metrics.widthPixels / 2 - indicator.getWidth() / 2);
        animation.setDuration(ANIMATION_DURATION);
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isTransitioning = true;
                viewPager.setCurrentItem(1);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                currentData = Facade.getIAPData().get("upgrade_b");
                setBtn(currentData);
                isTransitioning = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animation.start();
    }

    /**
     * Moves the indicator flush right. With a 1080 px screen and a 360 px indicator, the target is
     * 1080 - 360 = 720.
     */
    private void indicatorSlideRight() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ObjectAnimator animation = ObjectAnimator.ofFloat(indicator, "x", metrics.widthPixels - indicator.getWidth());
        animation.setDuration(ANIMATION_DURATION);
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isTransitioning = true;
                viewPager.setCurrentItem(2);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                currentData = Facade.getIAPData().get("upgrade_c");
                setBtn(currentData);
                isTransitioning = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animation.start();
    }

    /**
     * Shows "Purchased" on red when the SKU's purchased flag is stored. Otherwise it shows "Get
     * (price)" on blue, or just "Get" when the price is null or empty.
     */
    private void setBtn(IAPModel data) {
        if (IAPHelper.getPurchasedPreference(data.getSKU())) {
            btn.setText("Purchased");
            btn.setBackgroundColor(Color.parseColor("#F44336"));
        } else {
            String price = data.getPrice();
            if (price != null && !price.equals("")) {
                btn.setText("Get (" + price + ")");
            } else {
                btn.setText("Get");
            }
            btn.setBackgroundColor(Color.parseColor("#2196F3"));
        }
    }

    /**
     * Shows the overlay and loads the drawable with the given resource id through the URI built by
     * Fresco's ImageRequestBuilder.
     */
    @Subscribe
    public void onEvent(EVT_IMG_TOGGLE evt) {
        img_expand.setVisibility(View.VISIBLE);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(evt.img_path).build();
        img_expand.setImageURI(imageRequest.getSourceUri());
    }

    /**
     * Event posted to show an enlarged image; img_path holds a drawable resource id and is
     * package-private, so the sender sets it directly.
     */
    public static class EVT_IMG_TOGGLE {
        Integer img_path;
    }
}
