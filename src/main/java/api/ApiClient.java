/*
 * Builds a Retrofit client for the number API whose JSON replies are converted by Gson and whose
 * callbacks run on the main thread.
 */
package api;

import android.os.Handler;
import android.os.Looper;

import config.AppConstants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The number API's client; its base URL is AppConstants.apiUrl. Replies arrive on the main thread. */
public class ApiClient {
    public static Retrofit getClient() {
        // Every callback is posted to the main looper, so onResponse may touch views. A new client
        // and handler are built on each call.
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder().baseUrl(AppConstants.apiUrl).addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post).build();
    }
}
