// Stand-in for the Spotlight library (com.takusemba:spotlight 1.x), not served here.
package com.takusemba.spotlight;

public interface OnSpotlightStartedListener {
    void onStarted();
}
