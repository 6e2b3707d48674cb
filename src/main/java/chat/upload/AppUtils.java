/*
 * Runs the chat core's file transfers: chat files, thumbnails and call recordings go up, and chat
 * files and thumbnails come down, each as a task on a shared cached pool. The setting
 * setings_ft_server picks the route: 1 means the on-premise server through OkHttp, anything else
 * S3 through TransferUtility. Chat rows in ChatDatabase keep what later steps need, namely the
 * file key in message and the S3 id in chatfiletransferid. controlTransfer reads these back to
 * pause, resume or cancel. The static maps are shared by every instance and thread.
 */
package chat.upload;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.db.ChatDatabase;
import app.transfer.DownloadWriter;
import app.transfer.FileRequestBody;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.cacore.services.CACommonService;

import chatmodel.ContactCard;
import chatmodel.LocationData;
import config.AppConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The chat transfer queue: uploads, downloads, their controls and the network state. */
public class AppUtils {
    // controlTransfer codes
    static final int PAUSE = 0;
    static final int RESUME = 1;
    static final int CANCEL = 2;

    // the transfers run here, one thread each
    private static final ExecutorService transfers = Executors.newCachedThreadPool();
    // chat file downloads in progress: file key -> the path the file goes to
    private static final Map<String, String> downloadTargets = new ConcurrentHashMap<>();
    // S3 transfer id -> the observer whose listener reports that transfer
    private static final Map<Integer, TransferObserver> reporting = new ConcurrentHashMap<>();

    /**
     * Each AppUtils has its own SendApi, and through it its own encoder and connection sender.
     */
    public final SendApi sendApi = new SendApi();

    /** Sends a file to a contact or group: the message type follows the file's content type. */
    public boolean sendFile(String id, String filePath, boolean isGroup, boolean overrideFromAddress, boolean isBroadCast, boolean callThread, boolean isStatus) {
        // A missing file returns false before anything is recorded or sent.
        if (!new File(filePath).exists()) return false;
        String type = contentType(filePath);
        // The type is guessed from the file name: image gives 4, video 5, audio 7, and anything
        // else, including the octet-stream fallback, gives 8. For example, "photo.png" guesses
        // image/png and becomes 4.
        int messageType = type.startsWith("image/") ? 4 : type.startsWith("video/") ? 5 : type.startsWith("audio/") ? 7 : 8;
        new messaging.MessageSender().sendFileMessage(id, filePath, messageType, isGroup ? "Group" : "Contact", "", "", "", callThread);
        return true;
    }

    public static String contentType(String filePath) {
        // Only the name is examined, so a file without a known extension falls back to
        // application/octet-stream.
        String type = java.net.URLConnection.guessContentTypeFromName(filePath);
        return type == null ? "application/octet-stream" : type;
    }

    private static String chatValue(Cursor chat, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the column,
        // instead of reading index -1.
        return chat.getString(chat.getColumnIndexOrThrow(column));
    }

    /** Uploads the file of a sent chat message (recorded by MessageSender), then sends its message. */
    public void uploadChatFile(String chatId, int resumeId) {
        Cursor chat = ChatDatabase.queryChatsByField("chat_id", chatId);
        // An unknown chat id closes the cursor and queues nothing.
        if (!chat.moveToFirst()) {
            chat.close();
            return;
        }
        boolean isGroup = chat.getInt(chat.getColumnIndexOrThrow("isGroupMessage")) == 1;
        // Every value the task needs is copied out of the row here, so the cursor can close before
        // the task runs on another thread.
        FileUploadTask task = new FileUploadTask(this, chatValue(chat, "upload_file_path"), resumeId, chatValue(chat, "message"), chatId,
                isGroup ? "Group" : "Contact", ChatDatabase.getSettingValue("setings_phoneNumber"), chat.getInt(chat.getColumnIndexOrThrow("message_type")),
                chatValue(chat, "chatcaption"), chatValue(chat, "content_type"), chatValue(chat, "chatfilename"), chatValue(chat, "thumbainalkey"),
                "", "", chat.getInt(chat.getColumnIndexOrThrow("chatisforward")) == 1);
        chat.close();
        // resumeId is the stored S3 transfer id when controlTransfer resumes an upload, and 0 for
        // a fresh upload or an on-premise restart.
        transfers.execute(task);
    }

    /** Uploads a thumbnail to the chat-file bucket under its key. */
    public void uploadThumbnail(String chatId, String thumbnailPath, String thumbnailKey) {
        transfers.execute(new ThumbnailUploadTask(this, thumbnailPath, thumbnailKey, chatId, AppConstants.fileBucket));
    }

