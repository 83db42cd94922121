/*
 * Widget text colour: WHITE at ordinal 0 and BLACK at 1.
 */
package com.lordedex.weather.drawer.settings.settingsEnum;

public enum SettingsWidgetTextColorEnum {
    WHITE, /* 0 */
    BLACK /* 1 */
}
