/*
 * Clearing delegates entirely to ChatDatabase.resetDatabase; the class keeps no state of its own.
 */
package fenvitia;

import app.db.ChatDatabase;

/** The stored chat session. */
public class ChatSessionManager {
    /** Forgets the session: the chat core's data and its unsent requests. */
    public void clear() {
        ChatDatabase.resetDatabase();
    }
}
