/*
 * E_DISAPPEAR_MESSAGES has ordinal 0, the type the disappearing-message announcements carry.
 */
package constants;

/** Announcement types; the ordinal is what the announcement's "announcementtype" holds. */
public enum FileTypeUtil {
    E_DISAPPEAR_MESSAGES
}
