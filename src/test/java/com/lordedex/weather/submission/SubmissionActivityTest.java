/*
 * Drives SubmissionActivity under Robolectric against Host's local server, which records posts at
 * /api/submission. One test fills the quote and email fields, taps submit, then waits for the
 * posted record and checks the thank-you dialog. The other taps submit with both fields empty and
 * checks that the server's list is unchanged while a dialog still appears. Each test starts the
 * server itself, and tearDown closes Host after every test.
 */
package com.lordedex.weather.submission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.lordedex.weather.Host;
import com.lordedex.weather.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SubmissionActivityTest {

    @After
    public void tearDown() {
        Host.close();
    }

    /**
     * Any failure of the fetch reads as "not there yet", so the await in the first test goes on
     * waiting instead of ending the test with an exception.
     */
    private static boolean serverHolds(String text) {
        try {
            return Host.get("/api/submission").contains(text);
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void submitPostsTheQuoteAndEmailAndThanksTheUser() throws Exception {
        Host.startServer();
        SubmissionActivity activity = Host.open(Robolectric.buildActivity(SubmissionActivity.class));
        ((EditText) activity.findViewById(R.id.quote)).setText("Partly cloudy with a chance of puns.");
        ((EditText) activity.findViewById(R.id.email)).setText("fan@mail.example");
        activity.findViewById(R.id.submit).performClick();

        // The match is on raw text, so the record must hold device, email and quote in exactly
        // this order, with no spaces between keys and values.
        assertTrue(Host.await(() -> serverHolds("{\"device\":\"android\",\"email\":\"fan@mail.example\",\"quote\":\"Partly cloudy with a chance of puns.\"}"), 10000));
        AlertDialog thanks = Host.nextDialog(null);
        assertEquals("Thank you for your submission!", shadowOf(thanks).getMessage().toString());
    }

    @Test
    public void nothingIsPostedWhenBothFieldsAreEmpty() throws Exception {
        Host.startServer();
        // The list is read before the click so that the check compares against whatever the server
        // already held, not against an empty list.
        String before = Host.get("/api/submission");
        SubmissionActivity activity = Host.open(Robolectric.buildActivity(SubmissionActivity.class));
        activity.findViewById(R.id.submit).performClick();
        // Gives any post the click might have started a second to arrive before the list is read
        // again.
        Host.run(1000);
        assertEquals(before, Host.get("/api/submission"));
        assertFalse(ShadowDialog.getLatestDialog() == null);
    }
}
