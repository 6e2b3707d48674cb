/*
 * Static getters for the user id and password stored in ChatDatabase's settings; getUserId reads
 * the same setings_username key as ChatSettings.getUserName.
 */
package session;

import app.db.ChatDatabase;

/** The signed-in user, read from the settings row. */
public class UserSession {
    public static String getUserId() {
        return ChatDatabase.getSettingValue("setings_username");
    }

    public static String getPassword() {
        return ChatDatabase.getSettingValue("setings_password");
    }
}
