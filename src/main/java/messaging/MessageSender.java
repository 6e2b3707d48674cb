package messaging;

/** Sends file and location messages. */
public class MessageSender {
    public void sendFileMessage(String destinationId, String localFilePath, int messageType, String chatType, String destinationName, String destinationStatus, String destinationEmail, boolean callThread) {
        throw new UnsupportedOperationException("[C] chat core");
    }

    public void sendLocationMessage(String destinationId, String message, Double latitude, Double longitude, String chatType, String locationId, String thumbnailId, String destinationName, String destinationStatus, String destinationEmail, boolean callThread) {
        throw new UnsupportedOperationException("[C] chat core");
    }
}
