/*
 * Maps a fixed palette of named text colors to Android color ints and shows a single-choice dialog
 * that saves the picked color through SharedPreference. The dialog's label array, the enum
 * declaration order and the stored setting are tied together by position: the saved color's
 * ordinal preselects a row, and a row position is turned back into an enum with
 * values()[position]. Between tapping a row and pressing OK, the tapped position is kept as the
 * dialog ListView's tag.
 */
package com.lordedex.weather.drawer.settings.preferences.textcolor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.ListView;

import com.lordedex.weather.R;
import com.lordedex.weather.persist.SharedPreference;

public class TextColorSettings {
    // colors
    public enum TextColorEnum {
        WHITE,
        BLACK,

        ALIZARIN,
        AMETHYST,
        ASBESTOS,
        BELIZEHOLE,
        CARROT,
        EMERALD,
        GREENSEA, // 8
        MIDNIGHTBLUE,
        NEPHRITIS,
        ORANGE, // 11
        PETERRIVER,
        POMEGRANATE, // 13
        PUMPKIN,  // 14
        SUNFLOWER, // 15
        TURQUOISE, // 16
        WETASPHALT,
        WISTERIA
    }

    /**
     * Each constant picks a #RRGGBB string, which Color.parseColor turns into an opaque int; for
     * example, "#e74c3c" gives 0xFFE74C3C. The default branch is reached by no current constant
     * and falls back to white.
     */
    public static int getColor(TextColorEnum color) {
        String hex;
        switch (color) {
            case WHITE:
                hex = "#FFFFFF";
                break;
            case BLACK:
                hex = "#000000";
                break;
            case ALIZARIN:
                hex = "#e74c3c";
                break;
            case AMETHYST:
                hex = "#9b59b6";
                break;
            case ASBESTOS:
                hex = "#7f8c8d";
                break;
            case BELIZEHOLE:
                hex = "#2980b9";
                break;
            case CARROT:
                hex = "#e67e22";
                break;
            case EMERALD:
                hex = "#2ecc71";
                break;
            case GREENSEA:
                hex = "#16a085";
                break;
            case MIDNIGHTBLUE:
                hex = "#2c3e50";
                break;
            case NEPHRITIS:
                hex = "#27ae60";
                break;
            case ORANGE:
                hex = "#f39c12";
                break;
            case PETERRIVER:
                hex = "#3498db";
                break;
            case POMEGRANATE:
                hex = "#c0392b";
                break;
            case PUMPKIN:
                hex = "#d35400";
                break;
            case SUNFLOWER:
                hex = "#f1c40f";
                break;
            case TURQUOISE:
                hex = "#1abc9c";
                break;
            case WETASPHALT:
                hex = "#34495e";
                break;
            case WISTERIA:
                hex = "#8e44ad";
                break;
            default:
                hex = "#FFFFFF";
                break;
        }

        return Color.parseColor(hex);
    }

    public static void show(Context context) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("Text Color");

        // There are 19 labels, one per enum constant in the same order, so label i stands for
        // TextColorEnum.values()[i].
        CharSequence cs[] = new CharSequence[]{
                "White (Default)",
                "Black",
                "Alizarin",
                "Amethyst",
                "Asbestos",
                "Belize Hole",
                "Carrot",
                "Emerald",
                "Green Sea",
                "Midnight Blue",
                "Nephritis",
                "Orange",
                "Peter River",
                "Pomegranate",
                "Pumpkin",
                "Sun Flower",
                "Turquoise",
                "Wet Asphalt",
                "Wisteria",
        };

        // For example, a stored ORANGE has ordinal 11, which checks the "Orange" row.
        int def = SharedPreference.getTextColor().ordinal();
        dialog.setSingleChoiceItems(cs, def, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                // The dialog is rebuilt on every show(), so this tag starts out null and holds
                // only taps from the current dialog.
                ListView listView = ((AlertDialog) dialog).getListView();
                listView.setTag(position);
            }
        });

        dialog.setPositiveButton(context.getString(R.string.okay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ListView listView = ((AlertDialog) dialog).getListView();
                // The tag is null when OK is pressed without tapping a row; the stored color then
                // stays as it was.
                Integer selectedIndex = (Integer) listView.getTag();

                if (selectedIndex == null) {
                    // If no index has been specified, assume that OKAY was pressed without making changes to the settings
                    // So just dismiss the dialog box
                } else {
                    // The list position maps directly to the enum ordinal
                    // Store setting in shared preference for later use
                    SharedPreference.setTextColor(TextColorEnum.values()[selectedIndex]);
                }

                dialog.dismiss();
            }
        });

        // Cancel drops any tapped row, because only the OK handler reads the tag.
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        AlertDialog alert = dialog.create();
        alert.show();
    }
}
