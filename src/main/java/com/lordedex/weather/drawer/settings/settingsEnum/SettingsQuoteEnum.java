/*
 * Three quote settings, with their ordinals 0 to 2 noted beside each constant.
 */
package com.lordedex.weather.drawer.settings.settingsEnum;

public enum SettingsQuoteEnum {
    NONE,           /* 0 */
    THIRTEEN,       /* 1 */
    SEVENTEEN       /* 2 */
}
