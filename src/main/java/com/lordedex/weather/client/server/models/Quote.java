package com.lordedex.weather.client.server.models;

/**
 * A quote as the server lists it. Icon, intensity and level hold comma-delimited codes
 * (",7,8,") that DBManagerQuote matches; age "2" marks a quote for the 17+ setting and type is
 * "f" (free) or "p" (paid).
 */
public class Quote {
    private String documentId;
    private String quote;
    private String icon;
    private String intensity;
    private String level;
    private String type;
    private String age;
    private boolean emoji;

    public String getDocumentId() {
        return documentId;
    }

    public String getQuote() {
        return quote;
    }

    public String getIcon() {
        return icon;
    }

    public String getIntensity() {
        return intensity;
    }

    public String getLevel() {
        return level;
    }

    public String getType() {
        return type;
    }

    public String getAge() {
        return age;
    }

    public boolean isEmoji() {
        return emoji;
    }
}
