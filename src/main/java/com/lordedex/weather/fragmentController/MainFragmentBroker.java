/*
 * Shows the weather page for one saved location, identified by the ordinal of its Frag database
 * row. After the first layout pass it stacks the section views into a scroll column, draws any
 * cached forecast, and starts updater. updater chains a location lookup, a forecast fetch or a
 * reuse of the cached forecast, and a UI-thread step that stores the result and redraws. The
 * shared fields frag, weatherModel, quote and background are replaced by these steps and read by
 * the click handlers. A once-per-second handler keeps the clock label current until the view is
 * destroyed, and an optional spotlight tour walks through the controls.
 */
package com.lordedex.weather.fragmentController;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.aakira.expandablelayout.ExpandableLayoutListener;
import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.lordedex.weather.IAP.IAPHelper;
import com.lordedex.weather.MainActivity;
import com.lordedex.weather.R;
import com.lordedex.weather.client.weather.models.WeatherModel;
import com.lordedex.weather.drawer.edit.add.ActivityAdd;
import com.lordedex.weather.drawer.settings.preferences.textcolor.TextColorSettings;
import com.lordedex.weather.drawer.settings.settingsEnum.TimeEnum;
import com.lordedex.weather.fragment.FragmentAux;
import com.lordedex.weather.fragment.FragmentCurrently;
import com.lordedex.weather.fragment.FragmentDaily;
import com.lordedex.weather.fragment.FragmentDarkSky;
import com.lordedex.weather.fragment.FragmentHourly;
import com.lordedex.weather.fragment.FragmentQuote;
import com.lordedex.weather.fragmentController.expands.ExpandCurrently;
import com.lordedex.weather.fragmentController.expands.ExpandDaily;
import com.lordedex.weather.fragmentController.expands.ExpandHourly;
import com.lordedex.weather.fragmentController.popup.AlertDetail;
import com.lordedex.weather.fragmentController.popup.QuoteDetail;
import com.lordedex.weather.helpers.Analytics;
import com.lordedex.weather.helpers.ErrorHelper;
import com.lordedex.weather.helpers.Facade;
import com.lordedex.weather.helpers.TTSHelper;
import com.lordedex.weather.lib.Device;
import com.lordedex.weather.lib.STLocation;
import com.lordedex.weather.lib.STSize;
import com.lordedex.weather.lib.STTextView;
import com.lordedex.weather.persist.SharedPreference;
import com.lordedex.weather.persist.db.DBManagerBackground;
import com.lordedex.weather.persist.db.DBManagerQuote;
import com.lordedex.weather.persist.db.model.Frag;
import com.lordedex.weather.persist.db.model.FragDao;
import com.lordedex.weather.persist.db.model.Quote;
import com.lordedex.weather.struct.LocationEvt;
import com.takusemba.spotlight.OnSpotlightEndedListener;
import com.takusemba.spotlight.OnSpotlightStartedListener;
import com.takusemba.spotlight.OnTargetStateChangedListener;
import com.takusemba.spotlight.SimpleTarget;
import com.takusemba.spotlight.Spotlight;
import com.thefinestartist.finestwebview.FinestWebView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class MainFragmentBroker extends Fragment {

    /**
     * Used as the category for every analytics event this page sends.
     */
    protected final static String TAG = "Main";

    @BindView(R.id.activity_bar) RelativeLayout activity_bar;
    @BindView(R.id.activity_bar_top) LinearLayout activity_bar_top;
    @BindView(R.id.activity_bar_bottom) LinearLayout activity_bar_bottom;

    @BindView(R.id.center_bar) RelativeLayout view_center_bar;

    @BindView(R.id.parent) ScrollView view_parent;
    @BindView(R.id.parentChild) LinearLayout view_parent_child;
    @BindView(R.id.store_house_ptr_frame) PtrClassicFrameLayout ptr_layout;

    @BindView(R.id.image_normal) SimpleDraweeView image_normal;

    @BindView(R.id.top) RelativeLayout view_top;
    @BindView(R.id.txt_time) STTextView view_time;
    @BindView(R.id.txt_city) STTextView view_city;
    @BindView(R.id.btn_menu) ImageButton view_menu;
    @BindView(R.id.btn_share) ImageButton view_share;
    @BindView(R.id.btn_location) ImageButton view_location;

    @BindView(R.id.scrollView) LinearLayout view_scroll_view;

    private Unbinder unbinder;
    private Context context;

    /**
     * Ordinal of the Frag row this page shows. It is read from the arguments in onAttach and used
     * by every database query here.
     */
    private int index;
    /**
     * Reloaded from the database by initUI, updater and update(model), so an instance held
     * elsewhere can go stale after a refresh.
     */
    private Frag frag;
    private String city;
    private String quoteString;
    private Quote quote;
    /**
     * Chain started by updater. While it is running, further updater calls do nothing, so pulls
     * and permission results cannot start overlapping refreshes.
     */
    private Task<Void> mainTask;
    /**
     * Background image URI, kept so the alert popup can reuse it.
     */
    private Uri background;
    /**
     * Last forecast that was parsed or fetched. It stays null until one exists, and the click
     * handlers return early while it is null.
     */
    private WeatherModel weatherModel;
    private Gson gson;
    private MainFragmentShare sharer;
    /**
     * Set from outside the class. It is passed into the next quote lookup and then cleared, so a
     * forced quote change is applied once.
     */
    public boolean settingsQuoteChanged = false;

    /**
     * Rebuilt in onAttach and updater from the 12/24-hour setting. Its time zone is set from the
     * frag's stored zone, so the clock shows the location's local time.
     */
    private SimpleDateFormat timeSimpleDateFormat;
    private FragDao fragDao;

    private FragmentAux fragAux;
    private FragmentQuote fragQuote;
    private LinearLayout fragQuoteCurrentlyPadding;
    private LinearLayout fragQuoteCurrentlyPadding2;
    private FragmentCurrently fragCurrently;
    private ExpandCurrently fragCurrentlyExpandHolder;
    private FragmentHourly fragHourly;
    private ExpandHourly fragHourlyExpandHolder;
    private FragmentDaily fragDaily;
    private FragmentDarkSky fragDarkSky;

    /**
     * Drives the once-per-second clock. The handler and runnable live only between onCreateView
     * and onDestroyView.
     */
    private Handler timeHandler;
    private Runnable timeRunnable;

    public MainFragmentBroker() {
    }

    /**
     * The index is stored as a boxed Integer. onAttach reads it back with getInt, so the fragment
     * must be created through this method or getArguments returns null.
     */
    public static MainFragmentBroker newInstance(int index) {
        MainFragmentBroker fragment = new MainFragmentBroker();
        Bundle args = new Bundle();
        args.putSerializable("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs before onCreateView. It caches the context, the DAO and the clock format that the later
     * layout and refresh steps depend on.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.index = getArguments().getInt("index");
        this.gson = new Gson();
        this.sharer = MainFragmentShare.getInstance();
        this.fragDao = Facade.daoSession.getFragDao();

        if (SharedPreference.getTime() == TimeEnum.TWELVE) {
            this.timeSimpleDateFormat = new SimpleDateFormat("hh:mm a zzz");
        } else {
            this.timeSimpleDateFormat = new SimpleDateFormat("HH:mm a zzz");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife fills the @BindView fields from this view. The Unbinder is released in
        // onDestroyView.
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        unbinder = ButterKnife.bind(this, view);

        view_parent.setVerticalScrollBarEnabled(false);
        view_parent.setHorizontalScrollBarEnabled(false);

        // The Handler is created on the main thread, so the clock runnable runs there and can
        // touch view_time.
        this.timeHandler = new Handler();
        this.timeRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable reposts itself every 1000 ms until onDestroyView removes it.
                if (view_time != null) {
                    // The format carries the location's zone once initUI or update(model) has set
                    // it. Until then it uses the device zone.
                    String time = timeSimpleDateFormat.format(new Date());
                    view_time.setText(time);
                }
                timeHandler.postDelayed(timeRunnable, 1000);
            }
        };
        // The first tick runs right away instead of after one second, so the clock label is never
        // blank.
        this.timeHandler.post(timeRunnable);

        // activity_bar has no height until it has been laid out, and viewFrame needs that height.
        // Waiting for the first global layout and then removing the listener makes the init run
        // once per view. initMainView must come before initUI and updater because both use the
        // section objects it builds.
        activity_bar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                activity_bar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initMainView(context);
                initPTR();
                initUI();
                updater();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Changes only the background image's tint on scroll. The section views are left alone.
        view_parent.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                if (view_parent_child != null) {
                    // The scroll range is the content height minus the scroll view's height.
                    // With content 3000 px in a 2000 px scroll view, the range is 1000 px.
                    double scrollYTotal = view_parent_child.getMeasuredHeight() - view_parent.getHeight();
                    double scrollY = view_parent.getScrollY();

                    // Darken the background as the content scrolls
                    int value = (int)(scrollY / scrollYTotal * 80.0);
                    try {
                        // Value runs from 0 at the top to 80 at the bottom. With a 1000 px range
                        // and scrollY 500, value is 40 and alpha is 215. A MULTIPLY with white at
                        // that alpha darkens the image step by step.
                        PorterDuffColorFilter filter = new PorterDuffColorFilter(Color.argb(255 - value, 255, 255, 255), PorterDuff.Mode.MULTIPLY);
                        image_normal.getHierarchy().setActualImageColorFilter(filter);
                    } catch (Exception e) {
                        ErrorHelper.error("onScroll", e.getMessage());
                    }
                }
            }
        });

        view_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).openDrawer();
            }
        });

        view_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view_parent.fullScroll(ScrollView.FOCUS_UP);
                sharer.shareIntent(getActivity(), context, frag, quoteString);
                Analytics.getInstance().event(TAG, "Share");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this the runnable would keep reposting itself after the view is gone. Unbinding
        // clears the bound fields, which is why the runnable checks view_time for null.
        timeHandler.removeCallbacks(timeRunnable);
        unbinder.unbind();
    }

    //region View

    public void initPTR() {
        // Builds a material spinner header coloured from a resource array and attaches it as both
        // the header view and a UI handler of the pull-to-refresh frame.
        MaterialHeader header = new MaterialHeader(context);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, 15, 0, 10);
        header.setPtrFrameLayout(ptr_layout);

        // Once shown, the spinner stays at least 1000 ms and takes 1500 ms to close.
        ptr_layout.setLoadingMinTime(1000);
        ptr_layout.setDurationToCloseHeader(1500);
        ptr_layout.setHeaderView(header);
        ptr_layout.addPtrUIHandler(header);
        ptr_layout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // updater ignores the call if a refresh is already running. The spinner is closed
                // after a fixed 1800 ms whether or not the refresh has finished. The null check
                // covers a view that was unbound during the delay.
                updater();
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ptr_layout != null) {
                            ptr_layout.refreshComplete();
                        }
                    }
                }, 1800);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content can move down, that is, when the
                // scroll view is already at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * Builds each section in code and appends it to view_scroll_view. The order of the addView
     * calls is the on-screen order from top to bottom.
     */
    private void initMainView(Context c) {
        // Every section is sized from the screen area left below the top bar and any ad banner.
        STSize size = viewFrame(c);
        int height = size.getHeight();

        fragAux = new FragmentAux(context);
        fragAux.setFragmentLayout(size, false);
        // The alert popup opens only when the current model holds at least one alert. Otherwise
        // the tap does nothing.
        fragAux.alert_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (weatherModel == null || weatherModel.getAlert() == null || weatherModel.getAlert().length == 0) {
                    return;
                }
                AlertDetail alertDetail = AlertDetail.newInstance(weatherModel, background);
                alertDetail.show(getActivity().getFragmentManager(), "alert");
                Analytics.getInstance().event(TAG, "Popup-Alert");
            }
        });

        fragAux.voice_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speech needs the Voice purchase. Without it the user gets the upgrade prompt
                // instead.
                if (!IAPHelper.didPurchase(IAPHelper.IAPType.Voice)) {
                    IAPHelper.alertNeedUpgrade(context);
                    return;
                }
                if (quote != null && quote.getQuote() != null && TTSHelper.TTS != null) {
                    // QUEUE_FLUSH drops any speech still playing, so repeated taps restart the
                    // quote instead of queueing it.
                    TTSHelper.TTS.speak(quote.getQuote(), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        });
        view_scroll_view.addView(fragAux.getFragmentLayout());

        fragQuote = new FragmentQuote(context);
        fragQuote.setFragmentLayout(size, false);
        view_scroll_view.addView(fragQuote.getFragmentLayout());


        fragQuoteCurrentlyPadding = new LinearLayout(context);
        fragQuoteCurrentlyPadding.setOrientation(LinearLayout.VERTICAL);
        // The first spacer is 3/64 of the available height and the second is 1/64. With 1280 px
        // that gives 60 px and 20 px.
        fragQuoteCurrentlyPadding.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height * 3 / 64));
        view_scroll_view.addView(fragQuoteCurrentlyPadding);

        fragCurrently = new FragmentCurrently(context);
        fragCurrently.setFragmentLayout(size, false);
        view_scroll_view.addView(fragCurrently.getFragmentLayout());

        fragQuoteCurrentlyPadding2 = new LinearLayout(context);
        fragQuoteCurrentlyPadding2.setOrientation(LinearLayout.VERTICAL);
        fragQuoteCurrentlyPadding2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height / 64));
        view_scroll_view.addView(fragQuoteCurrentlyPadding2);

        fragCurrentlyExpandHolder = new ExpandCurrently(context);
        view_scroll_view.addView(fragCurrentlyExpandHolder);
        // The expand holders start collapsed. The tap handlers in initUI fill and open them later.
        fragCurrentlyExpandHolder.collapse();

        fragHourly = new FragmentHourly(context);
        fragHourly.setFragmentLayout(size, false);
        view_scroll_view.addView(fragHourly.getFragmentLayout());

        fragHourlyExpandHolder = new ExpandHourly(context);
        view_scroll_view.addView(fragHourlyExpandHolder);
        fragHourlyExpandHolder.collapse();

        fragDaily = new FragmentDaily(context);
        fragDaily.setFragmentLayout(size, false);
        view_scroll_view.addView(fragDaily.getFragmentLayout());

        fragDarkSky = new FragmentDarkSky(context);
        fragDarkSky.setFragmentLayout(size, false);
        view_scroll_view.addView(fragDarkSky.getFragmentLayout());

        // The long-press copies the current quote string plus a fixed attribution suffix to the
        // clipboard. It runs even when the quote string is empty.
        View.OnLongClickListener quoteLongTapRecognizer = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager clipMain = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("HumorCast", quoteString + " by weatherquotes.example");
                clipMain.setPrimaryClip(clip);
                Toast.makeText(context, "Copied!", Toast.LENGTH_LONG).show();
                return true;
            }
        };

        fragQuote.getFragmentLayout().setOnLongClickListener(quoteLongTapRecognizer);
    }

    /**
     * Only valid after layout, because it reads activity_bar's height. Example: screen 1920 px,
     * bar 150 px with no padding, status bar 63 px gives 1707 px. A 150 px banner then leaves 1557
     * px when ads are not purchased. The width is the full screen width.
     */
    public STSize viewFrame(Context c) {
        int top = activity_bar.getHeight() + activity_bar.getPaddingTop();
        int statusBarHeight = Device.statusBarHeight(c);
        int topHeight = top + statusBarHeight;

        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        int height = metrics.heightPixels - topHeight;

        if (!IAPHelper.didPurchase(IAPHelper.IAPType.ADS)) {
            height -= AdSize.SMART_BANNER.getHeightInPixels(context);
        }

        int width = metrics.widthPixels;
        return new STSize(width, height);
    }

    public void scrollUp() {
        if (view_parent != null) {
            // Target 0 is the top of the content.
            view_parent.smoothScrollTo(0, 0);
        }
    }

    public void scrollDown() {
        // The target y equals one viewport height. ScrollView clamps the scroll to its range, so
        // short content just goes to its end.
        view_parent.smoothScrollTo(0, view_parent.getHeight());
    }

    /**
     * Applies the text colour setting to the header buttons and labels and then to every section
     * and expand holder. White text gets a dark shadow so it stays readable, and other colours
     * clear the shadow.
     */
    private void setColor(Frag frag) {
        int color = TextColorSettings.getColor(SharedPreference.getTextColor());

        view_menu.setColorFilter(color);
        view_share.setColorFilter(color);

        view_city.setColor(context);
        view_time.setColor(context);

        if (SharedPreference.getTextColor() == TextColorSettings.TextColorEnum.WHITE) {
            view_city.setShadowLayer(3, 1, 2, Color.BLACK);
            view_time.setShadowLayer(3, 1, 2, Color.BLACK);
        } else {
            view_city.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
            view_time.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
        }

        // Only the first page, with GPS on, shows a location marker before the city name. initUI
        // and updater add a leading space to the name to leave room for it.
        if (frag.getOrdinal() == 0 && SharedPreference.getIsUsingGPS()) {
            // Current Location Image
            Drawable d = getResources().getDrawable(R.drawable.ic_nav_white_12dp);
            d.setColorFilter(TextColorSettings.getColor(SharedPreference.getTextColor()), PorterDuff.Mode.MULTIPLY);
            view_city.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        } else {
            view_city.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        this.fragAux.updateColor();
        this.fragQuote.updateColor();

        this.fragCurrently.updateColor();

        this.fragHourly.updateColor();

        this.fragDaily.updateColor();
        this.fragDarkSky.updateColor();
        this.fragCurrentlyExpandHolder.updateColor();
        this.fragHourlyExpandHolder.updateColor();

        // Each daily row has its own expand holder, so all of them are recoloured.
        for (ExpandDaily instance : this.fragDaily.fragDailyExpandHolders) {
            instance.updateColor();
        }
    }

    //endregion

    //region Main

    private void initUI() {
        // A Frag row with this ordinal must exist, because the code that follows dereferences the
        // result without a null check.
        this.frag = Facade.daoSession.getFragDao()
                .queryBuilder()
                .where(FragDao.Properties.Ordinal.eq(this.index))
                .limit(1)
                .unique();

        setColor(this.frag);

        // The model stored as JSON is drawn right away, so the page shows the last forecast before
        // the network refresh completes.
        if (this.frag.getModel() != null) {
            WeatherModel model = gson.fromJson(this.frag.getModel(), WeatherModel.class);
            if (model != null) {
                weatherModel = model;

                this.fragCurrently.update(weatherModel);
                this.fragHourly.update(weatherModel);
                this.fragDaily.update(weatherModel);
            }
        }

        if (this.frag.getTimezone() != null) {
            this.timeSimpleDateFormat.setTimeZone(TimeZone.getTimeZone(this.frag.getTimezone()));
        }

        if (this.frag.getOrdinal() != null && this.frag.getName() != null) {
            // The leading space on the first GPS page separates the name from the marker drawable
            // set in setColor.
            if (this.frag.getOrdinal() == 0 && SharedPreference.getIsUsingGPS()) {
                // Current Location Image
                view_city.setText(" " + this.frag.getName());
            } else {
                view_city.setText(this.frag.getName());
            }
        }

        // Only the page with ordinal 0 shows the location button. The button opens the
        // add-location screen in its main mode.
        if (this.frag.getOrdinal() != 0) {
            view_location.setVisibility(View.INVISIBLE);
        } else {
            view_location.setVisibility(View.VISIBLE);
            view_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ActivityAdd.class);
                    intent.putExtra(ActivityAdd.KEY, ActivityAdd.KEY_TYPE.MAIN.getValue());
                    context.startActivity(intent);
                    Analytics.getInstance().event(TAG, "Location");
                }
            });
        }

        // initUI asks for the background with true as the first argument, and update(model) passes
        // false.
        this.background = DBManagerBackground.getBackground(true, this.frag.getOrdinal(), this.weatherModel);
        if (this.image_normal != null) {
            this.image_normal.setImageURI(this.background);

            if (SharedPreference.getCameraMode()) {
                this.image_normal.setVisibility(View.INVISIBLE);
            } else {
                this.image_normal.setVisibility(View.VISIBLE);
            }
        }

        // The quote is picked from the database for this ordinal and model. A null result leaves
        // an empty quote string.
        this.quote = DBManagerQuote.getQuote(this.frag.getOrdinal(), this.weatherModel, false, false);
        if (quote == null) {
            this.quoteString = "";
        } else {
            this.quoteString = this.quote.getQuoteFormatted();
        }

        this.fragQuote.set_quote(quoteString);
        this.fragQuote.getFragmentLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quote detail dialog opens only while the quote has no liked value recorded.
                if (quote != null && quote.getLiked() == null) {
                    QuoteDetail detail = new QuoteDetail(context, quote);
                    detail.show();
                }
            }
        });

        // The expand holder is refilled from the current model and frag before toggling, so an
        // opened panel always shows the latest data.
        this.fragCurrently.getFragmentLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (weatherModel == null) {
                    return;
                }
                fragCurrentlyExpandHolder.updateColor();
                fragCurrentlyExpandHolder.update(context, weatherModel, frag);
                fragCurrentlyExpandHolder.toggle();
                if (fragCurrentlyExpandHolder.isExpanded()) {
                    Analytics.getInstance().event(TAG, "Currently-Expand");
                } else {
                    Analytics.getInstance().event(TAG, "Currently-Collapse");
                }
            }
        });

        // Hourly rows are found by Integer tags 0 to ROWS-1. findViewWithTag matches with equals,
        // so the boxed loop index finds each row.
        for (int index = 0; index < FragmentHourly.ROWS; index++) {
            final int row = index;
            View view = fragHourly.getFragmentLayout().findViewWithTag(index);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (weatherModel == null) {
                        return;
                    }
                    fragHourlyExpandHolder.updateColor();
                    // The row the holder showed before update is read first and then compared.
                    // Example: row 2 open, tapping row 2 toggles it closed, while tapping row 4
                    // moves the indicator to row 4 and keeps the panel open.
                    int currIndex = fragHourlyExpandHolder.index;
                    fragHourlyExpandHolder.update(weatherModel, row);

                    fragHourly.hideAllIndicator();

                    if (row == currIndex) {
                        fragHourlyExpandHolder.toggle();
                    } else {
                        fragHourly.showIndicator(row);
                        fragHourlyExpandHolder.expand();
                    }

                    if (fragHourlyExpandHolder.isExpanded()) {
                        Analytics.getInstance().event(TAG, "Hourly-Expand");
                    } else {
                        Analytics.getInstance().event(TAG, "Hourly-Collapse");
                    }
                }
            });
        }

        for (int index = 0; index < FragmentDaily.ROWS; index++) {
            final int row = index;
            View view = fragDaily.getFragmentLayout().findViewWithTag(index);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (weatherModel == null) {
                        return;
                    }
                    fragDaily.updateColor();
                    // Each daily row toggles its own holder at the same index, unlike hourly,
                    // which shares one holder.
                    final ExpandDaily expandDaily = fragDaily.fragDailyExpandHolders.get(row);
                    expandDaily.update(weatherModel, row);

                    // The listener is replaced on every tap so only one height-adjusting listener
                    // is attached to a holder.
                    expandDaily.setListener(null);
                    expandDaily.setListener(new ExpandableLayoutListener() {
                        @Override
                        public void onAnimationStart() {
                            // 200 dp converted to pixels with rounding. At density 3.0 that is
                            // 600.5, truncated to 600.
                            final int expandHeight = (int) (200 * context.getResources().getDisplayMetrics().density + 0.5);

                            // When the holder reports not expanded at animation start, the daily
                            // container's height grows by expandHeight. Otherwise the page
                            // animates its scroll and the height shrinks by the same amount on the
                            // next frame.
                            if (!expandDaily.isExpanded()) {
                                fragDaily.getFragmentLayout().getLayoutParams().height += expandHeight;
                            } else {
                                view_parent.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Animates scrollY to one viewport height over 500 ms.
                                        ObjectAnimator.ofInt(view_parent, "scrollY", view_parent.getHeight())
                                                .setDuration(500)
                                                .start();
                                        fragDaily.getFragmentLayout().getLayoutParams().height -= expandHeight;
                                    }
                                });
                            }
                        }
                        @Override public void onAnimationEnd() { }
                        @Override public void onPreOpen() { }
                        @Override public void onPreClose() { }
                        @Override public void onOpened() { }
                        @Override public void onClosed() { }
                    });

                    expandDaily.toggle();
                    if (expandDaily.isExpanded()) {
                        Analytics.getInstance().event(TAG, "Daily-Expand");
                    } else {
                        Analytics.getInstance().event(TAG, "Daily-Collapse");
                    }
                }
            });
        }

        // Tapping the FragmentDarkSky section opens the data source's attribution page in an
        // in-app web view.
        fragDarkSky.getFragmentLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new FinestWebView.Builder(getActivity()).show("https://darksky.net/poweredby/");
            }
        });
    }

    /**
     * Runs the whole refresh: reload frag, resolve location, reuse or fetch the forecast, then
     * store and redraw on the UI thread. A call made while an earlier chain is still running is
     * dropped.
     */
    public void updater() {
        if (this.mainTask == null || this.mainTask.isCompleted()) {
            // The clock format is rebuilt here so a changed 12/24-hour setting takes effect on the
            // next refresh.
            if (SharedPreference.getTime() == TimeEnum.TWELVE) {
                this.timeSimpleDateFormat = new SimpleDateFormat("hh:mm a zzz");
            } else {
                this.timeSimpleDateFormat = new SimpleDateFormat("HH:mm a zzz");
            }

            // Fetch the current Frag from the database
            this.frag = Facade.daoSession.getFragDao()
                    .queryBuilder()
                    .where(FragDao.Properties.Ordinal.eq(this.index))
                    .limit(1)
                    .unique();

            // The first continuation runs on the background executor. It can do the geocoding and
            // database writes in update(evt) without blocking the UI.
            this.mainTask = Facade.stLocationMain.getLocation(this.frag)
                    .continueWithTask(new Continuation<LocationEvt, Task<WeatherModel>>() {
                        @Override
                        public Task<WeatherModel> then(Task<LocationEvt> t) throws Exception {
                            // The stored coordinates are the fallback. When the lookup fails, evt
                            // equals oldEvt and the location counts as unchanged.
                            LocationEvt oldEvt = new LocationEvt(frag.getLatitude(), frag.getLongitude());

                            LocationEvt evt;
                            if (t.isFaulted()) {
                                evt = oldEvt;
                            } else {
                                evt = t.getResult();
                            }

                            boolean isNewLocation = !evt.equals(oldEvt);

                            // The city label is updated on its own branch that is not returned.
                            // The forecast step below goes on without waiting for it. update(evt)
                            // has already completed, so only the label write is posted to the UI
                            // thread.
                            update(evt).continueWithTask(new Continuation<String, Task<Void>>(){
                                @Override
                                public Task<Void> then(Task<String> cityString) throws Exception {
                                    if (view_city == null) {
                                        ErrorHelper.error("update", "view_city null");
                                    } else {
                                        city = cityString.getResult();
                                        if (SharedPreference.getIsUsingGPS() && frag.getOrdinal() == 0) {
                                            view_city.setText(" " + city);
                                        } else {
                                            view_city.setText(city);
                                        }
                                    }

                                    return null;
                                }
                            }, Task.UI_THREAD_EXECUTOR);

                            Task<WeatherModel> forecastTask;
                            // Reuse the cached model when the location is unchanged and the forecast doesn't need updating
                            if (weatherModel != null && !isNewLocation && !MainFragHelper.shouldUpdateForecast(frag.getLastUpdatedForecast())) {
                                // An already-completed task wraps the current model, so the next
                                // step treats a reuse just like a fetch.
                                TaskCompletionSource<WeatherModel> tsk = new TaskCompletionSource<>();
                                tsk.trySetResult(weatherModel);
                                forecastTask = tsk.getTask();
                            } else {
                                // A fetch happens when there is no model yet, the location moved,
                                // or the helper reports the forecast as due.
                                forecastTask = MainFragHelper.getForecast(evt);
                            }
                            return forecastTask;
                        }
                    }, Task.BACKGROUND_EXECUTOR)
                    .continueWithTask(new Continuation<WeatherModel, Task<Void>>() {
                        @Override
                        public Task<Void> then(Task<WeatherModel> tsk) throws Exception {
                            // A faulted forecast task yields no result here, so model is null and
                            // the previous weatherModel is kept.
                            WeatherModel model = tsk.getResult();
                            // A reference comparison. The reuse path hands back the same object,
                            // so only a new instance counts as fetched.
                            boolean fetched = model != null && model != weatherModel;
                            if (model != null) {
                                weatherModel = model;
                            }

                            // The model JSON is written back on every pass through here. The
                            // time is stamped only for a freshly fetched model, so a failed fetch
                            // or a reused model leaves the next refresh to fetch once it is due.
                            frag.setModel(gson.toJson(weatherModel));
                            if (fetched) {
                                frag.setLastUpdatedForecast(new Date());
                            }
                            // Keeps the stored zone when there is still no model at all.
                            frag.setTimezone(weatherModel == null ? frag.getTimezone() : weatherModel.getTimezone());
                            // The frag is saved before update(model) clears the session and
                            // reloads it, so the reload sees these changes.
                            fragDao.update(frag);

                            update(weatherModel);
                            // The ready event is posted on every completion, including failures,
                            // after the page has been redrawn.
                            EventBus.getDefault().post(new MainActivity.EVT_READY());

                            // A failed fetch also shows its message, while the cached data stays
                            // on screen.
                            if (tsk.getError() != null) {
                                Toast.makeText(context, tsk.getError().getMessage(), Toast.LENGTH_LONG).show();
                            }

                            // Owners of the Widget purchase get the widget refreshed with the new
                            // data.
                            if (IAPHelper.didPurchase(IAPHelper.IAPType.Widget)) {
                                IAPHelper.updatePurchaseWidget(context);
                            }

                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * Resolves the city name for evt. Only the ordinal 0 page stores the new coordinates, address
     * and non-empty name in its row. It returns a completed task holding the city, or the stored
     * name when the lookup gives an empty string. getCity must not return null.
     */
    private Task<String> update(LocationEvt evt) {
        final String cityIn = STLocation.getCity(context, evt);

        if (frag.getOrdinal() == 0) {
            frag.setLatitude(evt.getLatitude());
            frag.setLongitude(evt.getLongitude());
            frag.setAddress(STLocation.getAddress(context, evt.getLatitude(), evt.getLongitude()));
            if (!cityIn.isEmpty()) {
                frag.setName(cityIn);
            }
            fragDao.update(frag);
        }
        return Task.forResult(cityIn.isEmpty() ? frag.getName() : cityIn);
    }

    private void update(WeatherModel model) {
        // Clearing the session makes the next query build a fresh Frag from the database instead
        // of returning the cached instance.
        Facade.daoSession.clear();
        // Refresh frag
        this.frag = Facade.daoSession.getFragDao()
                .queryBuilder()
                .where(FragDao.Properties.Ordinal.eq(this.index))
                .limit(1)
                .unique();

        if (this.frag.getTimezone() != null) {
            this.timeSimpleDateFormat.setTimeZone(TimeZone.getTimeZone(this.frag.getTimezone()));
        }
        setColor(this.frag);

        // The alert button is hidden first, so a null model leaves it hidden. A model with at
        // least one alert shows it again.
        this.fragAux.alert_button.setVisibility(View.INVISIBLE);
        if (model != null) {
            this.fragCurrently.update(model);
            this.fragHourly.update(model);
            this.fragDaily.update(model);

            if (model.getAlert() == null || model.getAlert().length == 0) {
                this.fragAux.alert_button.setVisibility(View.INVISIBLE);
            } else {
                this.fragAux.alert_button.setVisibility(View.VISIBLE);
            }
        }

        // A background is chosen even when the model is null.
        this.background = DBManagerBackground.getBackground(false, this.frag.getOrdinal(), model);
        if (this.image_normal != null) {
            this.image_normal.setImageURI(this.background);

            if (SharedPreference.getCameraMode()) {
                this.image_normal.setVisibility(View.GONE);
            } else {
                this.image_normal.setVisibility(View.VISIBLE);
            }
        } else {
            ErrorHelper.error("update", "imageNormal");
        }

        // The quote lookup reads the weatherModel field instead of the argument. The call in
        // updater passes that field, so the two match.
        this.quote = DBManagerQuote.getQuote(this.frag.getOrdinal(), this.weatherModel, settingsQuoteChanged, false);
        if (quote == null) {
            this.quoteString = "";
        } else {
            this.quoteString = this.quote.getQuoteFormatted();
        }

        this.fragQuote.set_quote(quoteString);
        // The flag is cleared after one use, so later refreshes do not force a new quote.
        this.settingsQuoteChanged = false;

        // Without a model the expand holders keep their old content. The hourly holder is refilled
        // for the row it already shows.
        if (model == null) {
            return;
        }
        this.fragCurrentlyExpandHolder.update(context, model, frag);
        this.fragHourlyExpandHolder.update(model, this.fragHourlyExpandHolder.index);

        for (int index = 0; index < this.fragDaily.fragDailyExpandHolders.size(); index++) {
            this.fragDaily.fragDailyExpandHolders.get(index).update(model, index);
        }
    }
    //endregion

    public void onboarding(final boolean showLocationPrompt) {
        // Waits for the next layout, scrolls to the top and, after 350 ms, builds the tour. The
        // tour's y positions are sums of view heights from the top, which match the screen only
        // when the page is unscrolled.
        this.view_parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view_parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollUp();

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainFragmentBroker.this.onboardingTrigger(showLocationPrompt);
                    }
                }, 350);
            }
        });
    }

    private void onboardingTrigger(final boolean showLocationPrompt) {
        Activity activity = getActivity();
        // Horizontal centre of the screen, used as the x of the targets that have no single view
        // to point at.
        int center = context.getResources().getDisplayMetrics().widthPixels / 2;

        SimpleTarget guide0 = new SimpleTarget.Builder(activity)
                .setPoint(view_menu)
                .setRadius(100f)
                .setTitle("MENU")
                .setDescription("Tap here for the Menu.")
                .build();

        SimpleTarget guide1 = new SimpleTarget.Builder(activity)
                .setPoint(view_location)
                .setRadius(100f)
                .setTitle("LOCATION LOCATION LOCATION")
                .setDescription("Tap here to change the Location.")
                .build();

        SimpleTarget guide2 = new SimpleTarget.Builder(activity)
                .setPoint(view_share)
                .setRadius(100f)
                .setTitle("SOCIAL")
                .setDescription("Tap here to share!")
                .build();

        SimpleTarget guide3 = new SimpleTarget.Builder(activity)
                .setPoint(center, activity_bar_top.getHeight() + activity_bar.getHeight() + activity_bar_bottom.getHeight() + (fragAux.getFragmentLayout().getHeight() / 2))
                .setRadius(70f)
                .setTitle("ALERTS")
                .setDescription("Tap here for weather alerts (when present).")
                .setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {
                    @Override
                    public void onStarted(SimpleTarget target) {
                        // The alert button is shown while its target is lit even if there is no
                        // alert. When the target ends, visibility goes back to what the current
                        // model calls for.
                        fragAux.alert_button.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onEnded(SimpleTarget target) {
                        if (weatherModel == null || weatherModel.getAlert() == null || weatherModel.getAlert().length == 0) {
                            fragAux.alert_button.setVisibility(View.INVISIBLE);
                        } else {
                            fragAux.alert_button.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .build();

        SimpleTarget guide4 = new SimpleTarget.Builder(activity)
                .setPoint(fragQuote.quote)
                .setRadius(fragQuote.quote.getHeight() / 2)
                .setTitle("QUOTE")
                .setDescription("Tap here to let us know what you think of the quote.")
                .build();

        SimpleTarget guide5 = new SimpleTarget.Builder(activity)
                .setPoint(this.fragCurrently.getFragmentLayout())
                .setRadius(this.fragCurrently.getFragmentLayout().getHeight() / 2)
                .setTitle("CURRENT")
                .setDescription("Tap here for detailed weather information.")
                .setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {
                    @Override public void onStarted(SimpleTarget target) { }
                    @Override
                    public void onEnded(SimpleTarget target) {
                        // Scrolling down after the current-conditions target brings the hourly and
                        // daily sections into view for the last two targets.
                        scrollDown();
                    }
                })
                .build();

        SimpleTarget guide6 = new SimpleTarget.Builder(activity)
                .setPoint(center, activity_bar_top.getHeight() + activity_bar.getHeight() + activity_bar_bottom.getHeight() + fragCurrently.getFragmentLayout().getHeight() + (fragHourly.getFragmentLayout().getHeight() / 2))
                .setRadius(fragHourly.getFragmentLayout().getHeight() / 2)
                .setTitle("HOURLY")
                .setDescription("Tap here for detailed weather information.")
                .build();

        SimpleTarget guide7 = new SimpleTarget.Builder(activity)
                .setPoint(fragDaily.getFragmentLayout().getWidth() / 2, activity_bar_top.getHeight() + activity_bar.getHeight() + activity_bar_bottom.getHeight() + fragCurrently.getFragmentLayout().getHeight() + fragHourly.getFragmentLayout().getHeight() + (fragDaily.getFragmentLayout().getHeight() / 2))
                .setRadius(fragDaily.getFragmentLayout().getHeight() / 2)
                .setTitle("DAILY")
                .setDescription("Tap here for detailed weather information.")
                .build();

        // The targets run in the listed order. Start collapses every expanded panel and hourly
        // indicator so the section heights match the ones used for the positions. End scrolls back
        // up, records that onboarding is done and, if asked, starts the location permission
        // request.
        Spotlight.with(activity)
                .setDuration(800)
                .setAnimation(new DecelerateInterpolator(2f))
                .setTargets(guide0, guide1, guide2, guide3, guide4, guide5, guide6, guide7)
                .setOnSpotlightStartedListener(new OnSpotlightStartedListener() {
                    @Override
                    public void onStarted() {
                        MainFragmentBroker.this.fragCurrentlyExpandHolder.collapse();
                        MainFragmentBroker.this.fragHourlyExpandHolder.collapse();
                        MainFragmentBroker.this.fragHourly.hideAllIndicator();

                        for (ExpandDaily instance : MainFragmentBroker.this.fragDaily.fragDailyExpandHolders) {
                            instance.collapse();
                        }
                    }
                })
                .setOnSpotlightEndedListener(new OnSpotlightEndedListener() {
                    @Override
                    public void onEnded() {
                        scrollUp();
                        SharedPreference.setDidOnboarding(true);
                        if (showLocationPrompt) {
                            MainFragmentBroker.this.startLocationPermission();
                        }
                    }
                })
                .start();
    }

    /**
     * Asks for fine location through Dexter. A grant turns GPS on, sets the quote, background and
     * forecast timestamps to the epoch and refreshes. A denial still refreshes, using the stored
     * location. The rationale dialog cannot be cancelled and resumes the request only through its
     * positive button.
     */
    private void startLocationPermission() {
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        SharedPreference.setIsUsingGPS(true);
                        frag.setLastUpdatedQuote(new Date(0));
                        frag.setLastUpdatedBackground(new Date(0));
                        frag.setLastUpdatedForecast(new Date(0));
                        fragDao.update(frag);
                        updater();

                        Analytics.getInstance().event(TAG, "GPS-Success");
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        updater();
                        Analytics.getInstance().event(TAG, "GPS-Denied");
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, final PermissionToken token) {
                        new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                                .setTitle(R.string.permission_rationale_location_title)
                                .setMessage(R.string.permission_rationale_location_message)
                                .setPositiveButton(R.string.permission_rationale_positive_btn, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        token.continuePermissionRequest();
                                    }
                                })
                                .setCancelable(false)
                                .create()
                                .show();
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Log.e("Dexter", "There was an error: " + error.toString());
                    }
                }).check();

        // This event is sent when the request is made, before any of the listener callbacks report
        // a result.
        Analytics.getInstance().event(TAG, "GPS");
    }
}
