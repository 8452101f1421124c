/*
 * Gson fills these fields from one entry of a season reply by the JSON names in @SerializedName.
 * Every value stays as text, and a missing key leaves its field null.
 */
package co.elvera.plotline.model;

import com.google.gson.annotations.SerializedName;

public class Episode {

    @SerializedName("Title")
    private String title;
    @SerializedName("Episode")
    private String episode;
    /** The API's text: a number such as "8.1", or "N/A" when unrated. */
    @SerializedName("imdbRating")
    private String rating;

    public String getTitle() {
        return title;
    }

    public String getEpisode() {
        return episode;
    }

    public String getRating() {
        return rating;
    }
}
