/*
 * Sets up the host activity's left navigation drawer and handles taps on its rows. The
 * two-argument constructor finds the list and layout by id, attaches a DrawerAdapter and installs
 * an ActionBarDrawerToggle, and it must run first, since every other method uses those fields.
 * openDrawer rebuilds the rows before opening, so feature rows match FSManager.Data at that
 * moment. A tap is turned back into a DrawerModel by position and dispatched on its DrawerEnum: it
 * starts screens, posts EventBus events, launches share, email or browser intents, or shows a
 * delayed help dialog. The drawer then closes.
 */
package com.lordedex.weather.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lordedex.weather.MainActivity;
import com.lordedex.weather.R;
import com.lordedex.weather.client.server.FSManager;
import com.lordedex.weather.client.server.models.FS;
import com.lordedex.weather.drawer.buy.DrawerClassIAP;
import com.lordedex.weather.drawer.settings.DrawerClassSettings;
import com.lordedex.weather.helpers.Analytics;
import com.lordedex.weather.lib.email.EmailActivity;
import com.thefinestartist.finestwebview.FinestWebView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MainDrawer extends FragmentActivity {

    protected static final String TAG = "MainDrawer";

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerAdapter mAdapter;
    /**
     * The host whose views are looked up and whose startActivity launches every screen; all work
     * goes through it.
     */
    private Activity activity;

    /**
     * Leaves every field null, so nothing else here works on an instance made this way.
     */
    public MainDrawer() {

    }

    /**
     * Order matters: addDrawerItems needs mDrawerList, and setupDrawer needs mDrawerLayout, so
     * both lookups come first.
     */
    public MainDrawer(Activity context) {

        activity = context;

        // Find the drawer view
        mDrawerList = (ListView) activity.findViewById(R.id.left_drawer);

        //set click event to each item
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // Find the drawer layout view
        mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);

        // Add the drawer items to the left nav
        addDrawerItems();

        // Setup the drawer toggle
        setupDrawer();
    }

    public void openDrawer() {
        // Rebuilds the rows so feature switches loaded since the last open appear. The notify call
        // makes the ListView pick up the new count and contents before the drawer slides out.
        mAdapter.setData();
        mAdapter.notifyDataSetChanged();
        mDrawerLayout.openDrawer(Gravity.START);
    }

    private void setupDrawer() {
        mDrawerToggle = new ActionBarDrawerToggle(activity, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

            /** Called when a drawer has settled in a completely open state */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };

        mDrawerToggle.setDrawerIndicatorEnabled(true);
        // Registering the toggle as the listener keeps the indicator in step with the drawer as it
        // opens and closes.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    // Add items to nav drawer
    private void addDrawerItems() {

        mAdapter = new DrawerAdapter(activity);
        mDrawerList.setAdapter(mAdapter);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the indicator in line with the drawer's current open or closed state once the
        // activity has been created.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // getData returns the same list the adapter draws, spacers included, so the list
            // position indexes it directly.
            DrawerModel drawer = mAdapter.getData().get(position);
            DrawerEnum di = drawer.getIndex();

            switch(di) {

                // Does nothing, but the drawer still closes after the switch.
                case LOGO:
                    break;

                case BUY:
                    Intent intent = new Intent(activity, DrawerClassIAP.class);
                    activity.startActivity(intent);
                    break;

                case SETTINGS:
                    intent = new Intent(activity, DrawerClassSettings.class);
                    activity.startActivity(intent);
                    // Sent after the settings screen is started, so subscribers learn that
                    // settings was entered.
                    EventBus.getDefault().post(new MainActivity.EVT_SETTINGS_ENTER());
                    break;

                case UPGRADE:
                    intent = new Intent(activity, DrawerClassIAP.class);
                    activity.startActivity(intent);
                    break;

                case SHARE:
                    // Offers plain text through the system share sheet; the user chooses the
                    // target app.
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = "Hey, check out https://funnyforecast.example/share. It's hilarious!";
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    activity.startActivity(sharingIntent);
                    break;

                case FEEDBACK:
                    intent = new Intent(activity, EmailActivity.class);
                    // The "type" extra, taken from a string resource, tells the email screen this
                    // is feedback.
                    intent.putExtra("type", activity.getString(R.string.INTERNAL_EMAIL_TYPE_FEEDBACK));
                    activity.startActivity(intent);
                    break;

                case RATE:
                    String myUrl = "https://play.google.com/store/apps/details?id=com.example.weather";
                    // Opens the store listing through whatever app handles ACTION_VIEW for the
                    // link.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl)));
                    break;

                case HELP:

                    // Posts the dialog 400 ms later on this thread's looper. closeDrawers runs as
                    // soon as onItemClick returns, so the dialog appears after the drawer has
                    // started closing.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // prompt user with help options, either tutorial or help page
                            final CharSequence[] items = {
                                "\u2192 Interactive walk-thru",
                                "\u2192 Help page"
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                                .setTitle("Help")
                                .setItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int item) {
                                        switch(item) {

                                            // Tutorial
                                            case 0:
                                                // Subscribers to this event start the walk-through;
                                                // each choice is also logged under its own analytics
                                                // label.
                                                EventBus.getDefault().post(new MainActivity.EVT_ONBOARDING_PROMPT());
                                                Analytics.getInstance().event("MainDrawer", "Help-0");
                                                break;

                                            // Help Page
                                            case 1:
                                                // Shows the help page address from a string resource
                                                // in an in-app web view.
                                                new FinestWebView.Builder(activity).show(R.string.website_help);
                                                Analytics.getInstance().event("MainDrawer", "Help-1");
                                                break;

                                            default:
                                                break;
                                        }

                                    }
                                })
                                .setNeutralButton("Dismiss", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int item) {
                                        dialog.cancel();
                                    }
                                })
                                .setCancelable(false);

                            AlertDialog alert = builder.create();
                            alert.show();

                            // Logged each time the dialog is shown, apart from which option is
                            // later chosen.
                            Analytics.getInstance().event("MainDrawer", "Help");
                        }

                    }, 400);

                    break;

                default:
                    // Reaches here for feature rows and for any kind not handled above. It finds
                    // the FS entry whose title equals the row's name, and the first match wins if
                    // titles repeat.
                    List<FS> featureSwitches = FSManager.Data;
                    if (!featureSwitches.isEmpty()) {

                        FS temp = null;
                        for (FS fs : featureSwitches) {
                            if (fs.getTitle().equals(drawer.getName())) {
                                temp = fs;
                                break;
                            }
                        }
                        // If no title matches, for example because FSManager.Data changed after
                        // the rows were built, or the entry has no URL, the tap only closes the
                        // drawer.
                        if (temp != null) {
                            if (temp.getUrl() != null) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(temp.getUrl())));

                                // Builds the analytics payload; a JSONException stops filling it,
                                // but the event is still sent with the fields added so far.
                                JSONObject obj = new JSONObject();
                                try {
                                    obj.put("id", temp.getId());
                                    obj.put("url",temp.getUrl());
                                    obj.put("title", temp.getTitle());
                                    obj.put("description", temp.getDescription());
                                    obj.put("image", temp.getImageUrl());
                                } catch (JSONException e) {}
                                // The event name carries the entry id, so an entry with id 7 logs
                                // "FS-7".
                                Analytics.getInstance().event("MainDrawer", "FS-"+temp.getId(), obj);
                            }
                        }
                    }
                    break;
            }

            // Runs for every tap, including Help, whose dialog appears only after the delay.
            mDrawerLayout.closeDrawers();
        }
    }

}
