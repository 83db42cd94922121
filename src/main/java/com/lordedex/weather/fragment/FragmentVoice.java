/*
 * Builds a row for the quote screen whose height is three-sixteenths of the padding's height, with
 * a transparent speaker button in its top-right corner. Callers add the row through
 * getFragmentLayout and pass the quote to speak through update. A click checks the voice purchase:
 * without it the user gets an upgrade prompt, and with it the current quote is spoken through the
 * shared TTSHelper.TTS engine. Until update has been called with a quote that has text, or while
 * that shared engine is null, a purchased click does nothing.
 */
package com.lordedex.weather.fragment;

import android.content.Context;
import android.graphics.Color;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lordedex.weather.IAP.UtilIAP;
import com.lordedex.weather.R;
import com.lordedex.weather.dataLayer.model.v2_0_0.Quote;
import com.lordedex.weather.helpers.TTSHelper;
import com.lordedex.weather.lib.ViewId;

public class FragmentVoice {

    /**
     * Taken from the padding and kept, because the click listener needs it later for the purchase
     * check and the upgrade prompt.
     */
    private Context context;
    private RelativeLayout layout;
    private ImageButton view_button;
    /**
     * Set only by update and read only by the click listener; it stays null until the first
     * update.
     */
    private Quote quote;

    public FragmentVoice(FragmentPadding padding) {

        this.context = padding.getContext();
        padding.getWidth();

        // Integer math runs left to right as (height * 3) / 16, so a height of 1000 gives 3000 /
        // 16 = 187 px.
        int col_height = padding.getHeight() * 3/16;
        layout = new RelativeLayout(this.context);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, col_height));

        // Format: LEFT, TOP, RIGHT, BOTTOM
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_TOP);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonLayoutParams.setMargins(0, 10, 20, 0);
        RelativeLayout buttonLayout = new RelativeLayout(this.context);
        buttonLayout.setLayoutParams(buttonLayoutParams);
        buttonLayout.setBackgroundColor(Color.TRANSPARENT);

        view_button = new ImageButton(this.context);
        view_button.setId(ViewId.generateViewId());
        view_button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        view_button.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams iparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        view_button.setLayoutParams(iparams);
        view_button.setImageResource(R.drawable.ic_volume_up_white_24dp);
        // These fixed 120 by 120 px params replace the weighted LinearLayout params set just
        // above, so the button is 120 px square.
        view_button.setLayoutParams(new ViewGroup.LayoutParams(120, 120));
        // The listener field's initializer runs before the constructor body, so this.listener is
        // already non-null here.
        view_button.setOnClickListener(this.listener);
        buttonLayout.addView(view_button);
        layout.addView(buttonLayout);
    }


    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The purchase is checked on every click rather than once at construction, so a
            // purchase made later takes effect without rebuilding the row.
            if (!UtilIAP.didPurchaseVoice(context)) {
                UtilIAP.alertNeedUpgrade(context, UtilIAP.IAPType.Voice);
            } else {
                if (quote != null &&
                        quote.getQuote() != null &&
                        TTSHelper.TTS != null) {
                    // QUEUE_FLUSH drops anything still being spoken, so repeated taps restart the
                    // quote instead of queuing copies.
                    TTSHelper.TTS.speak(quote.getQuote(), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }
    };

    public RelativeLayout getFragmentLayout () {return this.layout;}
    public void update (Quote quote) {
        this.quote = quote;
    }
}
