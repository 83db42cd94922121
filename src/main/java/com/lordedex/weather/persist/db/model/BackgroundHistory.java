/*
 * Entity for one row of BACKGROUND_HISTORY, a background already shown. It has the same six fields
 * as Background, so its category can be matched against BACKGROUND with the same filters.
 * BackgroundHistoryDao maps the fields in this order.
 */
package com.lordedex.weather.persist.db.model;

/**
 * A background already shown, with its category, so the next pick in that category skips it.
 */
public class BackgroundHistory {

    /**
     * Null until inserted. BackgroundHistoryDao then sets it to the row id SQLite assigned.
     */
    private Long id;
    private String imageDir;
    private String type;
    private String icon;
    private String period;
    private String level;

    /**
     * The argument order follows the column order, which BackgroundHistoryDao.readEntity passes
     * straight from the cursor.
     */
    public BackgroundHistory(Long id, String imageDir, String type, String icon, String period, String level) {
        this.id = id;
        this.imageDir = imageDir;
        this.type = type;
        this.icon = icon;
        this.period = period;
        this.level = level;
    }

    /**
     * All fields start null; the setters fill them.
     */
    public BackgroundHistory() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImageDir() {
        return imageDir;
    }

    public void setImageDir(String imageDir) {
        this.imageDir = imageDir;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
