/*
 * Body of the POST submission request. Gson serializes its three fields by name, so renaming one
 * changes its JSON key.
 */
package com.lordedex.weather.client.server.models;

public class Submission {
    private String device;
    private String email;
    private String quote;

    public void setDevice(String device) {
        this.device = device;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }
}