    /** Uploads the recording of a call in the call log under the given key. */
    public void uploadRecording(String callId, String fileKey) {
        Cursor call = ChatDatabase.queryCallLogs("calllog_callid", callId);
        // Nothing is queued when the call id has no log row; the cursor is closed either way.
        if (call.moveToFirst()) {
            transfers.execute(new RecordingUploadTask(this, call.getString(call.getColumnIndexOrThrow("recording_filepath")), callId,
                    call.getInt(call.getColumnIndexOrThrow("recordingfiletransferid")), fileKey));
        }
        call.close();
    }

    /** Downloads a received chat file to filePath, from S3 or from the on-premise server. */
    public void downloadFile(String fileKey, String filePath, String chatId, int resumeId) {
        // The target is recorded before either route starts, so onFileDownloaded and an on-premise
        // resume can find it by file key. A thumbnail download never records one.
        downloadTargets.put(fileKey, filePath);
        // 1 selects the on-premise server; any other value goes to S3.
        if (ChatDatabase.getSettingInt("setings_ft_server") == 1) {
            downloadOnPremise(fileKey, filePath, chatId);
            return;
        }
        // A resumeId of 0 starts a new S3 download. Otherwise the stored transfer is resumed, and
        // a new download starts only when TransferUtility no longer knows that id.
        if (resumeId == 0 || !resumeDownload(chatId, resumeId)) {
            transfers.execute(new DownloadTask(this, AppConstants.awsAccessKey, AppConstants.awsSecretKey, fileKey, AppConstants.fileBucket, chatId));
        }
    }

