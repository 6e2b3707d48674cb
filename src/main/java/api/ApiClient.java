package api;

import retrofit2.Retrofit;

/** The number API's client. */
public class ApiClient {
    public static Retrofit getClient() {
        throw new UnsupportedOperationException("[E] screens");
    }
}
