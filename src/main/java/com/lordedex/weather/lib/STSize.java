/*
 * An immutable width and height pair. The code attaches no unit to either value.
 */
package com.lordedex.weather.lib;

public class STSize {
    private final int width;
    private final int height;

    public STSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
