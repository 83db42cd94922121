/*
 * Kinds of drawer row; the click listener dispatches on these.
 */
package com.lordedex.weather.drawer;

public enum DrawerEnum {

    LOGO,
    BUY,
    SETTINGS,
    HELP,
    UPGRADE,
    SHARE,
    FEEDBACK,
    RATE,
    FEATURESWITCH
}
