/*
 * Shows the saved locations in a pager once the quote list request ends, whether it succeeded or
 * failed, and keeps that pager in step with the location table and the settings. onCreate
 * registers on the EventBus and sets up the drawer, an STLocation kept in Facade.stLocationMain,
 * the shared TextToSpeech engine with the saved pitch, rate and voice, and the purchase flow.
 * Events posted elsewhere start onboarding, mark settings as changed, refresh pages after an
 * upgrade, hide page buttons around a screenshot and open the Facebook share dialog. onResume
 * resizes the pager and calls updater on pages. Facebook results arrive only through
 * onActivityResult.
 */
package com.lordedex.weather;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.lordedex.weather.IAP.IAPHelper;
import com.lordedex.weather.client.server.FSManager;
import com.lordedex.weather.client.server.ServerClient;
import com.lordedex.weather.client.server.models.Quote;
import com.lordedex.weather.drawer.MainDrawer;
import com.lordedex.weather.fragmentController.MainFragmentBroker;
import com.lordedex.weather.helpers.Analytics;
import com.lordedex.weather.helpers.ErrorHelper;
import com.lordedex.weather.helpers.Facade;
import com.lordedex.weather.helpers.TTSHelper;
import com.lordedex.weather.lib.STLocation;
import com.lordedex.weather.persist.SharedPreference;
import com.lordedex.weather.persist.db.DBManagerQuote;
import com.lordedex.weather.struct.Share;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The main screen: one page per saved location, in ordinal order, and the drawer.
 */
public class MainActivity extends FragmentActivity {
    protected static final String TAG = "Main";

    /**
     * Buttons hidden during a screenshot. shareVisibility keeps each button's visibility at the
     * same index, so the restore brings back what it was rather than forcing VISIBLE.
     */
    private static final int[] SHARE_HIDDEN = {R.id.btn_menu, R.id.btn_location, R.id.btn_share};

    private MainDrawer drawer;
    private ViewPager pager;
    private Pages pages;
    private CallbackManager callbackManager;
    /**
     * Keeps onboarding(true) to one call per activity instance, even if EVT_READY is posted
     * several times.
     */
    private boolean onboardingStarted = false;
    /**
     * Set by the settings events, then read and cleared in onResume, so one settings visit makes
     * the next resume update every attached page once.
     */
    private boolean settingsChanged = false;
    private int[] shareVisibility = new int[SHARE_HIDDEN.length];

    public static class EVT_SETTINGS_ENTER { }

    public static class EVT_ONBOARDING_PROMPT { }

    public static class EVT_SETTINGS_QUOTE_CHANGE { }

    public static class EVT_UPGRADE { }

    public static class EVT_READY { }

    /**
     * True before the screenshot, to hide the buttons and remember their state; false after it, to
     * restore them.
     */
    public static class EVT_SHARE {
        public final boolean isTakingScreenshot;

        public EVT_SHARE(boolean isTakingScreenshot) {
            this.isTakingScreenshot = isTakingScreenshot;
        }
    }

    public static class EVT_SHARE_FB {
        public final Share share;

