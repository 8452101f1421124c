/*
 * Gson target for one season reply. Season and totalSeasons stay text, since the count may come as
 * "N/A". Episodes keep the reply's order, and a missing key leaves its field null.
 */
package co.elvera.plotline.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SeasonResponse {

    @SerializedName("Season")
    private String season;
    @SerializedName("totalSeasons")
    private String totalSeasons;
    @SerializedName("Episodes")
    private ArrayList<Episode> episodes;
    @SerializedName("Response")
    private String response;

    public String getResponse() {
        return response;
    }

    public String getSeason() {
        return season;
    }

    public String getTotalSeasons() {
        return totalSeasons;
    }

    public ArrayList<Episode> getEpisodes() {
        return episodes;
    }
}
