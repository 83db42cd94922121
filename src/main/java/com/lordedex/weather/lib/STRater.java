/*
 * Decides when to ask the user to rate the app and runs a two-step dialog. Three persisted
 * preferences drive it: a should-prompt flag, a prompt count and the time of the last prompt.
 * shouldPrompt checks these, showPrompt shows the first dialog after a delay, and alertMain
 * records the count and the time whenever the dialog is shown. Answering yes leads to the store
 * dialog and answering no leads to the feedback dialog. The flag is cleared for good once the
 * count limit is reached or the user opens the store page.
 */
package com.lordedex.weather.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.pixplicity.easyprefs.library.Prefs;
import com.lordedex.weather.R;
import com.lordedex.weather.helpers.Analytics;
import com.lordedex.weather.lib.email.EmailActivity;

import java.util.Date;

public class STRater {

    /**
     * Once this many prompts have been shown, shouldPrompt clears the flag.
     */
    private final int MAX_PROMPT_TIMES = 2;
    private final String UD_SHARE_SHOULD_PROMPT = "UD_SHARE_SHOULD_PROMPT";
    private final String UD_SHARE_PROMPT_COUNT = "UD_SHARE_PROMPT_COUNT";
    private final String UD_SHARE_LAST_PROMPT_EPOCH = "UD_SHARE_LAST_PROMPT_EPOCH";
    private Context context;

    public STRater(Context context) {
        this.context = context;
    }

    private boolean getShouldPrompt() {
        return Prefs.getBoolean(UD_SHARE_SHOULD_PROMPT, true);
    }
    private void setShouldPrompt(boolean b) {
        Prefs.putBoolean(UD_SHARE_SHOULD_PROMPT, b);
    }
    private int getPromptCount() {
        return Prefs.getInt(UD_SHARE_PROMPT_COUNT, 0);
    }
    private void setPromptCount(int i) {
        Prefs.putInt(UD_SHARE_PROMPT_COUNT, i);
    }
    private long getLastPromptEpoch() {
        return Prefs.getLong(UD_SHARE_LAST_PROMPT_EPOCH, 0);
    }
    /**
     * Public, so a caller can push the next prompt 48 hours away without showing anything.
     */
    public void setLastPromptEpoch() {
        Prefs.putLong(UD_SHARE_LAST_PROMPT_EPOCH, (new Date()).getTime());
    }

    /**
     * For example, with the flag on, a count of 1 and the last prompt 50 hours ago, it returns
     * true. With a count of 2 it clears the flag and returns false. The default last time of 0
     * makes the first check after install pass the 48-hour test.
     */
    public boolean shouldPrompt() {
        boolean shouldPrompt = false;
        if (this.getShouldPrompt()) {
            if (this.getPromptCount() >= this.MAX_PROMPT_TIMES) {
                this.setShouldPrompt(false);
            } else {
                long currentEpoch = (new Date()).getTime();
                long lastEpoch = this.getLastPromptEpoch();
                // Integer division rounds down, so 47 hours 59 minutes counts as 47 and does not
                // prompt.
                long diffInHours = (currentEpoch - lastEpoch) / (1000 * 60 * 60);
                if (diffInHours >= 48) {
                    shouldPrompt = true;
                }
            }
        }
        return shouldPrompt;
    }

    public void showPrompt() {
        // new Handler() binds to the calling thread's Looper, so showPrompt must be called on a
        // thread that has one, such as the main thread.
        Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                public void run() {
                    alertMain();
                }
            }, 5000);
    }

    /**
     * Fixed text for the first and second dialogs. Its package-private fields are read directly by
     * alertMain and alertSuccess.
     */
    public static class RateCopy {
        String firstTitle = "HumorCast";
        String firstSubtitle = "Are you enjoying HumorCast?";
        String firstNo = "Not really";
        String firstYes = "Yes";
        String secondTitle = "HumorCast";
        String secondSubtitle = "Rate us on the Play Store?";
        String secondNo = "No!";
        String secondYes = "Ok, sure";
    }

    private void alertMain() {
        // The context must be an Activity, or the cast throws. When the activity is finishing,
        // nothing is shown and the count and the time stay as they were.
        if (!((Activity) context).isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            RateCopy copy = new RateCopy();
            String title = copy.firstTitle;
            String subtitle = copy.firstSubtitle;
            String no = copy.firstNo;
            String yes = copy.firstYes;
            builder
                    .setTitle(title)
                    .setMessage(subtitle)
                    .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            alertSuccess();
                        }
                    })
                    .setNegativeButton(no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            alertFail();
                        }
                    });
            builder.show();
            // The count and the time are recorded when the dialog is shown, whatever the user
            // answers.
            this.setPromptCount(this.getPromptCount() + 1);
            this.setLastPromptEpoch();
            Analytics.getInstance().event("Rate", "Rate");
        }
    }

    /**
     * "Ok, sure" opens EmailActivity with the feedback type. The flag is not changed, so the user
     * can be asked again after 48 hours until the count limit is reached.
     */
    private void alertFail() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setTitle("HumorCast")
                .setMessage("Mind giving us some feedback?")
                .setPositiveButton("Ok, sure", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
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

    /**
     * Only the positive button clears the flag. "No!" leaves prompting on.
     */
    private void alertSuccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        RateCopy copy = new RateCopy();
        String title = copy.secondTitle;
        String subtitle = copy.secondSubtitle;
        String no = copy.secondNo;
        String yes = copy.secondYes;
        builder
                .setTitle(title)
                .setMessage(subtitle)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String myUrl = "https://play.google.com/store/apps/details?id=com.example.weather";
                        // Opens the store listing with ACTION_VIEW through the same context.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl)));
                        Analytics.getInstance().event("Rate", "Success-Success");
                        setShouldPrompt(false);
                    }
                })
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Analytics.getInstance().event("Rate", "Success-Fail");
                    }
                });
        builder.show();
        Analytics.getInstance().event("Rate", "Success");
    }

}
