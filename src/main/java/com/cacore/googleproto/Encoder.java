/*
 * Each public method builds a Request with a single field set and serializes it with
 * writeDelimitedTo, which puts a varint length before the message bytes so a reader can split a
 * stream of requests. The profile helper is shared by the profile, group and channel requests,
 * which differ only in which ProfileReq fields get real values and which get empty strings or
 * zero. Generated protobuf setters reject null, so every String argument must be non-null; the
 * methods themselves pass "" for values they leave out.
 */
package com.cacore.googleproto;

import com.cacore.googleproto.IamliveCommonClientServerMessage.ChatMessageReq;
import com.cacore.googleproto.IamliveCommonClientServerMessage.DeleteMessagesReq;
import com.cacore.googleproto.IamliveCommonClientServerMessage.LeaveGroupReq;
import com.cacore.googleproto.IamliveCommonClientServerMessage.ProfileReq;
import com.cacore.googleproto.IamliveCommonClientServerMessage.ReadReceiptReq;
import com.cacore.googleproto.IamliveCommonClientServerMessage.RecordingUploadedReq;
import com.cacore.googleproto.IamliveCommonClientServerMessage.Request;
import com.cacore.googleproto.IamliveCommonClientServerMessage.SmsReq;
import com.cacore.googleproto.IamliveCommonClientServerMessage.SmsStatusReq;
import com.cacore.googleproto.IamliveCommonClientServerMessage.TypingStateReq;
import com.cacore.googleproto.IamliveCommonClientServerMessage.requestDirection;
import com.cacore.googleproto.IamliveCommonClientServerMessage.smsStatusType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

/** Builds the chat server's requests and returns their bytes, length-delimited. */
public class Encoder {
    /**
     * Writing to an in-memory stream does not raise IOException in practice, so it is rethrown
     * unchecked instead of being declared on every public method.
     */
    private static ByteArrayOutputStream encode(Request request) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            request.writeDelimitedTo(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    /**
     * Argument order is id, userId, name, imageId, type, description; each caller fixes some of
     * them to "" or 0.
     */
    private static ProfileReq profile(String id, String userId, String name, String imageId, int type, String description) {
        return ProfileReq.newBuilder().setId(id).setUserId(userId).setName(name).setImageId(imageId).setType(type).setDescription(description).build();
    }

    public ByteArrayOutputStream setProfileReq(String userId, String userName, String imageId) {
        // For the user's own profile, id and userId both carry the user's id, and type is 0.
        return encode(Request.newBuilder().setSetProfile(profile(userId, userId, userName, imageId, 0, "")).build());
    }

    public ByteArrayOutputStream sendEditGroupRequest(String groupId, String userId, String userName, String imageId) {
        return encode(Request.newBuilder().setEditGroup(profile(groupId, userId, userName, imageId, 0, "")).build());
    }

    public ByteArrayOutputStream createGroupReq(String userId, String userName, String imageId, int groupType) {
        // A new group has no id yet, so id is empty and groupType is carried in type.
        return encode(Request.newBuilder().setCreateGroup(profile("", userId, userName, imageId, groupType, "")).build());
    }

    public ByteArrayOutputStream createUserChannelReq(String userId, String userName, String imageId, int channelType, String description) {
        // Like createGroupReq, but channelType goes in type and the description is sent as well.
        return encode(Request.newBuilder().setCreateChannel(profile("", userId, userName, imageId, channelType, description)).build());
    }

    public ByteArrayOutputStream updateChannelInfoReq(String channelId, String userName, String imageId, int channelType, String description) {
        // The channel's id fills id and userId is empty, the reverse of the create requests.
        return encode(Request.newBuilder().setUpdateChannel(profile(channelId, "", userName, imageId, channelType, description)).build());
    }

    public ByteArrayOutputStream chatMessageReq(ChatMessageReq message) {
        // Takes a message the caller has already built, so only the wrapper and the length prefix
        // are added.
        return encode(Request.newBuilder().setChatMessage(message).build());
    }

    public ByteArrayOutputStream typingStateReq(String destinationNumber, String destinationGroupId, boolean typing) {
        // Both destination fields are always set, so the one not in use must still be non-null.
        return encode(Request.newBuilder().setTypingState(TypingStateReq.newBuilder()
                .setDestinationNumber(destinationNumber).setDestinationGroupId(destinationGroupId).setTyping(typing)).build());
    }

    public ByteArrayOutputStream readReceiptReq(String destination, boolean isGroup, String chatId) {
        return encode(Request.newBuilder().setReadReceipt(ReadReceiptReq.newBuilder()
                .setDestination(destination).setIsGroup(isGroup).setChatId(chatId)).build());
    }

    public ByteArrayOutputStream smsReq(String smsId, String destination, String appHashId, String message, String messageId) {
        return encode(Request.newBuilder().setSms(SmsReq.newBuilder().setSmsId(smsId).setDestination(destination)
                .setAppHashId(appHashId).setMessage(message).setMessageId(messageId)).build());
    }

    public ByteArrayOutputStream smsStatusReq(String smsId, smsStatusType status, String destination, String message, long smsTime, requestDirection direction, String didNumber, String messageId) {
        return encode(Request.newBuilder().setSmsStatus(SmsStatusReq.newBuilder().setSmsId(smsId).setStatus(status)
                .setDestination(destination).setMessage(message).setSmsTime(smsTime).setDirection(direction)
                .setDidNumber(didNumber).setMessageId(messageId)).build());
    }

    public ByteArrayOutputStream deleteMessagesReq(List<String> chatIds) {
        // Ids are added in list order; an empty list yields a request with no ids, and a null
        // element throws.
        return encode(Request.newBuilder().setDeleteMessages(DeleteMessagesReq.newBuilder().addAllChatIds(chatIds)).build());
    }

    public ByteArrayOutputStream recordingUploadedReq(String callId, String fileKey) {
        return encode(Request.newBuilder().setRecordingUploaded(RecordingUploadedReq.newBuilder().setCallId(callId).setFileKey(fileKey)).build());
    }

    public ByteArrayOutputStream leaveGroupReq(String groupId) {
        return encode(Request.newBuilder().setLeaveGroup(LeaveGroupReq.newBuilder().setGroupId(groupId)).build());
    }
}
