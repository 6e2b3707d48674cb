package session;

/** The signed-in user, read from the settings row. */
public class UserSession {
    public static String getUserId() {
        throw new UnsupportedOperationException("[E] screens");
    }

    public static String getPassword() {
        throw new UnsupportedOperationException("[E] screens");
    }
}
