/*
 * Holds one row of the FRAG table as a mutable bean. FragDao fills it from a cursor and reads it
 * back when binding insert and update statements. Every field is a boxed type, so a SQL NULL maps
 * to Java null and back. The id stays null until FragDao writes the inserted row id into it.
 */
package com.lordedex.weather.persist.db.model;

import java.util.Date;

/**
 * Entity registered with FragDao in DaoSession: one saved location, shown as one page. Ordinal 0 is
 * the page that follows the device when GPS is in use; the model is the last forecast as JSON.
 */
public class Frag {

    /**
     * Null before the first insert. FragDao.updateKeyAfterInsert sets it from the new row id, and
     * FragDao.hasKey tests it.
     */
    private Long id;
    private Integer ordinal;
    private String name;
    private String address;
    /**
     * Stored in a REAL column; a null stays NULL rather than becoming 0.0.
     */
    private Double latitude;
    private Double longitude;
    private String timezone;
    private String model;
    private String quoteId;
    /**
     * The three dates persist as epoch milliseconds in INTEGER columns. For example, a Date of
     * 1000 ms is stored as 1000 and read back as new Date(1000).
     */
    private Date lastUpdatedForecast;
    private Date lastUpdatedQuote;
    private Date lastUpdatedBackground;

    /**
     * Parameter order matches the FRAG column order, which FragDao.readEntity relies on when it
     * passes cursor values by position.
     */
    public Frag(Long id, Integer ordinal, String name, String address, Double latitude, Double longitude, String timezone, String model, String quoteId, Date lastUpdatedForecast, Date lastUpdatedQuote, Date lastUpdatedBackground) {
        this.id = id;
        this.ordinal = ordinal;
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.timezone = timezone;
        this.model = model;
        this.quoteId = quoteId;
        this.lastUpdatedForecast = lastUpdatedForecast;
        this.lastUpdatedQuote = lastUpdatedQuote;
        this.lastUpdatedBackground = lastUpdatedBackground;
    }

    /**
     * Leaves every field null, including id, so a Frag made this way is inserted as a new row.
     */
    public Frag() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(Integer ordinal) {
        this.ordinal = ordinal;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getQuoteId() {
        return quoteId;
    }

    public void setQuoteId(String quoteId) {
        this.quoteId = quoteId;
    }

    public Date getLastUpdatedForecast() {
        return lastUpdatedForecast;
    }

    public void setLastUpdatedForecast(Date lastUpdatedForecast) {
        this.lastUpdatedForecast = lastUpdatedForecast;
    }

    public Date getLastUpdatedQuote() {
        return lastUpdatedQuote;
    }

    public void setLastUpdatedQuote(Date lastUpdatedQuote) {
        this.lastUpdatedQuote = lastUpdatedQuote;
    }

    public Date getLastUpdatedBackground() {
        return lastUpdatedBackground;
    }

    public void setLastUpdatedBackground(Date lastUpdatedBackground) {
        this.lastUpdatedBackground = lastUpdatedBackground;
    }
}
