/*
 * Gson model for two upgrade details, read from the JSON keys "0" and "1" into upgrade0 and
 * upgrade1 and exposed through plain getters and setters.
 */
package com.lordedex.weather.client.server.models;

import com.google.gson.annotations.SerializedName;

public class IAPModel {

    @SerializedName("0")
    IAPModelDetail upgrade0;

    @SerializedName("1")
    IAPModelDetail upgrade1;

    public IAPModelDetail getUpgrade0() {
        return upgrade0;
    }

    public void setUpgrade0(IAPModelDetail upgrade0) {
        this.upgrade0 = upgrade0;
    }

    public IAPModelDetail getUpgrade1() {
        return upgrade1;
    }

    public void setUpgrade1(IAPModelDetail upgrade1) {
        this.upgrade1 = upgrade1;
    }
}