    private void downloadOnPremise(String fileKey, final String filePath, final String chatId) {
        // Each download gets its own client, stored by chat id in transferClients, so
        // stopTransfers and refreshTransferState can find it.
        OkHttpClient client = new OkHttpClient().newBuilder().build();
        Request request = new Request.Builder()
                .url(AppConstants.serverUrl + "download?filekey=" + fileKey + "&key=" + AppConstants.apiKey + "&secrete=" + AppConstants.apiSecret)
                .tag(chatId).build();
        AppConstants.transferClients.put(chatId, client);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Both outcomes drop the client first; a failed call also deletes whatever part of
                // the file was written.
                AppConstants.transferClients.remove(chatId);
                new File(filePath).delete();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                AppConstants.transferClients.remove(chatId);
                // Progress goes to the chat row's transfer_percentage. The expected length comes
                // from the x-decompressed-content-length header, so a body whose byte count
                // differs from it counts as failed and its file is deleted.
                boolean written = response.isSuccessful() && new DownloadWriter(percent -> ChatDatabase.updateChatInt(chatId, "transfer_percentage", percent))
                        .writeBody(response.body(), filePath, Long.parseLong(response.header("x-decompressed-content-length")));
                response.close();
                if (written) {
                    ChatDatabase.updateChatField(chatId, "download_file_path", filePath);
                } else {
                    new File(filePath).delete();
                }
            }
        });
    }

    /** A downloaded file: a chat file moves to the path asked for, anything else is the chat's thumbnail. */
    void onFileDownloaded(String fileKey, String localPath, String chatId) {
        // Removing the target both reads it and ends the download's entry. A key without one, such
        // as a thumbnail's, makes the local path the chat's thumbnail instead.
        String target = downloadTargets.remove(fileKey);
        if (target == null) {
            ChatDatabase.updateChat(chatId, "thumbfilepath", localPath);
            return;
        }
        File file = new File(target);
        file.getParentFile().mkdirs();
        // The row changes only when the rename succeeds. renameTo returns false rather than
        // throwing, for instance across file systems, and the file then stays at localPath.
        if (new File(localPath).renameTo(file)) {
            ChatDatabase.updateChatInt(chatId, "transfer_percentage", 100);
            // Resetting chatfiletransferid to 0 marks the chat as having no stored S3 transfer.
            ChatDatabase.updateChatInt(chatId, "chatfiletransferid", 0);
            ChatDatabase.updateChatField(chatId, "download_file_path", target);
        }
    }

    public void downloadThumbnail(String bucket, String accessKey, String secretKey, String thumbnailKey, String chatId) {
        // Unlike downloadFile, the caller supplies the credentials and bucket and no target is
        // recorded, so onFileDownloaded stores the result as the thumbnail.
        transfers.execute(new DownloadTask(this, accessKey, secretKey, thumbnailKey, bucket, chatId));
    }

    static AmazonS3 s3Client(String accessKey, String secretKey) {
        ClientConfiguration conf = new ClientConfiguration();
        // A socket timeout of 0 means no timeout, so a slow transfer is not cut off while it waits
        // for data.
        conf.setSocketTimeout(0);
        AmazonS3 s3 = new AmazonS3Client(new BasicAWSCredentials(accessKey, secretKey), conf);
        s3.setRegion(Region.getRegion(AppConstants.awsRegion));
        return s3;
    }

    private static TransferUtility transferUtility() {
        // The network-loss handler is set up with the app context before the utility is built,
        // which TransferUtility needs to pause and resume on connectivity changes.
        TransferNetworkLossHandler.getInstance(CACommonService.appContext);
        // A new TransferUtility is built on every call, over a new S3 client made from the
        // app-wide keys and region.
        return TransferUtility.builder().context(CACommonService.appContext).s3Client(s3Client(AppConstants.awsAccessKey, AppConstants.awsSecretKey)).build();
    }

    // The S3 download of a chat's file, found by its key.
    private static TransferObserver downloadOf(TransferUtility transferUtility, String fileKey) {
        // The first download whose key matches is returned; null when none does.
        for (TransferObserver observer : transferUtility.getTransfersWithType(TransferType.DOWNLOAD)) {
            if (observer.getKey().equals(fileKey)) return observer;
        }
        return null;
    }

    private boolean resumeDownload(String chatId, int transferId) {
        // resume returns null when it holds no transfer with that id, and downloadFile then starts
        // a fresh download.
        TransferObserver observer = transferUtility().resume(transferId);
        if (observer == null) return false;
        // The task is built only to give the new listener its context; it is not queued, because
        // the transfer already runs inside TransferUtility. The file keeps going to the path the
        // stored transfer was writing.
        DownloadTask task = new DownloadTask(this, AppConstants.awsAccessKey, AppConstants.awsSecretKey, observer.getKey(), observer.getBucket(), chatId);
        report(observer, new DownloadTransferListener(task, observer, new File(observer.getAbsoluteFilePath())));
        return true;
    }

    /** Attaches the listener of an S3 transfer; the one attached before a pause stops reporting, so a resumed transfer reports once. */
    static void report(TransferObserver observer, TransferListener listener) {
        // The map is keyed by transfer id, so only one observer per transfer keeps a listener. For
        // example, pausing and resuming transfer 12 twice leaves only the last listener on 12.
        TransferObserver before = reporting.put(observer.getId(), observer);
        if (before != null) before.cleanTransferListener();
        observer.setTransferListener(listener);
    }

    /**
     * Pauses (0), resumes (1) or cancels (2) the chat's transfer. On S3 the transfer is found by
     * its id; on the on-premise server an upload or download can only start again, so only resume
     * comes here.
     */
    public boolean controlTransfer(String chatId, int code, String requestType, String replyChatId) {
        Cursor chat = ChatDatabase.queryChatsByField("chat_id", chatId);
        if (!chat.moveToFirst()) {
            chat.close();
            return false;
        }
        // For a file message, the message column holds the file key.
        String fileKey = chatValue(chat, "message");
        int transferId = chat.getInt(chat.getColumnIndexOrThrow("chatfiletransferid"));
        chat.close();
        // Any requestType other than "upload" is treated as a download.
        boolean upload = requestType.equals("upload");
        if (ChatDatabase.getSettingInt("setings_ft_server") == 1) {
            // Pause and cancel are refused on the on-premise route.
            if (code != RESUME) return false;
            if (upload) {
                // An on-premise upload restarts from the beginning, with resume id 0.
                uploadChatFile(chatId, 0);
            } else {
                // Resuming needs the target that downloadFile recorded; without one, nothing
                // restarts.
                String target = downloadTargets.get(fileKey);
                if (target == null) return false;
                downloadOnPremise(fileKey, target, chatId);
            }
            return true;
        }
        TransferUtility transferUtility = transferUtility();
        if (!upload) {
            // A download's id comes from TransferUtility by file key and replaces the row's stored
            // id, which only uploads use.
            TransferObserver download = downloadOf(transferUtility, fileKey);
            if (download == null) return false;
            transferId = download.getId();
        }
        if (code == RESUME && upload) {
            // the upload task resumes the stored transfer, or starts over when there is none
            uploadChatFile(chatId, transferId);
            return true;
        }
        // From here, an id of 0 means there is nothing to pause, resume or cancel.
        if (transferId == 0) return false;
        switch (code) {
            case PAUSE:
                return transferUtility.pause(transferId);
            case RESUME:
                return resumeDownload(chatId, transferId);
            case CANCEL:
                // Cancel first unlinks the chat and forgets the target, so neither a later resume
                // nor onFileDownloaded uses them. It then returns TransferUtility's result.
                ChatDatabase.updateChatInt(chatId, "chatfiletransferid", 0);
                downloadTargets.remove(fileKey);
                return transferUtility.cancel(transferId);
            default:
                return false;
        }
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) CACommonService.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    public boolean isWifiConnected() {
        NetworkInfo network = activeNetwork();
        // No active network, one not yet connected, or one of another type, such as ethernet, all
        // give false.
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isMobileDataConnected() {
        NetworkInfo network = activeNetwork();
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    // The JSON text of a contact-card or location message, or null when there is no such chat.
    private static JSONObject chatJson(String chatId) throws JSONException {
        Cursor c = ChatDatabase.queryChatsByField("chat_id", chatId);
        // An empty cursor gives null instead of throwing; a message that is not JSON throws
        // JSONException to the caller.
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
            // name, numbers and labels are all required; a missing one throws, which is logged,
            // and the method returns null.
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
            // lat and lon must be present, while a missing address does not fail the read.
            return location == null ? null : new LocationData(location.getDouble("lat"), location.getDouble("lon"), location.optString("address"));
        } catch (JSONException e) {
            logException(e);
            return null;
        }
    }

    // Stops the on-premise transfers of the chats about to be deleted.
    private static void stopTransfers(Cursor chats) {
        while (chats.moveToNext()) {
            // Each row's client, if it has one, is removed and all its running and queued calls
            // are cancelled.
            OkHttpClient client = AppConstants.transferClients.remove(chats.getString(chats.getColumnIndexOrThrow("chat_id")));
            if (client != null) client.dispatcher().cancelAll();
        }
        // The cursor is closed here, so callers hand it over without closing it.
        chats.close();
    }

    /**
     * Each delete hook below queries the chats that the delete will remove, using the same
     * condition, and stops their transfers before the rows go.
     */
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

    public static void logException(Exception e) {
        AppConstants.logger.log(Level.WARNING, "chat core", e);
    }

    /** Deletes an S3 object off the calling thread, which may be the main one. */
    static void deleteS3Object(final AmazonS3 s3, final String bucket, final String key) {
        transfers.execute(() -> {
            try {
                // Only runtime exceptions, which include the S3 client's, are caught and logged;
                // the outcome is not reported back.
                s3.deleteObject(bucket, key);
            } catch (RuntimeException e) {
                logException(e);
            }
        });
    }

    /** Posts a file to the on-premise server and waits for the answer. */
    static Response uploadOnPremise(String fileKey, String fileName, String filePath) throws IOException {
        // The part is named attachment with the given file name, and its type is guessed from the
        // path; no progress listener is attached.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data;name=\"attachment\";filename=\"" + fileName + "\""),
                        new FileRequestBody(new File(filePath), contentType(filePath), null))
                .build();
        Request request = new Request.Builder()
                .url(AppConstants.serverUrl + "upload?filekey=" + fileKey + "&key=" + AppConstants.apiKey + "&secrete=" + AppConstants.apiSecret)
                .post(body).build();
        // execute blocks until the server answers, so this must run off the main thread. The
        // caller owns the Response and must close it.
        return new OkHttpClient().newBuilder().build().newCall(request).execute();
    }

    public static void createDirectory(String folderName) {
        // The folder goes under the app's external files directory; mkdirs creates any missing
        // parents and does nothing when the folder already exists.
        new File(CACommonService.appContext.getExternalFilesDir(null), folderName).mkdirs();
    }

    // Channel types go to the server as the app numbers them.
    public static int toChannelType(int channelType) {
        return channelType;
    }

    /** The uploaded image is the current one: its local copy needs no download. */
    public static void onProfileUploaded(AmazonS3 s3, String bucket, String imageId) {
        ChatDatabase.updateImageRecord(imageId, "imagependingdownload", "0");
    }

    /** Drops the on-premise clients whose calls have all ended. */
    public static void refreshTransferState() {
        for (Map.Entry<String, OkHttpClient> entry : AppConstants.transferClients.entrySet()) {
            // A client counts as finished only when its dispatcher has neither running nor queued
            // calls.
            if (entry.getValue().dispatcher().runningCallsCount() == 0 && entry.getValue().dispatcher().queuedCallsCount() == 0) {
                AppConstants.transferClients.remove(entry.getKey());
            }
        }
    }
}
