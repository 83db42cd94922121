/*
 * Turns its launch into a mail-composer chooser and never shows a screen of its own. It reads the
 * "type" extra, compares it with the bug and phrase string resources, builds a subject line that
 * carries the installed version name, hands a mailto intent to the system chooser and finishes at
 * once.
 */
package com.lordedex.weather.lib.email;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.lordedex.weather.R;

/*
 * We supply a feedback email form.
 */

public class EmailActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before any content is set, and the full-screen
        // flag hides the status bar for the moment this activity is visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Bundle extras = getIntent().getExtras();
        String type = extras.getString("type");

        String BUG = getString(R.string.INTERNAL_EMAIL_TYPE_BUG);
        String PHRASE = getString(R.string.INTERNAL_EMAIL_TYPE_PHRASE);
        getString(R.string.INTERNAL_EMAIL_TYPE_FEEDBACK);

        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail addresses.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));

        String version;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the subject is still built, with an empty version between the
            // words.
            version = "";
        }

        if (type.equals(BUG)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, "HumorCast Android Version " + version + ": Bug");
        }
        else if (type.equals(PHRASE)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, "HumorCast Android Version " + version + ": Phrase");
        }
        else {
            // Any type that matches neither resource, including the feedback one, ends up here.
            intent.putExtra(Intent.EXTRA_SUBJECT, "HumorCast Android Version " + version + ": Feedback");
        }

        startActivity(Intent.createChooser(intent,"Send email..."));
        // Finishing right after the hand-off keeps this blank activity off the back stack.
        finish();
    }
}
