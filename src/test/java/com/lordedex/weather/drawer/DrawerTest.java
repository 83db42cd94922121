/*
 * Opens the navigation drawer on a launched MainActivity and checks what its rows do. The rows
 * start screens, build the feedback email and the share text, show the help dialog and its tour,
 * and open a row supplied by the server's feature switches. setUp launches with onboarding done,
 * taps the menu button and runs the looper, so every test starts with the drawer opening. tap
 * clicks a list position and returns the next intent the activity started, or null when it started
 * none. Rows are addressed by position, so the tests depend on the list's order.
 */
package com.lordedex.weather.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;

import com.lordedex.weather.Host;
import com.lordedex.weather.MainActivity;
import com.lordedex.weather.R;
import com.lordedex.weather.drawer.buy.DrawerClassIAP;
import com.lordedex.weather.drawer.settings.DrawerClassSettings;
import com.lordedex.weather.lib.email.EmailActivity;
import com.lordedex.weather.persist.SharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private MainActivity activity;
    private ListView rows;

    @Before
    public void setUp() throws Exception {
        SharedPreference.setDidOnboarding(true);
        activity = Host.launch();
        activity.findViewById(R.id.btn_menu).performClick();
        Host.run(500);
        rows = activity.findViewById(R.id.left_drawer);
    }

    @After
    public void tearDown() {
        Host.close();
    }

    private Intent tap(int position) throws Exception {
        // No row view is passed. The position also serves as the item id.
        rows.performItemClick(null, position, position);
        Host.run(500);
        // Reports only the next intent not yet taken, so each call sees the intent from its own
        // tap.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuButtonOpensTheDrawerWhoseRowsOpenTheirScreens() throws Exception {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // the host draws no frames: step the drawer's slide to its end
        for (int i = 0; i < 50 && !drawer.isDrawerOpen(Gravity.START); i++) {
            // computeScroll advances the drawer's slide by one step. Up to 50 steps of 20 are
            // tried before the open state is asserted.
            drawer.computeScroll();
            Host.run(20);
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        assertEquals(DrawerClassIAP.class.getName(), tap(3).getComponent().getClassName());
        assertEquals(DrawerClassSettings.class.getName(), tap(5).getComponent().getClassName());

        Intent feedback = tap(8);
        assertEquals(EmailActivity.class.getName(), feedback.getComponent().getClassName());
        // Starting the feedback activity must itself launch a chooser that wraps the email intent
        // in EXTRA_INTENT.
        EmailActivity mail = Host.start(feedback);
        Intent chooser = shadowOf(mail).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The recipient is the mailto URI's scheme-specific part.
        assertEquals("support@mail.example", email.getData().getSchemeSpecificPart());
        assertEquals("HumorCast Android Version 4.0.0: Feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent share = tap(9);
        // The share row sends a plain ACTION_SEND intent instead of naming a screen.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey, check out"));
    }

    @Test
    public void helpOffersTheWalkThruAndTheHelpPage() throws Exception {
        tap(7);
        AlertDialog help = Host.nextDialog(null);
        assertEquals("Help", shadowOf(help).getTitle().toString());
        // Item 1 of the help dialog opens the help page from the app's website_help string.
        shadowOf(help).clickOnItem(1);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.website_help), page.getData().toString());

        activity.findViewById(R.id.btn_menu).performClick();
        tap(7);
        // Item 0 restarts the tour, which is added to the decor view like on first launch.
        shadowOf(Host.nextDialog(help)).clickOnItem(0);
        android.view.ViewGroup decor = (android.view.ViewGroup) activity.getWindow().getDecorView();
        assertTrue("the tour starts", Host.await(() -> decor.getChildCount() > 1, 5000));
        // The tour's first child holds the first step's caption.
        String tour = String.valueOf(((android.widget.TextView) ((android.view.ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(0)).getText());
        assertEquals("MENU\nTap here for the Menu.", tour);
    }

    @Test
    public void serverFeatureSwitchRowOpensItsPage() throws Exception {
        // Each time the count is not yet 12, reopen runs and returns false, so the wait keeps
        // polling. Row 11 is then the server-supplied row.
        assertTrue(Host.await(() -> rows.getAdapter().getCount() == 12 || reopen(), 10000));
        assertEquals("http://localhost:8090/help/quiz", tap(11).getData().toString());
    }

    /** The drawer lists the server's rows once they arrived, the next time it opens. */
    private boolean reopen() {
        // Always false: the wait calls this only for the side effect of reopening the drawer.
        activity.openDrawer();
        return false;
    }
}
