/*
 * Both calls GET the base URL itself and send every value as a query parameter. Retrofit leaves a
 * null query value out of the request.
 */
package co.elvera.plotline.network;

import co.elvera.plotline.model.SearchResponse;
import co.elvera.plotline.model.SeasonResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    @GET(".")
    Call<SearchResponse> search(@Query("s") String query, @Query("type") String type, @Query("apikey") String apiKey);

    @GET(".")
    Call<SeasonResponse> getSeason(@Query("i") String imdbId, @Query("Season") int season, @Query("apikey") String apiKey);
}
