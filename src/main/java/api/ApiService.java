/*
 * Declares the number API's form-encoded POST calls, each carrying the user id and token. Each
 * returns a raw JsonObject that the caller reads as data.message or error.message.
 */
package api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The number API: the user's purchased numbers. Replies carry data.message, or error.message. */
public interface ApiService {
    /** The numbers, as data: an array of PurchasedNumber. */
    @FormUrlEncoded
    @POST("numbers")
    Call<JsonObject> purchasedNumbers(@Field("userid") String userId, @Field("token") String authToken);

    /**
     * The calls below each name one purchased number. The dnd state and the delete flag go as
     * integer form fields and the renew period as text, all passed through unchanged.
     */
    @FormUrlEncoded
    @POST("numbers/dnd")
    Call<JsonObject> updateDnd(@Field("userid") String userId, @Field("token") String authToken, @Field("number") String number, @Field("dnd") int dndState);

    @FormUrlEncoded
    @POST("numbers/renew")
    Call<JsonObject> renewNumber(@Field("userid") String userId, @Field("token") String authToken, @Field("number") String number, @Field("period") String period);

    @FormUrlEncoded
    @POST("numbers/delete")
    Call<JsonObject> deleteNumber(@Field("userid") String userId, @Field("token") String authToken, @Field("number") String number, @Field("flag") int flag);
}
