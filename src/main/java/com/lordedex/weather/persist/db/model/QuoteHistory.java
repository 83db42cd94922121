/*
 * A plain record of one row of the QUOTE_HISTORY table, a row id, a document id and six category
 * fields, each a boxed type so that a SQL NULL column can stay null here. QuoteHistoryDao fills it
 * through the full constructor or the setters and reads it back through the getters.
 */
package com.lordedex.weather.persist.db.model;

/**
 * A quote already shown, with the category it was picked for, so the next pick in that category
 * skips it.
 */
public class QuoteHistory {

    /**
     * Stays null until the row is inserted; QuoteHistoryDao.updateKeyAfterInsert then sets it to
     * the SQLite row id.
     */
    private Long id;
    private String documentId;
    private String icon;
    private String intensity;
    private String level;
    private String type;
    private String age;
    /**
     * A Boolean rather than a boolean, so that null (no value) stays apart from false; it is
     * stored as INTEGER 1, 0 or NULL.
     */
    private Boolean emoji;

    /**
     * The parameters follow the column order that QuoteHistoryDao.readEntity reads, from id at
     * offset 0 to emoji at offset 7.
     */
    public QuoteHistory(Long id, String documentId, String icon, String intensity, String level, String type, String age, Boolean emoji) {
        this.id = id;
        this.documentId = documentId;
        this.icon = icon;
        this.intensity = intensity;
        this.level = level;
        this.type = type;
        this.age = age;
        this.emoji = emoji;
    }

    /**
     * Leaves every field null until the setters fill them, as the in-place
     * QuoteHistoryDao.readEntity does.
     */
    public QuoteHistory() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIntensity() {
        return intensity;
    }

    public void setIntensity(String intensity) {
        this.intensity = intensity;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public Boolean getEmoji() {
        return emoji;
    }

    public void setEmoji(Boolean emoji) {
        this.emoji = emoji;
    }
}
