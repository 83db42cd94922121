// Host stand-in: Fresco 1.5.0 links against this platform interface, which the Android 15 host
// (Robolectric's android-all) no longer has.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
