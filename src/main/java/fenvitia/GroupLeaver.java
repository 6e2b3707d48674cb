package fenvitia;

/** Leaves a group on the chat server. */
public class GroupLeaver {
    public void leave(String groupId) {
        throw new UnsupportedOperationException("[C] chat core");
    }
}
