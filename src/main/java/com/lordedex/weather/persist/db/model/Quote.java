/*
 * Mutable record for one quote with its display attributes and flags, built either from all fields
 * at once or empty and then filled by setters. Reads of the text go through getQuote, which
 * expands escaped line breaks. getQuoteFormatted adds an uppercase pass, chosen by the stored
 * uppercase preference at the moment of the call.
 */
package com.lordedex.weather.persist.db.model;

import com.lordedex.weather.drawer.settings.settingsEnum.UppercaseEnum;
import com.lordedex.weather.persist.SharedPreference;

public class Quote {

    /**
     * The flags are Boolean wrappers, so liked, emoji and dirty may be null, and callers that
     * unbox them must check first.
     */
    public Quote(final Long id,
                 final String documentId,
                 final String quote,
                 final String icon,
                 final String intensity,
                 final String level,
                 final String type,
                 final String age,
                 final Boolean liked,
                 final Boolean emoji,
                 final Boolean dirty) {
        this.id = id;
        this.documentId = documentId;
        this.quote = quote;
        this.icon = icon;
        this.intensity = intensity;
        this.level = level;
        this.type = type;
        this.age = age;
        this.liked = liked;
        this.emoji = emoji;
        this.dirty = dirty;
    }

    public Quote() {
    }

    private String quoteFormatted;
    private Long id;
    private String documentId;
    private String quote;
    private String icon;
    private String intensity;
    private String level;
    private String type;
    private String age;
    private Boolean liked;
    private Boolean emoji;
    private Boolean dirty;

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

    /**
     * Expands each literal backslash-n pair into a newline on every read while the stored value
     * keeps the escaped form; a null quote throws NullPointerException.
     */
    public String getQuote() {
        return this.quote.replace("\\n", "\n");
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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

    public Boolean getLiked() {
        return liked;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    public Boolean getDirty() {
        return dirty;
    }

    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    public Boolean getEmoji() {
        return emoji;
    }

    public void setEmoji(Boolean emoji) {
        this.emoji = emoji;
    }

    public String getIntensity() {
        return intensity;
    }

    public void setIntensity(String intensity) {
        this.intensity = intensity;
    }

    /**
     * Re-reads the preference on every call instead of caching, so toggling the setting changes
     * the very next result: with it ON, the stored Rain\nnow comes back as RAIN and NOW on two
     * lines. toUpperCase uses the default locale.
     */
    public String getQuoteFormatted() {
        return SharedPreference.getUppercase() == UppercaseEnum.ON ? getQuote().toUpperCase() : getQuote();
    }

}
