/*
 * Maps the user's widget colour settings to Android colour ints. The background method picks a hex
 * string and parses it. The text method returns a framework colour constant. Both methods are
 * static and keep no state, so callers need no instance and no particular call order.
 */
package com.lordedex.weather.widget;

import android.graphics.Color;

import com.lordedex.weather.drawer.settings.settingsEnum.WidgetBackgroundColorEnum;
import com.lordedex.weather.drawer.settings.settingsEnum.WidgetTextColorEnum;

public class WidgetHelper {

    /**
     * Each case only assigns a hex string, and Color.parseColor runs once at the end. A six-digit
     * string such as "#1abc9c" is read as RRGGBB with alpha 0xFF, so that colour is opaque. A null
     * argument throws NullPointerException at the switch.
     */
    public static int getSettingBackgroundColor(WidgetBackgroundColorEnum settingBackgroundColor) {
        String backgroundColor;
        switch (settingBackgroundColor) {
            // The eight-digit form is AARRGGBB, so the leading 00 makes this background fully
            // transparent whatever the RGB digits are.
            case NONE:
                backgroundColor = "#00FFFFFF";
                break;
            case TURQUOISE:
                backgroundColor = "#1abc9c";
                break;
            case GREENSEA:
                backgroundColor = "#16a085";
                break;
            case EMERALD:
                backgroundColor = "#2ecc71";
                break;
            case NEPHRITIS:
                backgroundColor = "#27ae60";
                break;
            case PETERRIVER:
                backgroundColor = "#3498db";
                break;
            case BELIZEHOLE:
                backgroundColor = "#2980b9";
                break;
            case AMETHYST:
                backgroundColor = "#9b59b6";
                break;
            case WISTERIA:
                backgroundColor = "#8e44ad";
                break;
            case WETASPHALT:
                backgroundColor = "#34495e";
                break;
            case MIDNIGHTBLUE:
                backgroundColor = "#2c3e50";
                break;
            case SUNFLOWER:
                backgroundColor = "#f1c40f";
                break;
            case ORANGE:
                backgroundColor = "#f39c12";
                break;
            case CARROT:
                backgroundColor = "#e67e22";
                break;
            case PUMPKIN:
                backgroundColor = "#d35400";
                break;
            case ALIZARIN:
                backgroundColor = "#e74c3c";
                break;
            case POMEGRANATE:
                backgroundColor = "#c0392b";
                break;
            case ASBESTOS:
                backgroundColor = "#7f8c8d";
                break;
            default:
                backgroundColor = "00FFFFFF";
                break;
        }
        return Color.parseColor(backgroundColor);
    }

    /**
     * Only BLACK and WHITE are mapped, to the framework constants. Any other constant falls back
     * to white, so textColor is always assigned before the return.
     */
    public static int getSettingTextColor(WidgetTextColorEnum settingTextColor) {
        int textColor;
        switch (settingTextColor) {
            case BLACK:
                textColor = Color.BLACK;
                break;
            case WHITE:
                textColor = Color.WHITE;
                break;
            default:
                textColor = Color.WHITE;
                break;
        }
        return textColor;
    }
}
