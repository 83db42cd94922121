/*
 * Widget update interval choices from ONE to TWENTYFOUR, at ordinals 0 to 6 in increasing order.
 */
package com.lordedex.weather.drawer.settings.settingsEnum;

public enum SettingsWidgetUpdateIntervalEnum {
    ONE,                /* 0 */
    TWO,                /* 1 */
    FOUR,               /* 2 */
    SIX,                /* 3 */
    EIGHT,              /* 4 */
    TWELVE,             /* 5 */
    TWENTYFOUR          /* 6 */
}
