/*
 * Keeps one Retrofit in a static field and reads the base URL from a system property, else the
 * default, on each create. It rebuilds the Retrofit only when that URL has changed. synchronized
 * stops two threads from building at once.
 */
package co.elvera.plotline.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /** The system property that sets the API's base URL. */
    public static final String BASE_URL_PROPERTY = "plotline.api.url";
    public static final String DEFAULT_BASE_URL = "https://www.omdbapi.com/";

    private static Retrofit retrofit;

    /** Replies are delivered on the main looper, since their callbacks touch views. */
    public static synchronized <S> S create(Class<S> service) {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        // The comparison uses HttpUrl's normalised text. Retrofit's builder rejects a base URL
        // that does not end in '/'.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(runnable -> new Handler(Looper.getMainLooper()).post(runnable))
                    .build();
        }
        return retrofit.create(service);
    }
}
