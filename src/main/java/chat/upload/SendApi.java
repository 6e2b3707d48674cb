/*
 * Turns chat actions into requests that the Encoder builds and ProfileRequestSender sends. Text
 * messages and SMS get a new random id and are stored as STATUS_SENT before the request carries
 * that same id. File messages reuse the chat id recorded when the upload began and read their
 * destination back from that row. Receipts, typing states and SMS statuses are sent without
 * touching the database.
 */
package chat.upload;

import android.database.Cursor;

import app.db.ChatDatabase;

import com.cacore.googleproto.Encoder;
import com.cacore.googleproto.IamliveCommonClientServerMessage;
import com.cacore.googleproto.IamliveCommonClientServerMessage.ChatMessageReq;

import config.AppConstants;
import profileimage.ProfileRequestSender;

import java.util.List;
import java.util.UUID;

/**
 * Sends the chat server's message requests through the chat connection. A sent message is
 * recorded in ChatDatabase first; true means the request was handed to the connection.
 */
public class SendApi {
    // status of a message that has been handed to the connection
    public static final int STATUS_SENT = 1;

    private final Encoder encoder = new Encoder();
    private final ProfileRequestSender connection = new ProfileRequestSender();

    private boolean sendMessage(String destination, boolean isGroup, String message, int messageType, String destinationName, String destinationStatus, String destinationEmail, String destinationPhoto) {
        // A new random UUID per message keeps ids unique across devices.
        String chatId = UUID.randomUUID().toString();
        String self = ChatDatabase.getSettingValue("setings_phoneNumber");
        // The first address slot holds the user's own number for a group and the contact's number
        // otherwise; the group id fills the next slot only for groups.
        ChatDatabase.insertMessage(chatId, message, AppConstants.clock.now(), STATUS_SENT, 1, isGroup ? 1 : 0,
                isGroup ? self : destination, isGroup ? destination : "", messageType, "", "", "", "", 0, false, "", "", "", false);
        // The request carries the same chat id as the stored row, with the recipient's details
        // exactly as the caller passed them.
        connection.send(encoder.chatMessageReq(ChatMessageReq.newBuilder().setChatId(chatId).setDestination(destination)
                .setIsGroup(isGroup).setMessageType(messageType).setMessage(message).setSender(self)
                .setDestinationName(destinationName).setDestinationStatus(destinationStatus)
                .setDestinationEmail(destinationEmail).setDestinationPhoto(destinationPhoto).build()));
        return true;
    }

    // The file's chat row was recorded when the upload started; this sends the message for it.
    private void sendFile(boolean isGroup, String chatId, String senderId, String fileKey, int fileType, String caption, String contentType, String fileName, String thumbnailUrl, String extraData1, String extraData2, boolean isForwarded) {
        Cursor c = ChatDatabase.queryChatsByField("chat_id", chatId);
        String destination = "";
        // The destination is read from destination_groupid for a group and from destination_number
        // for a contact; with no row it stays empty.
        if (c.moveToFirst()) {
            destination = c.getString(c.getColumnIndexOrThrow(isGroup ? "destination_groupid" : "destination_number"));
        }
        c.close();
        connection.send(encoder.chatMessageReq(ChatMessageReq.newBuilder().setChatId(chatId).setDestination(destination)
                .setIsGroup(isGroup).setMessageType(fileType).setSender(senderId).setFileKey(fileKey).setCaption(caption)
                .setContentType(contentType).setFileName(fileName).setThumbnailUrl(thumbnailUrl)
                .setExtraData1(extraData1).setExtraData2(extraData2).setForwarded(isForwarded).build()));
    }

    public void sendContactFile(String chatId, String senderId, String fileKey, int fileType, String filePath, String caption, String contentType, String fileName, String thumbnailUrl, String thumbnailPath, String extraData1, String extraData2, boolean isForwarded) {
        sendFile(false, chatId, senderId, fileKey, fileType, caption, contentType, fileName, thumbnailUrl, extraData1, extraData2, isForwarded);
    }

    public void sendGroupFile(String chatId, String senderId, String fileKey, int fileType, String filePath, String caption, String contentType, String fileName, String thumbnailUrl, String thumbnailPath, String extraData1, String extraData2, boolean isForwarded) {
        sendFile(true, chatId, senderId, fileKey, fileType, caption, contentType, fileName, thumbnailUrl, extraData1, extraData2, isForwarded);
    }

    public void markRecordingUploaded(String callId, String fileKey) {
        // The key is saved on the call's log row before the server is told.
        ChatDatabase.updateCallLogByCallId(callId, "recording_key_for_server", fileKey);
        connection.send(encoder.recordingUploadedReq(callId, fileKey));
    }

    /** Deletes the messages for everyone: the server is told and the local rows show the deletion. */
    public boolean deleteMessages(List<String> chatIds) {
        for (String chatId : chatIds) {
            // Each row is deleted locally by chat id, then one request lists all the ids; an empty
            // list still sends a request.
            ChatDatabase.deleteMessagesAndNotify("chat_id", chatId, false, false, false, false, false);
        }
        connection.send(encoder.deleteMessagesReq(chatIds));
        return true;
    }

    public boolean sendGroupMessage(String groupId, String message, int messageType, String destinationName, String destinationStatus, String destinationEmail, String destinationPhoto, boolean callThread) {
        return sendMessage(groupId, true, message, messageType, destinationName, destinationStatus, destinationEmail, destinationPhoto);
    }

    public boolean sendDirectMessage(String number, String message, int messageType, String destinationName, String destinationStatus, String destinationEmail, String destinationPhoto, boolean callThread) {
        return sendMessage(number, false, message, messageType, destinationName, destinationStatus, destinationEmail, destinationPhoto);
    }

    public void sendTypingState(String destinationNumber, String destinationGroupId, boolean isTyping) {
        // Typing states are never stored; only the request goes out.
        connection.send(encoder.typingStateReq(destinationNumber, destinationGroupId, isTyping));
    }

    public boolean sendGroupReadReceipt(String groupId, String chatId) {
        connection.send(encoder.readReceiptReq(groupId, true, chatId));
        return true;
    }

    public boolean sendDirectReadReceipt(String number, String chatId) {
        connection.send(encoder.readReceiptReq(number, false, chatId));
        return true;
    }

    public boolean sendSms(String destinationId, String appHashId, String smsMessage, String messageId) {
        String smsId = UUID.randomUUID().toString();
        // The SMS row is stored as sent before the request leaves, with the contact's name looked
        // up now and saved in the row.
        ChatDatabase.insertSmsMessage(smsId, smsMessage, destinationId, AppConstants.clock.now(), STATUS_SENT, 1, 0, "",
                ChatDatabase.getSettingValue("setings_phoneNumber"), ChatDatabase.getContactName(destinationId), 0, 0, 0, 0, messageId);
        // The request carries the stored row's smsId together with the caller's messageId.
        connection.send(encoder.smsReq(smsId, destinationId, appHashId, smsMessage, messageId));
        return true;
    }

    public boolean sendSmsStatus(String smsId, IamliveCommonClientServerMessage.smsStatusType statusType, String destinationNumber, String message, long smsTime, IamliveCommonClientServerMessage.requestDirection direction, String didNumber, String messageId) {
        // Status reports are forwarded without changing any local SMS row.
        connection.send(encoder.smsStatusReq(smsId, statusType, destinationNumber, message, smsTime, direction, didNumber, messageId));
        return true;
    }
}
