/*
 * Holds the action strings of the chat core's local broadcasts, each the constant's own name
 * prefixed with "chat.", so no two actions collide. A sender and its receivers must use the same
 * constant, because the broadcast only reaches receivers registered for that exact string.
 */
package actions;

/** Actions of the chat core's local broadcasts. */
public class ChatActions {
    /**
     * Each ACTION_ name is a different string from its unprefixed namesake below. For example,
     * ACTION_CHAT_UPDATED is "chat.ACTION_CHAT_UPDATED", not "chat.CHAT_UPDATED", so a receiver
     * registered for one never gets the other.
     */
    public static final String ACTION_CALL_LOG_UPDATED = "chat.ACTION_CALL_LOG_UPDATED";
    public static final String ACTION_CHAT_DELETED = "chat.ACTION_CHAT_DELETED";
    public static final String ACTION_CHAT_UPDATED = "chat.ACTION_CHAT_UPDATED";
    public static final String ACTION_GROUP_ADDED = "chat.ACTION_GROUP_ADDED";
    public static final String ACTION_SMS_UPDATED = "chat.ACTION_SMS_UPDATED";
    public static final String ACTION_TRANSFER_STATE = "chat.ACTION_TRANSFER_STATE";
    public static final String CALL_LOG_UPDATED = "chat.CALL_LOG_UPDATED";
    public static final String CHATS_DELETED = "chat.CHATS_DELETED";
    public static final String CHAT_SETTINGS_UPDATED = "chat.CHAT_SETTINGS_UPDATED";
    public static final String CHAT_UPDATED = "chat.CHAT_UPDATED";
    public static final String CONTACT_GROUP_CHANGED = "chat.CONTACT_GROUP_CHANGED";
    /**
     * Transfers come in progress, completed and failed triples for files, profile images and
     * recordings. A receiver following a transfer registers for all three actions of its kind.
     */
    public static final String FILE_UPLOAD_COMPLETED = "chat.FILE_UPLOAD_COMPLETED";
    public static final String FILE_UPLOAD_FAILED = "chat.FILE_UPLOAD_FAILED";
    public static final String FILE_UPLOAD_PROGRESS = "chat.FILE_UPLOAD_PROGRESS";
    public static final String GROUPS_UPDATED = "chat.GROUPS_UPDATED";
    public static final String GROUP_UPDATED = "chat.GROUP_UPDATED";
    public static final String PROFILE_DOWNLOAD_COMPLETED = "chat.PROFILE_DOWNLOAD_COMPLETED";
    public static final String PROFILE_DOWNLOAD_FAILED = "chat.PROFILE_DOWNLOAD_FAILED";
    public static final String PROFILE_DOWNLOAD_PROGRESS = "chat.PROFILE_DOWNLOAD_PROGRESS";
    public static final String PROFILE_IMAGE_SAVED = "chat.PROFILE_IMAGE_SAVED";
    public static final String PROFILE_UPLOAD_COMPLETED = "chat.PROFILE_UPLOAD_COMPLETED";
    public static final String PROFILE_UPLOAD_FAILED = "chat.PROFILE_UPLOAD_FAILED";
    public static final String PROFILE_UPLOAD_PROGRESS = "chat.PROFILE_UPLOAD_PROGRESS";
    public static final String RECORDING_UPLOAD_COMPLETED = "chat.RECORDING_UPLOAD_COMPLETED";
    public static final String RECORDING_UPLOAD_FAILED = "chat.RECORDING_UPLOAD_FAILED";
    public static final String RECORDING_UPLOAD_PROGRESS = "chat.RECORDING_UPLOAD_PROGRESS";
    public static final String REFRESH_CONTACTS_GROUPS = "chat.REFRESH_CONTACTS_GROUPS";
    public static final String SMS_DELIVERED = "chat.SMS_DELIVERED";
    public static final String SMS_UPDATED = "chat.SMS_UPDATED";
}
