/*
 * Collects a quote, a city and an image for sharing, then builds a different caption for each
 * target from fixed hashtags and a URL. The quote passes through getQuoteFormatted and the city
 * through getCityFormatted before they are combined, while getGenericText leaves out the quote.
 * setQuote must be called before asking for the Instagram, Facebook or Twitter text, because quote
 * starts null and its formatter calls isEmpty on it.
 */
package com.lordedex.weather.struct;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Share {


    private Bitmap imageData;
    private Uri imageUri;
    private String quote;
    /**
     * Defaults to empty, so an unset city still yields a bare # tag instead of failing.
     */
    private String city = "";
    private String hashtag = "#humorcast";
    private String hashtagAux = "#addyourownhashtag";
    private String url = "weatherapp.example";

    public Bitmap getImageData() {
        return imageData;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public void setCity(String city) {
        this.city = city;
    }


    public String getHashtag() {
        return hashtag;
    }

    public String getUrl() {
        return url;
    }

    /**
     * This drops one trailing period, capitalises the first letter and lower-cases the rest, so
     * "RAIN AGAIN." becomes "Rain again". An empty quote, or a lone period, gives "".
     */
    private String getQuoteFormatted () {
        String s = "";
        if (!quote.isEmpty()) {
            String txt = quote;
            if (quote.charAt(quote.length()-1) == '.') {
                txt = quote.substring(0, quote.length()-1);
            }
            if (!txt.isEmpty()) {
                s = txt.substring(0, 1).toUpperCase() + txt.substring(1).toLowerCase();
            }
        }
        return s;
    }

    /**
     * Lower-cases the city and strips every space, so New York becomes the tag newyork.
     */
    private String getCityFormatted () {
        return city.toLowerCase().replaceAll(" ", "");
    }

    public String getGenericText () {
        // Uses only toLowerCase, so New York gives #new york #humorcast weatherapp.example, with
        // the space kept.
        String output = "#" + city.toLowerCase();
        output += " " + hashtag;
        output += " " + url;
        return output;

    }

    public String getInstagramText () {

        // When the formatted quote is empty, the caption starts with a space, as in " #paris
        // #humorcast #addyourownhashtag".
        String output = getQuoteFormatted() + " #" + getCityFormatted();
        output += " " + hashtag;
        output += " " + hashtagAux;
        return output;
    }

    public String getFacebookText () {

        String quote = getQuoteFormatted();
        return quote.isEmpty() ?
                "#" + getCityFormatted() :
                quote + " in #" + getCityFormatted();
    }

    public String getTwitterText () {

        String output = "";

        String main;
        String quote = getQuoteFormatted();
        // Without a quote the city is only lower-cased and keeps its spaces, unlike the quoted
        // branch, which uses getCityFormatted.
        if (quote.isEmpty()) {
            main = "#" + city.toLowerCase();
        } else {
            main = quote + " in #" + getCityFormatted();
        }

        List<String> list = new ArrayList<>();
        list.add(main);
        list.add(hashtag);
        list.add(hashtagAux);
        list.add(url);

        // Append parts in order while the text stays within 140 characters
        for (String s : list) {
            // Trimming lets the first part start without a leading space. Because of the break,
            // one part that does not fit also drops every later part, and a main text over 140
            // characters leaves the result empty.
            String currentOutput = (output.trim() + " " + s).trim();
            if (currentOutput.length() > 140) {
                break;
            } else {
                output = currentOutput;
            }
        }
        return output;
    }

}
