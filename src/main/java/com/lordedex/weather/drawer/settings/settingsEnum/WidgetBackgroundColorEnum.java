/*
 * Eighteen constants, with NONE at ordinal 0 followed by seventeen named colours; inserting or
 * reordering one shifts every later ordinal.
 */
package com.lordedex.weather.drawer.settings.settingsEnum;

public enum WidgetBackgroundColorEnum {
    NONE,
    ALIZARIN,
    AMETHYST,
    ASBESTOS,
    BELIZEHOLE,
    CARROT,
    EMERALD,
    GREENSEA,
    MIDNIGHTBLUE,
    NEPHRITIS,
    ORANGE,
    PETERRIVER,
    POMEGRANATE,
    PUMPKIN,
    SUNFLOWER,
    TURQUOISE,
    WETASPHALT,
    WISTERIA
}
