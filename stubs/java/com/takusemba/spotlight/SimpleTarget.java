// Stand-in for the Spotlight library (com.takusemba:spotlight 1.x), not served here: a target is a
// point on screen with a radius, a title and a description.
package com.takusemba.spotlight;

import android.app.Activity;
import android.view.View;

public class SimpleTarget {
    final float x, y, radius;
    final CharSequence title, description;
    final OnTargetStateChangedListener<SimpleTarget> listener;

    private SimpleTarget(Builder b) {
        x = b.x; y = b.y; radius = b.radius; title = b.title; description = b.description; listener = b.listener;
    }

    public CharSequence getTitle() { return title; }
    public CharSequence getDescription() { return description; }

    public static class Builder {
        private float x, y, radius = 100f;
        private CharSequence title, description;
        private OnTargetStateChangedListener<SimpleTarget> listener;

        /**
         * The activity is dropped here, whereas the library keeps it to inflate the target's title
         * and description view; this stub leaves that text to Spotlight's overlay.
         */
        public Builder(Activity activity) { }

        /** The centre of the view on screen. */
        public Builder setPoint(View view) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            return setPoint(location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f);
        }
        public Builder setPoint(float x, float y) { this.x = x; this.y = y; return this; }
        public Builder setRadius(float radius) { this.radius = radius; return this; }
        public Builder setTitle(CharSequence title) { this.title = title; return this; }
        public Builder setDescription(CharSequence description) { this.description = description; return this; }
        public Builder setOnSpotlightStartedListener(OnTargetStateChangedListener<SimpleTarget> listener) { this.listener = listener; return this; }
        public SimpleTarget build() { return new SimpleTarget(this); }
    }
}
