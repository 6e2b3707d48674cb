package chat.upload;

import com.cacore.googleproto.IamliveCommonClientServerMessage;

import java.util.List;

/** Sends the chat server's message requests, recording sent messages in ChatDatabase. */
public class SendApi {
    public void sendContactFile(String chatId, String senderId, String fileKey, int fileType, String filePath, String caption, String contentType, String fileName, String thumbnailUrl, String thumbnailPath, String extraData1, String extraData2, boolean isForwarded) {
        throw new UnsupportedOperationException("[C] chat core");
    }

    public void sendGroupFile(String chatId, String senderId, String fileKey, int fileType, String filePath, String caption, String contentType, String fileName, String thumbnailUrl, String thumbnailPath, String extraData1, String extraData2, boolean isForwarded) {
        throw new UnsupportedOperationException("[C] chat core");
    }

    public void markRecordingUploaded(String callId, String fileKey) {
        throw new UnsupportedOperationException("[C] chat core");
    }

    public boolean deleteMessages(List<String> chatIds) {
        throw new UnsupportedOperationException("[C] chat core");
    }

    public boolean sendGroupMessage(String groupId, String message, int messageType, String destinationName, String destinationStatus, String destinationEmail, String destinationPhoto, boolean callThread) {
        throw new UnsupportedOperationException("[C] chat core");
    }

    public boolean sendDirectMessage(String number, String message, int messageType, String destinationName, String destinationStatus, String destinationEmail, String destinationPhoto, boolean callThread) {
        throw new UnsupportedOperationException("[C] chat core");
    }

    public void sendTypingState(String destinationNumber, String destinationGroupId, boolean isTyping) {
        throw new UnsupportedOperationException("[C] chat core");
    }

    public boolean sendGroupReadReceipt(String groupId, String chatId) {
        throw new UnsupportedOperationException("[C] chat core");
    }

    public boolean sendDirectReadReceipt(String number, String chatId) {
        throw new UnsupportedOperationException("[C] chat core");
    }

    public boolean sendSms(String destinationId, String appHashId, String smsMessage, String messageId) {
        throw new UnsupportedOperationException("[C] chat core");
    }

    public boolean sendSmsStatus(String smsId, IamliveCommonClientServerMessage.smsStatusType statusType, String destinationNumber, String message, long smsTime, IamliveCommonClientServerMessage.requestDirection direction, String didNumber, String messageId) {
        throw new UnsupportedOperationException("[C] chat core");
    }
}
