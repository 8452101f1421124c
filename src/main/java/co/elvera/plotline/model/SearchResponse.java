/*
 * Gson target for a search reply: the "Search" rows become Series and "Response" keeps the status
 * text. Without a "Search" key, getResults gives null.
 */
package co.elvera.plotline.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResponse {

    @SerializedName("Search")
    private List<Series> results;
    @SerializedName("Response")
    private String response;

    public String getResponse() {
        return response;
    }

    public List<Series> getResults() {
        return results;
    }
}
