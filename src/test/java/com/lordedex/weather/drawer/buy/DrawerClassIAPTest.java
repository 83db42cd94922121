/*
 * Checks the upgrade screen: three tabs with names and prices, switching tabs, showing a gallery
 * image at full size, a failed purchase and restoring. open reads the store's purchases first and
 * then builds DrawerClassIAP through Host, so prices are available when the screen starts.
 * Ownership is granted only through Store.own. Restore then reports what the account owns by name
 * and unlocks its features.
 */
package com.lordedex.weather.drawer.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordedex.weather.Host;
import com.lordedex.weather.IAP.IAPHelper;
import com.lordedex.weather.R;
import com.lordedex.weather.WeatherApplication;
import com.lordedex.weather.drawer.buy.util.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DrawerClassIAPTest {

    @After
    public void tearDown() {
        Host.close();
    }

    /** The upgrade screen as the app shows it: prices were read from the store at launch. */
    private static DrawerClassIAP open() throws Exception {
        // Must run before the screen is built, because the screen takes its prices from what was
        // read here.
        Host.readPurchases();
        return Host.open(Robolectric.buildActivity(DrawerClassIAP.class));
    }

    private static String text(DrawerClassIAP activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void threeTabsWithPricesAndTappingAHeaderSwitchesPageAndButton() throws Exception {
        DrawerClassIAP activity = open();
        assertEquals("Fun", text(activity, R.id.iap_header_text_title_0));
        assertEquals("Super User", text(activity, R.id.iap_header_text_title_1));
        assertEquals("Ultimate", text(activity, R.id.iap_header_text_title_2));
        // The button shows the selected tab's price. The pager starts on item 1, the middle tab,
        // so the button reads $1.99.
        assertEquals("$2.99", text(activity, R.id.iap_header_text_subtitle_2));
        assertEquals("Get ($1.99)", text(activity, R.id.iap_btn));
        ViewPager pager = activity.findViewById(R.id.iap_fragment);
        assertEquals(1, pager.getCurrentItem());

        activity.findViewById(R.id.iap_header_text_title_0).performClick();
        // The wait covers the indicator's slide. The exact checks after it run only once the slide
        // has ended and the button has caught up.
        assertTrue("the slide ends", Host.await(() -> activity.findViewById(R.id.iap_indicator).getX() == 0f
                && text(activity, R.id.iap_btn).equals("Get ($0.99)"), 5000));
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Get ($0.99)", text(activity, R.id.iap_btn));
        assertEquals(0f, activity.findViewById(R.id.iap_indicator).getX(), 0.5f);
    }

    @Test
    public void galleryImageShowsFullSize() throws Exception {
        DrawerClassIAP activity = open();
        RecyclerView gallery = activity.findViewById(R.id.iap_gallery);
        assertTrue(gallery.getChildCount() > 0);
        // Tapping the first gallery item should show the enlarged image. Running the looper for
        // 100 lets that take effect.
        gallery.getChildAt(0).performClick();
        Host.run(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iap_img_expand).getVisibility());
    }

    @Test
    public void buyingEndsInThePurchaseErrorAndRestoreFindsNothingUnpaid() throws Exception {
        DrawerClassIAP activity = open();
        activity.findViewById(R.id.iap_btn).performClick();
        // Buying is expected to end in the purchase error here, and Voice must stay locked.
        AlertDialog error = Host.nextDialog(ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.IAP_ERROR_PURCHASE), message(error));
        assertFalse(IAPHelper.didPurchase(IAPHelper.IAPType.Voice));

        activity.findViewById(R.id.iap_restore).performClick();
        // With nothing owned on the account, restore must say so.
        assertEquals("No upgrades to restore.", message(Host.nextDialog(error)));
    }

    @Test
    public void restoreListsWhatTheAccountOwns() throws Exception {
        DrawerClassIAP activity = open();
        // Once SKU.B is owned, restore is expected to name it after the middle tab and unlock
        // Voice, as in IAPHelperTest.
        Store.own(activity, IAPHelper.SKU.B);
        activity.findViewById(R.id.iap_restore).performClick();
        assertEquals("Restored Super User. Enjoy!", message(Host.nextDialog(ShadowDialog.getLatestDialog())));
        assertTrue(IAPHelper.didPurchase(IAPHelper.IAPType.Voice));
    }
}
