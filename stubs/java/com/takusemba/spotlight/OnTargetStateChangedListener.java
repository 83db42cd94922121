// Stand-in for the Spotlight library (com.takusemba:spotlight 1.x), not served here.
package com.takusemba.spotlight;

public interface OnTargetStateChangedListener<T> {
    void onStarted(T target);
    void onEnded(T target);
}
