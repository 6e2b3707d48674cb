package api;

import config.AppConstants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The number API's client; its base URL is AppConstants.apiUrl. */
public class ApiClient {
    public static Retrofit getClient() {
        return new Retrofit.Builder().baseUrl(AppConstants.apiUrl).addConverterFactory(GsonConverterFactory.create()).build();
    }
}
