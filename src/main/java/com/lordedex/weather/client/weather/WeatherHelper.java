package com.lordedex.weather.client.weather;

import com.lordedex.weather.drawer.settings.settingsEnum.TimeEnum;
import com.lordedex.weather.drawer.settings.settingsEnum.UnitEnum;
import com.lordedex.weather.persist.SharedPreference;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Texts for the forecast. The service reports temperatures in Fahrenheit and wind in mph; they
 * are shown in the unit chosen in the settings.
 */
public class WeatherHelper {

    /**
     * The glyph drawn for a forecast icon name, in the weather font.
     */
    public static String icon(String icon) {
        if (icon == null) {
            return "";
        }
        switch (icon) {
            case "clear-day": return "\u2600";
            case "clear-night": return "\u263E";
            case "partly-cloudy-day": return "\u263C";
            case "partly-cloudy-night": return "\u263D";
            case "cloudy": return "\u2601";
            case "rain": return "\u2614";
            case "sleet": return "\u2602";
            case "snow": return "\u2744";
            case "wind": return "\u224B";
            case "fog": return "\u2261";
            case "hail": return "\u2234";
            case "thunderstorm": return "\u26A1";
            case "tornado": return "\u25CE";
            default: return "\u2600";
        }
    }

    /**
     * A Fahrenheit temperature in the chosen unit, rounded: "72°", "22°" or "295K".
     */
    public static String tempString(double fahrenheit) {
        UnitEnum unit = SharedPreference.getUnit();
        if (unit == UnitEnum.CELSIUS) {
            return Math.round((fahrenheit - 32) * 5 / 9) + "\u00B0";
        } else if (unit == UnitEnum.KELVIN) {
            return Math.round((fahrenheit - 32) * 5 / 9 + 273.15) + "K";
        }
        return Math.round(fahrenheit) + "\u00B0";
    }

    /**
     * The clock time of an epoch-seconds instant in the given zone, in the 12 or 24-hour format.
     */
    public static String date(String timezone, long time) {
        SimpleDateFormat format = new SimpleDateFormat(SharedPreference.getTime() == TimeEnum.TWELVE ? "h:mm a" : "HH:mm");
        if (timezone != null) {
            format.setTimeZone(TimeZone.getTimeZone(timezone));
        }
        return format.format(new Date(time * 1000L));
    }

    public static String dew(double fahrenheit) {
        return tempString(fahrenheit);
    }

    /** A 0..1 fraction as a percentage. */
    public static String humidity(double humidity) {
        return Math.round(humidity * 100) + "%";
    }

    /** A 0..1 probability as a percentage. */
    public static String precipitation(double probability) {
        return Math.round(probability * 100) + "%";
    }

    /**
     * Speed (mph, or km/h outside Fahrenheit) and the compass point the wind blows from.
     */
    public static String wind(double mph, double bearing) {
        String[] points = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        String from = points[(int) Math.round(((bearing % 360) + 360) % 360 / 45) % 8];
        if (SharedPreference.getUnit() == UnitEnum.FAHRENHEIT) {
            return Math.round(mph) + " mph " + from;
        }
        return Math.round(mph * 1.609344) + " km/h " + from;
    }

    /**
     * The name of a 0..1 lunation: 0 new, 0.25 first quarter, 0.5 full, 0.75 last quarter.
     */
    public static String moonPhase(double phase) {
        if (phase == 0 || phase == 1) return "New Moon";
        if (phase < 0.25) return "Waxing Crescent";
        if (phase == 0.25) return "First Quarter";
        if (phase < 0.5) return "Waxing Gibbous";
        if (phase == 0.5) return "Full Moon";
        if (phase < 0.75) return "Waning Gibbous";
        if (phase == 0.75) return "Last Quarter";
        return "Waning Crescent";
    }
}
