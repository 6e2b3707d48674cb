/*
 * Names the actions of broadcasts sent to the event classes kept in the events table, one per kind
 * of incoming event, each prefixed with "chat.".
 */
package actions;

/** Actions of the broadcasts sent to the event classes stored in the events table. */
public class IntentTargets {
    public static final String NEW_MESSAGE_ACTION = "chat.NEW_MESSAGE_ACTION";
    public static final String SMS_RECEIVED = "chat.SMS_RECEIVED";
    public static final String MISSED_CALL = "chat.MISSED_CALL";
    public static final String PROMOTIONAL_MESSAGE = "chat.PROMOTIONAL_MESSAGE";
}
