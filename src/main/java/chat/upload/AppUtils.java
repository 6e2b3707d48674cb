package chat.upload;

import android.database.Cursor;

import app.db.ChatDatabase;

import com.amazonaws.services.s3.AmazonS3;

import chatmodel.ContactCard;
import config.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import chatmodel.LocationData;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Response;

/** The chat transfer queue: uploads, downloads, their controls and the network state. */
public class AppUtils {
    public final SendApi sendApi = new SendApi();

    public boolean sendFile(String id, String filePath, boolean isGroup, boolean overrideFromAddress, boolean isBroadCast, boolean callThread, boolean isStatus) {
        throw new UnsupportedOperationException("[D] transfers");
    }

    public void downloadFile(String fileKey, String filePath, String chatId, int resumeId) {
        throw new UnsupportedOperationException("[D] transfers");
    }

    // The JSON text of a contact-card or location message, or null when there is no such chat.
    private static JSONObject chatJson(String chatId) throws JSONException {
        Cursor c = ChatDatabase.queryChatsByField("chat_id", chatId);
        String message = c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow("message")) : null;
        c.close();
        return message == null ? null : new JSONObject(message);
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) values.add(array.getString(i));
        return values;
    }

    /** The contact card that the chat holds, or null. */
    public ContactCard getContactCard(String chatId) {
        try {
            JSONObject card = chatJson(chatId);
            return card == null ? null : new ContactCard(card.getString("name"), strings(card.getJSONArray("numbers")), strings(card.getJSONArray("labels")));
        } catch (JSONException e) {
            logException(e);
            return null;
        }
    }

    /** The location that the chat holds, or null. */
    public LocationData getLocation(String chatId) {
        try {
            JSONObject location = chatJson(chatId);
            return location == null ? null : new LocationData(location.getDouble("lat"), location.getDouble("lon"), location.optString("address"));
        } catch (JSONException e) {
            logException(e);
            return null;
        }
    }

    public boolean controlTransfer(String chatId, int code, String requestType, String replyChatId) {
        throw new UnsupportedOperationException("[D] transfers");
    }

    void onFileDownloaded(String fileKey, String localPath, String chatId) {
        throw new UnsupportedOperationException("[D] transfers");
    }

    public void downloadThumbnail(String bucket, String accessKey, String secretKey, String thumbnailKey, String chatId) {
        throw new UnsupportedOperationException("[D] transfers");
    }

    public boolean isWifiConnected() {
        throw new UnsupportedOperationException("[D] transfers");
    }

    public boolean isMobileDataConnected() {
        throw new UnsupportedOperationException("[D] transfers");
    }

    public void onDeleteChatsBefore(String column, int value, String timeColumn, long time) {
        stopTransfers(ChatDatabase.queryChatsBefore(column, value, timeColumn, time));
    }

    public void onDeleteChats(String column, int value) {
        stopTransfers(ChatDatabase.queryMessagesByInt(column, value));
    }

    public void onDeleteChatsWhere(String column, String value) {
        stopTransfers(ChatDatabase.queryChatsByField(column, value));
    }

    public void beforeChatDelete(String column, String value) {
        stopTransfers(ChatDatabase.queryChatsByField(column, value));
    }

    // Stops the on-premise transfers of the chats about to be deleted.
    private static void stopTransfers(Cursor chats) {
        while (chats.moveToNext()) {
            OkHttpClient client = AppConstants.transferClients.remove(chats.getString(chats.getColumnIndexOrThrow("chat_id")));
            if (client != null) client.dispatcher().cancelAll();
        }
        chats.close();
    }

    public static void logException(Exception e) {
        AppConstants.logger.log(Level.WARNING, "chat core", e);
    }

    static void deleteS3Object(AmazonS3 s3, String bucket, String key) {
        throw new UnsupportedOperationException("[D] transfers");
    }

    static Response uploadOnPremise(String fileKey, String fileName, String filePath) throws java.io.IOException {
        throw new UnsupportedOperationException("[D] transfers");
    }

    public static void createDirectory(String folderName) {
        throw new UnsupportedOperationException("[D] transfers");
    }

    // Channel types go to the server as the app numbers them.
    public static int toChannelType(int channelType) {
        return channelType;
    }

    public static void onProfileUploaded(AmazonS3 s3, String bucket, String imageId) {
        throw new UnsupportedOperationException("[D] transfers");
    }

    public static void refreshTransferState() {
        throw new UnsupportedOperationException("[D] transfers");
    }
}
