package api;

import com.google.gson.JsonObject;

import retrofit2.Call;

/** The number API. */
public interface ApiService {
    Call<JsonObject> updateDnd(String userId, String authToken, String number, int dndState);

    Call<JsonObject> renewNumber(String userId, String authToken, String number, String period);

    Call<JsonObject> deleteNumber(String userId, String authToken, String number, int flag);
}
