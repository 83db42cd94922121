/*
 * Decides when to ask the user whether they enjoy the app and runs a chain of yes/no dialogs from
 * that answer. State lives in shared preferences (an enable flag, a show count and a last-shown
 * time), so it survives restarts and separate Rater instances. The caller checks shouldPrompt and
 * then calls showPrompt. The main dialog leads to either a store-rating dialog or a feedback-email
 * dialog, and each step logs an analytics event.
 */
package com.lordedex.weather.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.pixplicity.easyprefs.library.Prefs;
import com.lordedex.weather.R;
import com.lordedex.weather.helpers.Analytics;
import com.lordedex.weather.lib.email.EmailActivity;

import java.util.Date;

public class Rater {

    // Android Context
    private Context context;

    // User Defaults preference for whether to prompt at all
    private final String UD_SHARE_SHOULD_PROMPT = "UD_SHARE_SHOULD_PROMPT";

    private boolean getShouldPrompt() {
        // Defaults to true, so a fresh install is eligible until something stores false.
        return Prefs.getBoolean(UD_SHARE_SHOULD_PROMPT, true);
    }

    private void setShouldPrompt(boolean prompt) {
        Prefs.putBoolean(UD_SHARE_SHOULD_PROMPT, prompt);
    }


    // User Defaults preference for number of times prompted
    private final String UD_SHARE_PROMPT_COUNT = "UD_SHARE_PROMPT_COUNT";
    /**
     * Compared with >=, so the main dialog can appear at most twice in total.
     */
    private final int MAX_PROMPT_TIMES = 2;

    private int getPromptCount() {
        return Prefs.getInt(UD_SHARE_PROMPT_COUNT, 0);
    }

    private void setPromptCount(int count) {
        Prefs.putInt(UD_SHARE_PROMPT_COUNT, count);
    }


    // User Defaults preference for last prompted time
    private final String UD_SHARE_LAST_PROMPT_EPOCH = "UD_SHARE_LAST_PROMPT_EPOCH";

    private long getLastPromptEpoch() {
        // A default of 0 makes the first elapsed-time check measure from the epoch, so the two-day
        // gap passes on first use.
        return Prefs.getLong(UD_SHARE_LAST_PROMPT_EPOCH, 0);
    }

    // Call this function to set the last prompted time
    public void setLastPromptEpoch() {
        // Stores milliseconds from Date, the same unit that shouldPrompt subtracts.
        Prefs.putLong(UD_SHARE_LAST_PROMPT_EPOCH, new Date().getTime());
    }


    // The constructor
    public Rater(Context context) {
        this.context = context;
    }

    // Decides whether the dialog should be prompted ot not
    public boolean shouldPrompt() {
        // The flag is checked first, so once it is false neither the count nor the time matters.
        if (!getShouldPrompt())
            return false;
        else if (getPromptCount() >= MAX_PROMPT_TIMES) {
            // Persisting false means later calls stop at the first check. For example, a count of
            // 2 disables prompting here for good.
            setShouldPrompt(false);
            return false;
        }
        else {
            long diff = (new Date().getTime() - getLastPromptEpoch());
            return (diff >= 172800000); // 172800000 is just 2 days in milliseconds
        }
    }

    /**
     * Does not check shouldPrompt itself, so callers must gate it.
     */
    public void showPrompt() {
        alertMain();
    }

    private void alertMain() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle("HumorCast")
               .setMessage("Are you enjoying HumorCast?")
               .setPositiveButton("Yes!", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       alertSuccess();
                   }
               })
               .setNegativeButton("Not really", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                      alertFail();
                   }
               });
        // show returns at once, so the bookkeeping below runs when the dialog appears, not after
        // an answer. A dismissed dialog still counts as a prompt.
        builder.show();

        // The count goes from 0 to 1 on the first show and to 2 on the next, which trips the limit
        // in shouldPrompt.
        setPromptCount(getPromptCount() + 1); // Increment the number of times prompted
        setLastPromptEpoch(); // Set to the current time

        Analytics.getInstance().event("Rate", "Rate");
    }

    private void alertFail() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle("HumorCast")
               .setMessage("Mind giving us some feedback?")
               .setPositiveButton("Ok, sure", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       // Opens the email screen with a type extra taken from a string resource.
                       Intent intent = new Intent(context, EmailActivity.class);
                       intent.putExtra("type", context.getString(R.string.INTERNAL_EMAIL_TYPE_FEEDBACK));
                       context.startActivity(intent);
                       Analytics.getInstance().event("Rate", "Fail-Success");
                   }
               })
               .setNegativeButton("Not really", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       Analytics.getInstance().event("Rate", "Fail-Fail");
                   }
               });
        builder.show();

        Analytics.getInstance().event("Rate", "Fail");
    }

    private void alertSuccess() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle("HumorCast")
               .setMessage("Rate us on the Play Store?")
               .setPositiveButton("Ok, sure", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       String myUrl = "https://play.google.com/store/apps/details?id=com.example.weather";
                       // Opens the store listing through ACTION_VIEW, which lets the system pick
                       // the app that handles the link.
                       context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl)));

                       Analytics.getInstance().event("Rate", "Success-Success");
                       // Apart from the count limit, this is the only path that turns prompting
                       // off.
                       setShouldPrompt(false); // Don't keep asking if they do a rating
                   }
               })
               .setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       // Declining leaves prompting enabled, so the count limit and the two-day
                       // gap still decide the next prompt.
                       Analytics.getInstance().event("Rate", "Success-Fail");
                   }
               });
        builder.show();

        Analytics.getInstance().event("Rate", "Success");
    }
}
