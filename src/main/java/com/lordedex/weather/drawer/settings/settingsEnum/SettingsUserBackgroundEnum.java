/*
 * On/off user background setting: ON is ordinal 0 and OFF is 1.
 */
package com.lordedex.weather.drawer.settings.settingsEnum;

public enum SettingsUserBackgroundEnum {
    ON,     /* 0 */
    OFF    /* 1 */
}
