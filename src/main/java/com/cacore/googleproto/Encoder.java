package com.cacore.googleproto;

import java.io.ByteArrayOutputStream;

/** Builds the chat server's requests and returns their bytes. */
public class Encoder {
    public ByteArrayOutputStream setProfileReq(String userId, String userName, String imageId) {
        throw new UnsupportedOperationException("[C] chat core");
    }

    public ByteArrayOutputStream sendEditGroupRequest(String groupId, String userId, String userName, String imageId) {
        throw new UnsupportedOperationException("[C] chat core");
    }

    public ByteArrayOutputStream createGroupReq(String userId, String userName, String imageId, int groupType) {
        throw new UnsupportedOperationException("[C] chat core");
    }

    public ByteArrayOutputStream createUserChannelReq(String userId, String userName, String imageId, int channelType, String description) {
        throw new UnsupportedOperationException("[C] chat core");
    }

    public ByteArrayOutputStream updateChannelInfoReq(String channelId, String userName, String imageId, int channelType, String description) {
        throw new UnsupportedOperationException("[C] chat core");
    }
}
