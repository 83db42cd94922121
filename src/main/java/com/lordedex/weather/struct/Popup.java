/*
 * Lists four popup kinds: ALERT, CURRENTLY, HOURLY and DAILY.
 */
package com.lordedex.weather.struct;

public enum Popup {
    ALERT,
    CURRENTLY,
    HOURLY,
    DAILY,
}
