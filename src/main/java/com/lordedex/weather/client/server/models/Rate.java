/*
 * Body of the POST rate request: a like or dislike for the quote with this documentId, serialized
 * by Gson from its fields.
 */
package com.lordedex.weather.client.server.models;

public class Rate {
    private String documentId;
    private boolean liked;

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
