/*
 * Robolectric tests of ChatDatabase's message rows against the provider started by the base class.
 * They cover text storage and padding, group receipts, disappearing-message announcements and
 * expiry, status updates with notifications, mentions, error reasons, and several delete paths.
 * Each test inserts rows through the helpers and reads single columns back through query cursors,
 * so the assertions see what was stored, not what was passed in.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import actions.ChatActions;
import com.cacore.services.CACommonService;
import config.AppConstants;
import constants.DisappearDuration;

import org.junit.Test;
import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ChatMessagesTest extends ChatDbTestBase {
    @Test
    public void sentAndReceivedMessagesAreStoredAndShortTextIsPadded() {
        // The message arguments are chat id, text, time, status, isSender, isGroup, number, group
        // id and type. Here "hello" is sent (isSender 1) in a one-to-one chat.
        message("c1", "hello", 1000, 1, 1, 0, "+111", "", 1);
        message("c2", "a reply that is long enough not to pad", 2000, 3, 0, 0, "+111", "", 1);
        // Expects "hello" padded with twenty trailing spaces, 25 characters in all.
        assertEquals("hello" + " ".repeat(20), first(ChatDatabase.queryChatsByField("chat_id", "c1"), "message"));
        // Columns come back as strings, so the received flag compares as "0".
        assertEquals("0", first(ChatDatabase.queryChatsByField("chat_id", "c2"), "isSender"));
        // Sent and received messages both use destination_number, so the two messages with +111
        // count 2.
        assertEquals(2, count(ChatDatabase.queryChatsByField("destination_number", "+111")));
    }

    @Test
    public void groupMessageGetsAReceiptPerMemberButNotForSelf() {
        settings("+100", "127.0.0.1", "1");
        ChatDatabase.insertGroup("g1", "Team", "desc", "+100", "", 1, 5);
        ChatDatabase.insertGroupContact("g1", "+100", "admin");
        ChatDatabase.insertGroupContact("g1", "+200", "member");
        ChatDatabase.insertGroupContact("g1", "+300", "member");
        // The sender +100 is the settings number, so only +200 and +300 get receipt rows (2). The
        // row also takes the group name Team and shows the sender as "You".
        message("gc1", "hi team, this is a group message", 1000, 1, 1, 1, "+100", "g1", 1);
        assertEquals("Team", first(ChatDatabase.queryChatsByField("chat_id", "gc1"), "destination_name"));
        assertEquals("You", first(ChatDatabase.queryChatsByField("chat_id", "gc1"), "groupchatsendername"));
        assertEquals(2, count(ChatDatabase.queryGroupChat("group_chat_chatid", "gc1")));
    }

    @Test
    public void messageToUnknownGroupIsNotStored() {
        // No group nogroup exists, so the insert is dropped and nothing with chat id gc2 is found.
        message("gc2", "nobody is listening in this group", 1000, 1, 1, 1, "+100", "nogroup", 1);
        assertEquals(0, count(ChatDatabase.queryChatsByField("chat_id", "gc2")));
    }

    @Test
    public void announcementTurnsDisappearingMessagesOn() {
        // announcementtype 0 is E_DISAPPEAR_MESSAGES's ordinal, and the duration is ONE_DAY's
        // ordinal, 1. 86400000 ms is 24 × 60 × 60 × 1000, one day. The message is inserted with
        // type 0.
        String json = "{\"announcementtype\":\"0\",\"disappearduration\":\"" + DisappearDuration.ONE_DAY.ordinal() + "\",\"disappeartimeinms\":\"86400000\",\"sender\":\"+111\"}";
        message("a1", json, 1000, 3, 0, 0, "+111", "", 0);
        // Receiving the announcement stores the duration and time for the +111 chat and replaces
        // the JSON text with a readable notice.
        assertEquals(DisappearDuration.ONE_DAY.ordinal(), ChatDatabase.getChatDisappearingDuration("+111"));
        assertEquals(86400000L, ChatDatabase.getChatDisappearingTime("+111"));
        assertTrue(first(ChatDatabase.queryChatsByField("chat_id", "a1"), "message").contains("turned on disappearing messages"));
        // the next message in that chat gets its disappear time
        long now = AppConstants.clock.now();
        message("a2", "this one will disappear after a day", now, 3, 0, 0, "+111", "", 1);
        // The expected disappear time is the message time plus the chat's time, stored as text:
        // with now = 1,000,000 it would be "87400000".
        assertEquals(String.valueOf(86400000L + now), first(ChatDatabase.queryChatsByField("chat_id", "a2"), "chat_disappear_time"));
    }

    @Test
    public void statusOnlyRisesAndNotifies() {
        // Registers before the updates so that no broadcast is missed; the list is read only after
        // delivered idles the looper.
        List<Intent> updates = listen(ChatActions.ACTION_CHAT_UPDATED);
        message("s1", "status is raised only upwards here", 1000, 3, 1, 0, "+111", "", 1);
        // Going from 3 to 5 raises the status and broadcasts once. Going to 2 would lower it, so
        // the row keeps 5 and only one broadcast arrives.
        ChatDatabase.updateStatusAndNotify("s1", 5);
        ChatDatabase.updateStatusAndNotify("s1", 2);
        assertEquals("5", first(ChatDatabase.queryChatsByField("chat_id", "s1"), "status"));
        assertEquals(1, delivered(updates).size());
        // Single-column writes by chat id, an int and a string, both read back as strings.
        ChatDatabase.updateChatInt("s1", "transfer_percentage", 40);
        ChatDatabase.updateChat("s1", "download_file_path", "/x");
        assertEquals("40", first(ChatDatabase.queryChatsByField("chat_id", "s1"), "transfer_percentage"));
        assertEquals("/x", first(ChatDatabase.queryChatsByField("chat_id", "s1"), "download_file_path"));
    }

    @Test
    public void mentionsAreFoundAndResolvedToNames() {
        ContentValues contact = new ContentValues();
        contact.put("contact_number", "+222");
        contact.put("contact_name", "Ann");
        contact.put("isAppContact", 1);
        ChatDatabase.insertContact(contact);
        // hasMention gives 1 for a bracketed [number,name] token and 0 for plain text.
        assertEquals(1, ChatDatabase.hasMention("hi [+222,Ann]"));
        assertEquals(0, ChatDatabase.hasMention("hi Ann"));
        // A known number resolves to the contact's name and ignores the label inside the brackets,
        // so x becomes Ann. The unknown +333 keeps the number, and each result gets an @ prefix.
        assertEquals("hi @Ann and @+333!", ChatDatabase.resolveBracketNames("hi [+222,x] and [+333]!"));
        // the own number shows the user's own name
        settings("+100", "127.0.0.1", "7000");
        // The user record supplies "Sam Self" for +100; the bracket's "me" is ignored just as x
        // was for Ann.
        ChatDatabase.insertUserRecord("Sam Self", "", "", "u0");
        assertEquals("@Sam Self", ChatDatabase.resolveBracketNames("[+100,me]"));
    }

    @Test
    public void updateChatRecordStoresTheReasonAndReportsAMissingRow() {
        message("r1", "a message that failed to go out", 1000, 1, 1, 0, "+111", "", 1);
        // Returns true when a row with that chat id was updated and false when none exists, as the
        // missing id shows.
        assertTrue(ChatDatabase.updateChatRecord("r1", "timeout"));
        assertEquals("timeout", first(ChatDatabase.queryChatsByField("chat_id", "r1"), "chat_error_reason"));
        assertFalse(ChatDatabase.updateChatRecord("missing", "timeout"));
    }

    @Test
    public void disappearingChatsExpireAndCanBeTurnedOff() {
        long now = AppConstants.clock.now();
        // Turns disappearing on with a 1000 ms time and SEVEN_DAYS, whose ordinal 2 is what comes
        // back.
        ChatDatabase.setDisappearingChat("+444", true, 1000, DisappearDuration.SEVEN_DAYS.ordinal());
        assertEquals(DisappearDuration.SEVEN_DAYS.ordinal(), ChatDatabase.getChatDisappearingDuration("+444"));
        message("d1", "already gone when this is read back", now - 700_000_000L, 3, 0, 0, "+444", "", 1);
        message("d2", "still here because sent just now", now, 3, 0, 0, "+444", "", 1);
        // Only d2 is returned. d1's disappear time, (now − 700,000,000) + 1000, is long past,
        // while d2's, now + 1000, is still ahead.
        assertEquals(1, count(ChatDatabase.queryChatsByField("destination_number", "+444")));
        ChatDatabase.deleteExpiredChats();
        // After expired rows are removed, one received message remains: d2.
        assertEquals(1, count(ChatDatabase.queryMessagesByInt("isSender", 0)));
        // Turning it off resets the duration to 0, and a chat never configured reports a time of 0
        // instead of failing.
        ChatDatabase.setDisappearingChat("+444", false, 0, 0);
        assertEquals(0, ChatDatabase.getChatDisappearingDuration("+444"));
        assertEquals(0L, ChatDatabase.getChatDisappearingTime("nobody"));
    }

    @Test
    public void deleteMessagesRewritesThenDeletes() throws IOException {
        // The user's own message (isSender 1) first has its text rewritten. The same call with
        // only the last flag set to true then removes the row, so first returns null.
        message("m1", "first delete only rewrites the text", 1000, 10, 1, 0, "+555", "", 1);
        assertTrue(ChatDatabase.deleteMessagesAndNotify("chat_id", "m1", false, false, false, false, false));
        assertEquals("You deleted this message", first(ChatDatabase.queryChatsByField("chat_id", "m1"), "message"));
        assertTrue(ChatDatabase.deleteMessagesAndNotify("chat_id", "m1", false, false, false, false, true));
        assertNull(first(ChatDatabase.queryChatsByField("chat_id", "m1"), "message"));

        // with their media: a received file never downloaded has no path, a sent one is removed
        List<Intent> deleted = listen(ChatActions.ACTION_CHAT_DELETED);
        // md1 is a received file (type 8) whose download path is then cleared to null, so it has
        // no file on disk.
        ChatDatabase.insertMessage("md1", "key-1", 1000, 3, 0, 0, "+556", "", 8, "", "", "application/pdf", "a.pdf", 10, false, "", "", "", false);
        ChatDatabase.updateChat("md1", "download_file_path", null);
        File sent = new File(CACommonService.appContext.getExternalFilesDir(null), "sent.pdf");
        assertTrue(sent.createNewFile());
        // md2 is a sent file with a real path. Deleting the +556 rows with the third flag true is
        // expected to remove that file from disk.
        ChatDatabase.insertMessage("md2", "key-2", 2000, 3, 1, 0, "+556", "", 8, sent.getPath(), "", "application/pdf", "b.pdf", 10, false, "", "", "", false);
        assertTrue(ChatDatabase.deleteMessagesAndNotify("destination_number", "+556", false, false, true, false, false));
        assertFalse(sent.exists());
        // Only the first broadcast is checked, and its chatid extra names md1.
        assertEquals("md1", delivered(deleted).get(0).getStringExtra("chatid"));
    }

    @Test
    public void starredMessagesSurviveAnUnstarredDelete() {
        message("st1", "a starred message that must stay", 1000, 12, 0, 0, "+666", "", 1);
        message("st2", "an ordinary message that goes away", 2000, 12, 0, 0, "+666", "", 1);
        ChatDatabase.updateChatInt("st1", "chat_is_stared", 1);
        // With this combination of flags the delete spares starred rows, so of +666's two messages
        // only st1 remains.
        ChatDatabase.deleteMessagesAndNotify("destination_number", "+666", false, true, false, true, false);
        assertEquals(1, count(ChatDatabase.queryChatsByField("destination_number", "+666")));
        assertEquals("st1", first(ChatDatabase.queryChatsByField("destination_number", "+666"), "chat_id"));
    }

    @Test
    public void statusChatsAreDeletedBeforeATime() {
        message("t1", "an old received status update here", 1000, 3, 0, 0, "+777", "", 1);
        message("t2", "a newer received status update here", 9000, 3, 0, 0, "+777", "", 1);
        // Received status chats with a time before 5000 get the "This message was deleted" text.
        // t1, at 1000, qualifies.
        assertTrue(ChatDatabase.deleteStatusChat("isSender", 0, "time", 5000, false, false));
        assertEquals("This message was deleted", first(ChatDatabase.queryChatsByField("chat_id", "t1"), "message"));
        // The two remaining calls are only required to report success; their effect on the rows is
        // not checked.
        assertTrue(ChatDatabase.deleteMessageChat("isSender", 0, true, false));
        assertTrue(ChatDatabase.deleteStatusChatByFilter("destination_number", "+777", true, false));
    }
}
