/*
 * Stores outgoing file and location messages in the chat database and starts their delivery. A
 * file message is inserted first, under a fresh chat id and with its local path. An optional
 * thumbnail upload and the file upload are then queued under that id. A location message is
 * inserted, then immediately encoded and queued on ProfileRequestSender. In group chats the number
 * column holds the user's own number and the group column holds the group id. In one-to-one chats
 * the number column holds the destination and the group column is empty.
 */
package messaging;

import android.graphics.Bitmap;

import app.db.ChatDatabase;
import chat.upload.AppUtils;
import chat.upload.SendApi;

import com.cacore.services.CACommonService;

import com.cacore.googleproto.Encoder;
import com.cacore.googleproto.IamliveCommonClientServerMessage.ChatMessageReq;

import config.AppConstants;
import profileimage.ProfileRequestSender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/** Sends file and location messages. */
public class MessageSender {
    // message types
    static final int LOCATION = 3;
    static final int IMAGE = 4;
    static final int VIDEO = 5;
    /**
     * Pixel bound passed to the decoder for both width and height.
     */
    static final int THUMBNAIL_SIZE = 96;

    /**
     * Records the file message (its text is the file's key) and hands the file to the transfer
     * queue, which sends the message once the upload is done. On S3 an image or video also gets a
     * thumbnail uploaded, whose key goes with the message.
     */
    public void sendFileMessage(String destinationId, String localFilePath, int messageType, String chatType, String destinationName, String destinationStatus, String destinationEmail, boolean callThread) {
        // Only the exact, case-sensitive string "Group" marks a group chat, and chatType must be
        // non-null or equals throws.
        boolean isGroup = chatType.equals("Group");
        String self = ChatDatabase.getSettingValue("setings_phoneNumber");
        // This random id keys the row and both uploads. The insert comes before the upload calls,
        // which receive only this id.
        String chatId = UUID.randomUUID().toString();
        File file = new File(localFilePath);
        AppUtils transferQueue = new AppUtils();
        String thumbnailKey = "";
        // The thumbnail goes into the app's cache dir under a name unique to this message, so
        // concurrent sends never write to the same file.
        String thumbnailPath = new File(CACommonService.appContext.getCacheDir(), "thumb_" + chatId + ".jpg").getPath();
        // Thumbnails are made only for IMAGE or VIDEO and only when setings_ft_server is 0.
        // writeThumbnail is evaluated last, so nothing is written otherwise. If decoding or
        // writing fails, the message still goes out, just with an empty thumbnail key.
        if ((messageType == IMAGE || messageType == VIDEO) && ChatDatabase.getSettingInt("setings_ft_server") == 0 && writeThumbnail(localFilePath, thumbnailPath)) {
            // A key is generated only after the thumbnail was written, so a non-empty key always
            // means a file exists at thumbnailPath.
            thumbnailKey = "thumbainal" + UUID.randomUUID();
        }
        // The stored text is a second random UUID, distinct from the chat id. The row is marked as
        // sent by the user (1) with STATUS_SENT and carries the file's content type, name and
        // size. File.length returns 0 for a missing file, so a bad path is stored with size 0
        // instead of failing here.
        ChatDatabase.insertMessage(chatId, UUID.randomUUID().toString(), AppConstants.clock.now(), SendApi.STATUS_SENT, 1, isGroup ? 1 : 0,
                isGroup ? self : destinationId, isGroup ? destinationId : "", messageType, localFilePath, thumbnailKey,
                AppUtils.contentType(localFilePath), file.getName(), file.length(), false, "", "", "", false);
        if (!thumbnailKey.isEmpty()) transferQueue.uploadThumbnail(chatId, thumbnailPath, thumbnailKey);
        // uploadChatFile is handed only the chat id and 0, so it depends on the row inserted above
        // already being there.
        transferQueue.uploadChatFile(chatId, 0);
    }

    /**
     * Returns true only when decoding yields a bitmap and JPEG compression at quality 80 succeeds.
     * A null bitmap or an IOException yields false, and the exception is logged.
     * Try-with-resources closes the stream even when compress fails.
     */
    private static boolean writeThumbnail(String imagePath, String thumbnailPath) {
        Bitmap thumbnail = ChatDatabase.decodeThumbnail(imagePath, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
        if (thumbnail == null) return false;
        try (FileOutputStream out = new FileOutputStream(thumbnailPath)) {
            return thumbnail.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            AppUtils.logException(e);
            return false;
        }
    }

    /** Records the location under locationId, the chat id its reader looks it up by, and sends it. */
    public void sendLocationMessage(String destinationId, String message, Double latitude, Double longitude, String chatType, String locationId, String thumbnailId, String destinationName, String destinationStatus, String destinationEmail, boolean callThread) {
        boolean isGroup = chatType.equals("Group");
        String self = ChatDatabase.getSettingValue("setings_phoneNumber");
        // The location row uses locationId as its chat id and thumbnailId as its thumbnail. It has
        // no path, content type or name, and size 0. It is inserted before the request is queued.
        ChatDatabase.insertMessage(locationId, message, AppConstants.clock.now(), SendApi.STATUS_SENT, 1, isGroup ? 1 : 0,
                isGroup ? self : destinationId, isGroup ? destinationId : "", LOCATION, "", thumbnailId, "", "", 0, false, "", "", "", false);
        // Latitude and longitude are unboxed into the builder, so both must be non-null. Protobuf
        // string setters reject null, so the text, thumbnail id and destination fields must be
        // non-null too. The encoded request joins ProfileRequestSender's shared queue instead of
        // being sent here.
        new ProfileRequestSender().send(new Encoder().chatMessageReq(ChatMessageReq.newBuilder().setChatId(locationId)
                .setDestination(destinationId).setIsGroup(isGroup).setMessageType(LOCATION).setMessage(message).setSender(self)
                .setLatitude(latitude).setLongitude(longitude).setThumbnailUrl(thumbnailId).setDestinationName(destinationName)
                .setDestinationStatus(destinationStatus).setDestinationEmail(destinationEmail).build()));
    }
}
