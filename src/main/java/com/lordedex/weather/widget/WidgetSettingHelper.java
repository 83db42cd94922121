/*
 * Lists the three widget settings as rows of a title and its current value, read from
 * SharedPreference. When a row is tapped, a dialog offers the values of the matching enum, and the
 * choice is stored. The widgets are then updated, and after an interval change the alarm is
 * restarted. The list and the dialog stay in step only because each row's title identifies the
 * setting and each row's position matches getList's order.
 */
package com.lordedex.weather.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Pair;

import com.lordedex.weather.IAP.IAPHelper;
import com.lordedex.weather.drawer.settings.settingsEnum.WidgetBackgroundColorEnum;
import com.lordedex.weather.drawer.settings.settingsEnum.WidgetTextColorEnum;
import com.lordedex.weather.drawer.settings.settingsEnum.WidgetUpdateIntervalEnum;
import com.lordedex.weather.persist.SharedPreference;

import java.util.ArrayList;

/**
 * The widget settings (update interval, text colour, background colour) as rows of title and
 * current value, and the choice of a new value for a tapped row.
 */
public class WidgetSettingHelper {
    /**
     * These titles are both the row labels and the keys that selectedDispatcher switches on, so
     * changing one changes both.
     */
    public static final String INTERVAL = "Update Interval";
    public static final String TEXT_COLOR = "Text Color";
    public static final String BACKGROUND_COLOR = "Background Color";

    private final Context context;

    public WidgetSettingHelper(Context context) {
        this.context = context;
    }

    /**
     * Rows always come in this order (interval, text colour, background colour);
     * selectedDispatcher replaces a row by reading the same position from a fresh list.
     */
    public ArrayList<Pair<String, String>> getList() {
        ArrayList<Pair<String, String>> list = new ArrayList<>();
        list.add(new Pair<>(INTERVAL, hours(SharedPreference.getWidgetInterval())));
        list.add(new Pair<>(TEXT_COLOR, name(SharedPreference.getWidgetTextColor())));
        list.add(new Pair<>(BACKGROUND_COLOR, name(SharedPreference.getWidgetBackgroundColor())));
        return list;
    }

    /**
     * Asks for a new value of the row at position; the choice is stored, the list row shows it,
     * the widgets are redrawn and, for the interval, the update alarm is set again.
     */
    public void selectedDispatcher(final ArrayList<Pair<String, String>> list, final int position) {
        final String title = list.get(position).first;
        final Enum<?>[] values;
        // Any title other than the interval or text colour falls to the background colours.
        switch (title) {
            case INTERVAL:
                values = WidgetUpdateIntervalEnum.values();
                break;
            case TEXT_COLOR:
                values = WidgetTextColorEnum.values();
                break;
            default:
                values = WidgetBackgroundColorEnum.values();
                break;
        }
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // names follows the enum's declaration order, so the dialog's which index picks the
            // same constant out of values.
            names[i] = title.equals(INTERVAL) ? hours((WidgetUpdateIntervalEnum) values[i]) : name(values[i]);
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (title.equals(INTERVAL)) {
                            WidgetUpdateIntervalEnum interval = (WidgetUpdateIntervalEnum) values[which];
                            SharedPreference.setWidgetInterval(interval);
                            // WidgetAlarm is given minutes: for example, SIX gives 6 × 60 = 360.
                            new WidgetAlarm(context.getApplicationContext()).startAlarm(hoursOf(interval) * 60);
                        } else if (title.equals(TEXT_COLOR)) {
                            SharedPreference.setWidgetTextColor((WidgetTextColorEnum) values[which]);
                        } else {
                            SharedPreference.setWidgetBackgroundColor((WidgetBackgroundColorEnum) values[which]);
                        }
                        // Rebuilds all rows from the stored preferences and copies only the tapped
                        // one, so the row now shows the new value.
                        list.set(position, getList().get(position));
                        IAPHelper.updatePurchaseWidget(context);
                    }
                })
                .show();
    }

    /**
     * Hours for each interval constant; any constant not listed here counts as 24.
     */
    static int hoursOf(WidgetUpdateIntervalEnum interval) {
        switch (interval) {
            case ONE: return 1;
            case TWO: return 2;
            case FOUR: return 4;
            case SIX: return 6;
            case EIGHT: return 8;
            case TWELVE: return 12;
            default: return 24;
        }
    }

    private static String hours(WidgetUpdateIntervalEnum interval) {
        int hours = hoursOf(interval);
        // For example, ONE gives "Every hour" and FOUR gives "Every 4 hours".
        return hours == 1 ? "Every hour" : "Every " + hours + " hours";
    }

    private static String name(Enum<?> value) {
        String name = value.name();
        // Keeps the first letter of the constant's name and lower-cases the rest: BLACK would give
        // "Black", and DARK_GRAY would give "Dark_gray", underscore kept.
        return name.charAt(0) + name.substring(1).toLowerCase();
    }
}
