/*
 * On/off uppercase setting, with ON at ordinal 0 and OFF at 1.
 */
package com.lordedex.weather.drawer.settings.settingsEnum;

public enum SettingsUppercaseEnum {
    ON,    /* 0 */
    OFF     /* 1 */
}
