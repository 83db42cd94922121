package com.lordedex.weather.drawer.edit.add;

/**
 * One search result: the place id to look up and the address shown for it.
 */
public class AddModel {
    private String placeId;
    private String lineOne;

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getLineOne() {
        return lineOne;
    }

    public void setLineOne(String lineOne) {
        this.lineOne = lineOne;
    }
}
