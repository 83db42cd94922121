package com.lordedex.weather.client.server.models;

/**
 * A feature switch from the server: a drawer and settings row that opens its URL.
 */
public class FS {
    private String id;
    private String title;
    private String description;
    private String imageUrl;
    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
