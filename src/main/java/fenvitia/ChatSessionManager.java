package fenvitia;

/** The stored chat session. */
public class ChatSessionManager {
    public void clear() {
        throw new UnsupportedOperationException("[E] screens");
    }
}
