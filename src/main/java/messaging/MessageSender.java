package messaging;

import app.db.ChatDatabase;
import chat.upload.SendApi;

import com.cacore.googleproto.Encoder;
import com.cacore.googleproto.IamliveCommonClientServerMessage.ChatMessageReq;

import config.AppConstants;
import profileimage.ProfileRequestSender;

/** Sends file and location messages. */
public class MessageSender {
    // message type of a location
    static final int LOCATION = 3;

    public void sendFileMessage(String destinationId, String localFilePath, int messageType, String chatType, String destinationName, String destinationStatus, String destinationEmail, boolean callThread) {
        throw new UnsupportedOperationException("[D] transfers");
    }

    /** Records the location under locationId, the chat id its reader looks it up by, and sends it. */
    public void sendLocationMessage(String destinationId, String message, Double latitude, Double longitude, String chatType, String locationId, String thumbnailId, String destinationName, String destinationStatus, String destinationEmail, boolean callThread) {
        boolean isGroup = chatType.equals("Group");
        String self = ChatDatabase.getSettingValue("setings_phoneNumber");
        ChatDatabase.insertMessage(locationId, message, AppConstants.clock.now(), SendApi.STATUS_SENT, 1, isGroup ? 1 : 0,
                isGroup ? self : destinationId, isGroup ? destinationId : "", LOCATION, "", thumbnailId, "", "", 0, false, "", "", "", false);
        new ProfileRequestSender().send(new Encoder().chatMessageReq(ChatMessageReq.newBuilder().setChatId(locationId)
                .setDestination(destinationId).setIsGroup(isGroup).setMessageType(LOCATION).setMessage(message).setSender(self)
                .setLatitude(latitude).setLongitude(longitude).setThumbnailUrl(thumbnailId).setDestinationName(destinationName)
                .setDestinationStatus(destinationStatus).setDestinationEmail(destinationEmail).build()));
    }
}
