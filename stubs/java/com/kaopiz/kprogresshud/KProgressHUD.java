// Stand-in for KProgressHUD (com.kaopiz:kprogresshud), not served here: a spinner in a dialog.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

public class KProgressHUD {
    public enum Style { SPIN_INDETERMINATE }

    private final Dialog dialog;

    private KProgressHUD(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
    }

    public static KProgressHUD create(Context context) { return new KProgressHUD(context); }

    /**
     * The spinner is added only here, so a HUD shown without setStyle is empty, whereas the
     * library spins by default.
     */
    public KProgressHUD setStyle(Style style) {
        ProgressBar spinner = new ProgressBar(dialog.getContext());
        spinner.setIndeterminate(true);
        dialog.setContentView(spinner);
        return this;
    }

    public KProgressHUD show() { dialog.show(); return this; }

    public void dismiss() { dialog.dismiss(); }
}
