/*
 * Gson fills title, year and imdbId from one search row. Gson skips transient fields by default
 * and builds the object through its implicit no-argument constructor, so seasons starts as an
 * empty list and seasonCount as 0.
 */
package co.elvera.plotline.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a search reply. A search reply carries no seasons, so a new Series has none.
 */
public class Series {

    @SerializedName("Title")
    private String title;
    @SerializedName("Year")
    private String year;
    @SerializedName("imdbID")
    private String imdbId;

    private transient List<SeasonResponse> seasons = new ArrayList<>();
    private transient int seasonCount;

    public String getTitle() {
        return title;
    }

    public String getImdbId() {
        return imdbId;
    }

    public List<SeasonResponse> getSeasons() {
        return seasons;
    }

    public int getSeasonCount() {
        return seasonCount;
    }

    /** The text of its row in the suggestion list. */
    @Override
    public String toString() {
        // Joins the title and year, for example "Harbor Lights (2014–2016)". A missing year prints
        // as "null".
        return title + " (" + year + ")";
    }
}
