/*
 * Shows one centred, multi-line quote in a self-resizing text view, inside a root layout sized to
 * half the given height. set_quote replaces the text and refits it. updateColor re-applies the
 * text colour and adds a shadow only when the text colour setting is white.
 */
package com.lordedex.weather.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.lordedex.weather.drawer.settings.preferences.textcolor.TextColorSettings;
import com.lordedex.weather.helpers.Util;
import com.lordedex.weather.lib.AutoResizeTextView;
import com.lordedex.weather.lib.STSize;
import com.lordedex.weather.persist.SharedPreference;

public class FragmentQuote {
    public AutoResizeTextView quote;

    private RelativeLayout RL;

    private Context context;

    public FragmentQuote(Context context){
        this.context = context;
        RL = new RelativeLayout(context);

        quote = new AutoResizeTextView(context);
        quote.setSingleLine(false);
        quote.setGravity(Gravity.CENTER);
        // Padding is in pixels, 50 on each side, which keeps the text clear of the edges.
        quote.setPadding(50, 0, 50, 0);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeParams.addRule(RelativeLayout.ALIGN_BASELINE);
        quote.setLayoutParams(relativeParams);
        updateColor();

        RL.addView(quote);
    }

    public void setFragmentLayout(STSize size, boolean relayout){
        RL.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size.getHeight() / 2));

        if(relayout)
            RL.requestLayout();
    }

    public RelativeLayout getFragmentLayout(){
        return RL;
    }

    public void set_quote(String str){
        // A null quote is shown as empty text.
        if(str == null) str = "";
        str = Util.fixAutoResizeTextView(str);
        quote.setText(str);
        // Resizing after setText fits the new text into the view's bounds.
        quote.resizeText();
    }

    public void updateColor() {
        quote.setColor(context);

        if(SharedPreference.getTextColor() == TextColorSettings.TextColorEnum.WHITE){
            quote.setShadowLayer(1, 1, 2, Color.parseColor("#B0BEC5"));
        }else{
            // A zero radius with a transparent colour removes the shadow applied for white text.
            quote.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
        }
    }
}
