/*
 * Static fields hold the user's own id, name and image id, shared by the whole process.
 */
package chat.upload;

/** The user's own profile, as last uploaded. */
public class MyProfile {
    public static String userId;
    public static String userName;
    public static String imageId;
}
