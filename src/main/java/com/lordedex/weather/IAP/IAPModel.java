package com.lordedex.weather.IAP;

import java.util.ArrayList;
import java.util.List;

/**
 * One upgrade on sale: its SKU, title, detail lines, gallery drawables and store price.
 */
public class IAPModel {
    /**
     * Mixed into the purchase payload hash with the SKU (IABUtil).
     */
    private static final String ARBITRARY = "wq8!Hc2@";

    private String SKU;
    private String title;
    private String subtitle;
    private List<String> details;
    private ArrayList<Integer> images;
    private String price;

    public String getSKU() {
        return SKU;
    }

    public void setSKU(String SKU) {
        this.SKU = SKU;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDetails(List<String> details) {
        this.details = details;
    }

    /**
     * The detail lines as a bulleted list, one line each.
     */
    public String getDetailsPrettify() {
        StringBuilder out = new StringBuilder();
        for (String line : details) {
            out.append("\u2022 ").append(line).append("\n");
        }
        return out.toString();
    }

    public ArrayList<Integer> getImages() {
        return images;
    }

    public void setImages(ArrayList<Integer> images) {
        this.images = images;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getArbitrary() {
        return ARBITRARY;
    }
}
