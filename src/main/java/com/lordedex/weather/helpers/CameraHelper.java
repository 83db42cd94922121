package com.lordedex.weather.helpers;

/**
 * Camera mode is a setting (SharedPreference.getCameraMode) that hides the background image; this
 * holder has no members of its own.
 */
public class CameraHelper {
}
