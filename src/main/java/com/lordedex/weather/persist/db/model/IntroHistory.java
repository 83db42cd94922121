/*
 * Holds one INTRO_HISTORY row, a row id and a document id, as a bean that IntroHistoryDao builds
 * from cursors and binds into statements; both fields may be null.
 */
package com.lordedex.weather.persist.db.model;

/**
 * An intro already shown.
 */
public class IntroHistory {

    private Long id;
    private String documentId;

    public IntroHistory(Long id, String documentId) {
        this.id = id;
        this.documentId = documentId;
    }

    public IntroHistory() {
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
}
