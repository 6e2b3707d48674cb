/*
 * Static getters that read single values by key from ChatDatabase's settings. The key strings must
 * match the ones used when the row is written.
 */
package fenvitia;

import app.db.ChatDatabase;

/** The user's chat settings, read from the settings row. */
public class ChatSettings {
    public static String getPhoneNumber() {
        return ChatDatabase.getSettingValue("setings_phoneNumber");
    }

    public static String getUserName() {
        return ChatDatabase.getSettingValue("setings_username");
    }
}
