package com.lordedex.weather.drawer;

/**
 * One drawer row: a spacer, a row with a drawable icon, or a server row with an icon URL.
 */
public class DrawerModel {
    private boolean enabled = true;
    private DrawerEnum index;
    private int drawable;
    private String url;
    private String name;

    public DrawerModel(boolean enabled) {
        this.enabled = enabled;
    }

    public DrawerModel(DrawerEnum index, int drawable, String name) {
        this.index = index;
        this.drawable = drawable;
        this.name = name;
    }

    public DrawerModel(DrawerEnum index, String url, String name) {
        this.index = index;
        this.url = url;
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public DrawerEnum getIndex() {
        return index;
    }

    public int getDrawable() {
        return drawable;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
