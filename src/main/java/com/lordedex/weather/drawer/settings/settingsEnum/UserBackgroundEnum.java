/*
 * Two constants, with ON at ordinal 0 and OFF at ordinal 1.
 */
package com.lordedex.weather.drawer.settings.settingsEnum;

public enum UserBackgroundEnum {
    ON,
    OFF
}