        public EVT_SHARE_FB(Share share) {
            this.share = share;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because requesting a window feature after content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // Pairs with the unregister in onDestroy. Without it, the @Subscribe methods below receive
        // nothing.
        EventBus.getDefault().register(this);

        drawer = new MainDrawer(this);
        pager = (ViewPager) findViewById(R.id.main_pager);
        // Gets the share dialog's result only because onActivityResult forwards results to it.
        callbackManager = CallbackManager.Factory.create();
        Facade.stLocationMain = new STLocation(this, false);
        // The application context keeps this long-lived, statically held engine from referencing
        // the activity.
        TTSHelper.TTS = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Init is asynchronous, so it returns early when the engine failed or the shared
                // field was cleared in the meantime.
                if (status != TextToSpeech.SUCCESS || TTSHelper.TTS == null) {
                    return;
                }
                TTSHelper.TTS.setPitch(SharedPreference.getVoicePitch());
                TTSHelper.TTS.setSpeechRate(SharedPreference.getVoiceRate());
                // The saved voice is matched by name. With no saved name or no match, the engine
                // keeps its default voice.
                if (SharedPreference.getVoiceName() != null && TTSHelper.TTS.getVoices() != null) {
                    for (Voice voice : TTSHelper.TTS.getVoices()) {
                        if (voice.getName().equals(SharedPreference.getVoiceName())) {
                            TTSHelper.TTS.setVoice(voice);
                        }
                    }
                }
            }
        });
        FSManager.getInstance();
        IAPHelper.startFlow(this, IAPHelper.Source.PURCHASE, true);

        // The pages pick quotes from the local table, so they start once the quote list was
        // fetched (or could not be).
        ServerClient.getService().getQuotes().enqueue(new Callback<List<Quote>>() {
            @Override
            public void onResponse(Call<List<Quote>> call, Response<List<Quote>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    // A failed, empty or null response leaves the local quote table as it was.
                    DBManagerQuote.sync(response.body());
                }
                showPages();
            }

            @Override
            public void onFailure(Call<List<Quote>> call, Throwable t) {
                ErrorHelper.error("Quotes", t.toString());
                showPages();
            }
        });
    }

    private void showPages() {
        // The response can arrive after the activity is gone, and attaching an adapter then would
        // use a dead fragment manager.
        if (isDestroyed()) {
            return;
        }
        // The adapter exists only from this point on, which is why onResume and currentPage check
        // pages for null.
        pages = new Pages();
        pager.setAdapter(pages);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume comes before the quote request returns, when there is no pager content
        // to update.
        if (pages == null) {
            return;
        }
        // locations added or removed in Edit Locations
        if (pages.getCount() != Facade.daoSession.getFragDao().count()) {
            // The adapter caches the count. For example, with 3 pages and one location added, the
            // table says 4, so count becomes 4, and getItemPosition's POSITION_NONE rebuilds the
            // pages.
            pages.count = (int) Facade.daoSession.getFragDao().count();
            pages.notifyDataSetChanged();
        }
        // A location moved in the search screen or changed settings show on return.
        for (MainFragmentBroker page : pages()) {
            // Normally only the visible page updates. After a settings change, every fragment the
            // manager still holds updates.
            if (settingsChanged || page == currentPage()) {
                page.updater();
            }
        }
        // Cleared so the next ordinary resume goes back to updating only the visible page.
        settingsChanged = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward, the FacebookCallback registered in the share handler never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        Facade.stLocationMain.disconnect();
        super.onDestroy();
    }

    public void openDrawer() {
        drawer.openDrawer();
    }

    private MainFragmentBroker currentPage() {
        if (pages == null) {
            return null;
        }
        // For a page the fragment manager already holds, this returns that fragment instead of
        // creating a new one.
        return (MainFragmentBroker) pages.instantiateItem(pager, pager.getCurrentItem());
    }

    private List<MainFragmentBroker> pages() {
        List<MainFragmentBroker> out = new ArrayList<>();
        // Only fragments the manager holds now, meaning the pages the pager keeps alive, not one
        // per location. instanceof also drops any null entry.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragmentBroker) {
                out.add((MainFragmentBroker) f);
            }
        }
        return out;
    }

    @Subscribe
    public void onEvent(EVT_READY evt) {
        // the walk-thru runs once, on the first page that is ready, then asks for location
        if (!SharedPreference.getDidOnboarding() && !onboardingStarted && currentPage() != null) {
            onboardingStarted = true;
            currentPage().onboarding(true);
        }
    }

    @Subscribe
    public void onEvent(EVT_ONBOARDING_PROMPT evt) {
        if (currentPage() != null) {
            currentPage().onboarding(false);
        }
    }

    @Subscribe
    public void onEvent(EVT_SETTINGS_ENTER evt) {
        // Only marks the change; the pages update on the next onResume.
        settingsChanged = true;
    }

    @Subscribe
    public void onEvent(EVT_SETTINGS_QUOTE_CHANGE evt) {
        settingsChanged = true;
        for (MainFragmentBroker page : pages()) {
            // Only pages attached now get the flag.
            page.settingsQuoteChanged = true;
        }
    }

    @Subscribe
    public void onEvent(EVT_UPGRADE evt) {
        // Unlike the settings events, an upgrade updates all attached pages at once rather than on
        // the next resume.
        for (MainFragmentBroker page : pages()) {
            page.updater();
        }
    }

    /**
     * The page's buttons are hidden while the screenshot is taken and shown again after.
     */
    @Subscribe
    public void onEvent(EVT_SHARE evt) {
        // There is no view while the pager has no adapter or the page's view is not yet created.
        View page = currentPage() == null ? null : currentPage().getView();
        if (page == null) {
            return;
        }
        for (int i = 0; i < SHARE_HIDDEN.length; i++) {
            View button = page.findViewById(SHARE_HIDDEN[i]);
            if (evt.isTakingScreenshot) {
                // Before the first screenshot, the array holds 0, which equals View.VISIBLE.
                shareVisibility[i] = button.getVisibility();
                // INVISIBLE rather than GONE keeps the layout unchanged, so the screenshot matches
                // the screen without the buttons.
                button.setVisibility(View.INVISIBLE);
            } else {
                button.setVisibility(shareVisibility[i]);
            }
        }
    }

    @Subscribe
    public void onEvent(EVT_SHARE_FB evt) {
        // A new dialog per share event, each one registering its callback on the activity's single
        // callback manager.
        ShareDialog dialog = new ShareDialog(this);
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Analytics.getInstance().event("Share", "FB-Shared");
            }

            @Override
            public void onCancel() {
                Analytics.getInstance().event("Share", "FB-Cancel");
            }

            @Override
            public void onError(FacebookException error) {
                ErrorHelper.error("Share", error.toString());
            }
        });
        // The share's bitmap becomes the dialog's only photo.
        SharePhoto photo = new SharePhoto.Builder().setBitmap(evt.share.getImageData()).build();
        dialog.show(new SharePhotoContent.Builder().addPhoto(photo).build());
    }

    private class Pages extends FragmentStatePagerAdapter {
        /**
         * Read from the location table when the adapter is made; onResume corrects it later.
         */
        int count = (int) Facade.daoSession.getFragDao().count();

        Pages() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // The page is built from its position alone.
            return MainFragmentBroker.newInstance(position);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager drop and recreate every page on notifyDataSetChanged, so a page
            // never keeps the location of its old position.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
