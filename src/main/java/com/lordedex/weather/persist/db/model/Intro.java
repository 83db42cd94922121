/*
 * Plain mutable record for one intro entry, filled either through the all-fields constructor or
 * through the no-argument constructor plus setters; only getQuote changes a value on the way out.
 */
package com.lordedex.weather.persist.db.model;

public class Intro {

    public Intro(final Long id,
                 final Long number,
                 final String documentId,
                 final String quote,
                 final String age,
                 final Boolean dirty) {
        this.id = id;
        this.number = number;
        this.documentId = documentId;
        this.quote = quote;
        this.age = age;
        this.dirty = dirty;
    }

    public Intro() {
    }

    private Long id;
    private Long number;
    private String documentId;
    private String quote;
    private String age;
    /**
     * Wrapper types let every field be null, for instance after the no-argument constructor, so
     * callers that unbox number or dirty must check first.
     */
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
     * Turns each literal two-character backslash-n sequence into a real line break, so the stored
     * text Hot\ntoday reads as two lines; a null quote throws NullPointerException here.
     */
    public String getQuote() {
        return this.quote.replace("\\n", "\n");
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public Boolean getDirty() {
        return dirty;
    }

    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    public Long getNumber() {
        return number;
    }

    public void setNumber(Long number) {
        this.number = number;
    }

}
