/*
 * Widget background colour choices: NONE at ordinal 0, then seventeen named colours at ordinals 1
 * to 17.
 */
package com.lordedex.weather.drawer.settings.settingsEnum;

public enum SettingsWidgetBackgroundColorEnum {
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
