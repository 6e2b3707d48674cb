package fenvitia;

/** The user's chat settings, read from the settings row. */
public class ChatSettings {
    public static String getPhoneNumber() {
        throw new UnsupportedOperationException("[E] screens");
    }

    public static String getUserName() {
        throw new UnsupportedOperationException("[E] screens");
    }
}
