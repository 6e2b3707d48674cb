/*
 * Encodes a leave-group request and queues it for the chat connection. Nothing is sent during the
 * call.
 */
package fenvitia;

import com.cacore.googleproto.Encoder;

import profileimage.ProfileRequestSender;

/** Leaves a group on the chat server. */
public class GroupLeaver {
    public void leave(String groupId) {
        new ProfileRequestSender().send(new Encoder().leaveGroupReq(groupId));
    }
}
