/*
 * Temperature unit choice: FAHRENHEIT has ordinal 0 and CELSIUS has ordinal 1.
 */
package com.lordedex.weather.drawer.settings.settingsEnum;

public enum SettingsUnitEnum {
    FAHRENHEIT, /* 0 */
    CELSIUS     /* 1 */
}
