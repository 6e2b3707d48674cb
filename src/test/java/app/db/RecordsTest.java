/*
 * Exercises ChatDatabase's static record helpers against the store that ChatDbTestBase sets up:
 * call logs, SDP entries, SMS, images, settings, channel and stream tables, events, feature
 * records, URLs, cameras, edit history and a full reset. Each test writes rows through the insert
 * methods and reads them back through query cursors, using the base's count and first helpers.
 * Where trimming depends on a static limit in AppConstants, the test lowers it and puts it back in
 * a finally block, so later tests see the usual value. Broadcasts such as ACTION_SMS_UPDATED are
 * captured by registering a listener before the call that sends them.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;

import actions.ChatActions;
import config.AppConstants;
import constants.NetworkType;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class RecordsTest extends ChatDbTestBase {
    @Test
    public void callLogIsStoredOnceUpdatedAndTrimmedPerNumber() {
        // Saved before the limit is lowered so the finally block can restore the shared static.
        // Without that, every later test would trim call logs at two per number.
        int limit = AppConstants.maxCallLogsPerNumber;
        AppConstants.maxCallLogsPerNumber = 2;
        try {
            ChatDatabase.insertCallLog("Unknown", "+111", "OUTGOING AUDIO CALL", 1000, "10", "", "call1");
            // The same call id inserted twice must still leave one row, so a repeated insert does
            // not add a duplicate log.
            ChatDatabase.insertCallLog("Unknown", "+111", "OUTGOING AUDIO CALL", 1000, "10", "", "call1");
            assertEquals(1, count(ChatDatabase.queryCallLogs()));
            // The name stored for this row reads back as the number, not the "Unknown" that was
            // passed in.
            assertEquals("+111", first(ChatDatabase.queryCallLogs(), "calllog_name"));
            // The stored cost for this first call is expected to read "0", not the "10" that was
            // passed in.
            assertEquals("0", first(ChatDatabase.queryCallLogs(), "calllog_cost"));
            ChatDatabase.insertCallLog("Ann", "+111", "MISSED AUDIO CALL", 2000, "0", "1", "call2");
            // With the limit at 2, this third call for +111 takes the count over. The calls are at
            // times 1000, 2000 and 3000, so call1 is the one trimmed.
            ChatDatabase.insertCallLog("Ann", "+111", "INCOMING AUDIO CALL", 3000, "5", "1", "call3");
            // the oldest call of the number goes, the newest stays
            assertEquals(2, count(ChatDatabase.queryCallLogs("calllog_number", "+111")));
            // first reads the top row, so call3 coming first also shows that the query returns the
            // newest call log first.
            assertEquals("call3", first(ChatDatabase.queryCallLogs("calllog_number", "+111"), "calllog_callid"));
        } finally {
            AppConstants.maxCallLogsPerNumber = limit;
        }
        ChatDatabase.insertCallLog("Bob", "+222", "OUTGOING AUDIO CALL", 4000, "3", "1", "call4");
        // Column names are passed as raw strings. callog_transfer_percentage is spelled with two
        // l's and must stay that way to match the column read back below.
        ChatDatabase.updateCallLogInt("call4", "callog_transfer_percentage", 50);
        ChatDatabase.updateCallLogByCallId("call4", "recording_filepath", "/rec");
        // An int written with updateCallLogInt reads back through the cursor as the string "50".
        assertEquals("50", first(ChatDatabase.queryCallLogs("calllog_callid", "call4"), "callog_transfer_percentage"));
        assertEquals("/rec", first(ChatDatabase.queryCallLogs("calllog_callid", "call4"), "recording_filepath"));
        // Two numbers remain, +111 and +222, and the latest query is expected to return one row
        // for each.
        assertEquals(2, count(ChatDatabase.queryLatestCallLogs()));
        ChatDatabase.clearCallLog();
        assertEquals(0, count(ChatDatabase.queryCallLogs()));
    }

    @Test
    public void sdpIsKeptOncePerCallAndReadOnce() {
        ChatDatabase.insertSdpWithLimit("call1", "v=0", 1000, "+111");
        // The second insert for call1 must not add a row, and the value kept is the first one,
        // "v=0".
        ChatDatabase.insertSdpWithLimit("call1", "v=1", 2000, "+111");
        assertEquals(1, count(ChatDatabase.querySdpEntries()));
        // getSdp returns the stored SDP and consumes it. A repeat read for the same call gets the
        // empty string, so callers get one chance to read it.
        assertEquals("v=0", ChatDatabase.getSdp("call1"));
        assertEquals("", ChatDatabase.getSdp("call1"));
    }

    @Test
    public void smsIsStoredUpdatedSearchedAndDeleted() {
        // The times 1000, 2000 and 3000 put the three rows in order; sms3 is the newest overall
        // and sms2 the newest for +111.
        ChatDatabase.insertSmsMessage("sms1", "hello there, this is an sms text", "+111", 1000, 2, 1, 0, "", "+900", "Ann", 0, 0, 0, 0, "m1");
        ChatDatabase.insertSmsMessage("sms2", "second sms text to the same number", "+111", 2000, 3, 1, 0, "", "+900", "Ann", 0, 0, 0, 0, "m2");
        ChatDatabase.insertSmsMessage("sms3", "an sms to someone else entirely", "+222", 3000, 5, 0, 0, "", "+900", "Bob", 0, 0, 0, 0, "m3");
        assertEquals("+111", first(ChatDatabase.querySmsByColumn("sms_id", "sms1"), "sms_destination_number"));
        // Registered before the update so the ACTION_SMS_UPDATED broadcast is captured; delivered
        // then returns what arrived.
        List<Intent> updates = listen(ChatActions.ACTION_SMS_UPDATED);
        ChatDatabase.updateSmsIntField("sms1", "sms_status", 5);
        // A single field update sends exactly one broadcast.
        assertEquals(1, delivered(updates).size());
        assertEquals("5", first(ChatDatabase.querySmsByColumn("sms_id", "sms1"), "sms_status"));
        // After sms1's status is set to 5, one of the two +111 rows still counts as pending.
        assertEquals(1, count(ChatDatabase.queryPendingSms("+111")));
        assertEquals(2, count(ChatDatabase.queryLatestSmsPerNumber()));
        // Rows come newest first: sms3 at 3000 comes before sms2 at 2000, the latest for +111.
        assertEquals("sms3", first(ChatDatabase.queryLatestSmsPerNumber(), "sms_id"));
        // The search matches message text, and only sms3 contains "someone".
        assertEquals(1, count(ChatDatabase.searchSms("someone")));
        // Expected to return true for an id that exists; the lookup that follows confirms the row
        // is gone.
        assertTrue(ChatDatabase.deleteSmsAndNotify("sms_id", "sms3"));
        assertEquals(0, count(ChatDatabase.querySmsByColumn("sms_id", "sms3")));
    }

    @Test
    public void imagesAreSavedFoundAndCleared() throws Exception {
        // A real PNG file is written so that the path-based reads below, getImageBitmap and
        // decodeThumbnail, have something to decode.
        File file = new File(CACommonService_files(), "img.png");
        // The image is 64 by 32, so the width checked later shows whether the decoded thumbnail
        // was scaled.
        Bitmap bitmap = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png.toByteArray());
        }
        // saveImage takes the encoded bytes and both paths. The test only records the thumbnail
        // path and writes no file there.
        ChatDatabase.saveImage("img1", png.toByteArray(), true, file.getPath(), file.getPath() + ".thumb");
        assertEquals(file.getPath(), ChatDatabase.getImageFilePath("img1"));
        assertEquals(file.getPath() + ".thumb", ChatDatabase.getImageThumbnailPath("img1"));
        assertNotNull(ChatDatabase.getImageBitmap("img1"));
        ChatDatabase.updateImageRecord("img1", "imagependingdownload", "1");
        assertEquals("1", first(ChatDatabase.queryImagesBy("imageid", "img1"), "imagependingdownload"));
        // Asked for 16 by 16, the 64-wide image comes back 32 wide, so the requested size limits
        // the output without fixing it exactly.
        Bitmap thumb = ChatDatabase.decodeThumbnail(file.getPath(), 16, 16);
        assertEquals(32, thumb.getWidth());
        ChatDatabase.clearImages();
        // After clearImages, a missing image id reads back as "" rather than null.
        assertEquals("", ChatDatabase.getImageFilePath("img1"));
    }

    /**
     * Returns the app's internal files directory, reached through the shared
     * CACommonService.appContext.
     */
    private static File CACommonService_files() {
        return com.cacore.services.CACommonService.appContext.getFilesDir();
    }

    @Test
    public void settingsAreReadAndUpdated() {
        // Before any settings row exists, an integer setting reads 0.
        assertEquals(0, ChatDatabase.getSettingInt("setings_ft_server"));
        // The base helper writes a settings row, and its phone number and port read back as
        // strings.
        settings("+100", "127.0.0.1", "7000");
        assertEquals("+100", ChatDatabase.getSettingValue("setings_phoneNumber"));
        assertEquals("7000", ChatDatabase.getSettingValue("setings_serverport"));
        ChatDatabase.updateSetting("setings_ft_server", 1);
        ChatDatabase.updateSetting("setings_server", "localhost");
        assertEquals(1, ChatDatabase.getSettingInt("setings_ft_server"));
        assertEquals("localhost", ChatDatabase.getSettingValue("setings_server"));
        // An unknown key also reads 0 instead of throwing.
        assertEquals(0, ChatDatabase.getSettingInt("no_such_setting"));

        // With nothing stored, the auto-download network is WIFI; storing 2 in
        // chatftsettings_pref_network maps to ALL.
        assertEquals(NetworkType.WIFI, ChatDatabase.getAutoDownloadNetwork());
        ChatDatabase.updateSetting("chatftsettings_pref_network", 2);
        ChatDatabase.updateSetting("chatftsettings_auto_download", 1);
        assertEquals(NetworkType.ALL, ChatDatabase.getAutoDownloadNetwork());
        assertEquals(1, ChatDatabase.getAutoDownloadSetting());

        // Two saves, the first with a null field, leave one row holding the second app's name, so
        // saving replaces the row instead of adding one.
        ChatDatabase.saveAppDetails("app", null, "id", "secret");
        ChatDatabase.saveAppDetails("app2", "cust", "id", "secret");
        assertEquals(1, count(ChatDatabase.queryAppDetails()));
        assertEquals("app2", first(ChatDatabase.queryAppDetails(), "appdetailsappname"));

        // These inserts are not read back; they only need to run without throwing.
        ChatDatabase.insertUiSettings(1, 0, 0, 0, 0, 0, 0, 0, 0);
        ChatDatabase.insertMediaSettings("opus", "vp8", "640", "30");
        ChatDatabase.insertTurnDetails("stun:a", "turn:b", "u", "p", 1);
        // Identical TURN details inserted twice leave a single row for turn:b.
        ChatDatabase.insertTurnDetails("stun:a", "turn:b", "u", "p", 1);
        assertEquals(1, count(ChatDatabase.queryRowsWhere("turn_url", "turn:b")));
    }

    @Test
    public void channelsAdminsSubscribersCommentsAndStreams() {
        // Two channel tables are covered: the sChannel columns used by insertChannelInfo and the
        // ChannelName columns used by the stream-id variant. Each has its own update, query and
        // delete.
        ChatDatabase.insertChannelInfo("owner", "ch1", "News", "daily", "pic", 1, 10, "here", 2, 3, 4.5f, 7, 1000);
        ChatDatabase.updateChannelField("ch1", "sChannelName", "Daily News");
        assertEquals("Daily News", first(ChatDatabase.queryChannelsByField("sChannelID", "ch1"), "sChannelName"));
        ChatDatabase.deleteChannelById("ch1");
        assertEquals(0, count(ChatDatabase.queryChannelsByField("sChannelID", "ch1")));
        ChatDatabase.insertChannelWithStreamId("owner", "ch2", "Live", "now", "pic", 1, 10, "here", 2, 3, 4.5f, 7, 1000, "st2");
        ChatDatabase.updateChannelInfoField("ch2", "ChannelName", "Live Now");
        assertEquals("Live Now", first(ChatDatabase.queryChannel("ch2"), "ChannelName"));
        ChatDatabase.deleteChannel("ch2");
        assertEquals(0, count(ChatDatabase.queryChannel("ch2")));

        ChatDatabase.insertChannelAdmin("ch1", "News", "u1", "Ann", "hi", "p1");
        // The admin query filters on both the channel id and the user id.
        assertEquals(1, count(ChatDatabase.queryAdminsByChannel("ch1", "u1")));
        ChatDatabase.deleteAdminsByChannel("ch1");
        assertEquals(0, count(ChatDatabase.queryAdminsByChannel("ch1", "u1")));

        ChatDatabase.insertSubscriber("ch1", "News", "u2", "Bob", "hey", "p2");
        // isSubscriber looks up by user id, while deleteSubscriber removes by channel id, so
        // deleting ch1 also drops u2.
        assertTrue(ChatDatabase.isSubscriber("u2"));
        ChatDatabase.deleteSubscriber("ch1");
        assertFalse(ChatDatabase.isSubscriber("u2"));

        // No assertion follows; the insert and the delete only need to run without error.
        ChatDatabase.insertChannelComment("ch1", "Ann", "great", 1000, "u1", "p1", "5");
        ChatDatabase.deleteChannelComments("ch1");

        ChatDatabase.insertStreamInfo("s1", "live", "u1", "talk", "on");
        assertEquals("talk", first(ChatDatabase.queryStreamInfoByField("streminfo_Streamid", "s1"), "streminfo_streamdescription"));
        ChatDatabase.insertStreamViewer("s1", "u3", "Cy", "", "");
        // The same viewer inserted twice gives one row, and isViewingStreamViewer finds it by user
        // id.
        ChatDatabase.insertStreamViewer("s1", "u3", "Cy", "", "");
        assertTrue(ChatDatabase.isViewingStreamViewer("u3"));
        assertEquals(1, count(ChatDatabase.queryStreamViewers()));
    }

    @Test
    public void streamViewersAreTrimmedByStream() {
        long limit = AppConstants.maxStreamViewerRecords;
        // Lowered to 1 so that an insert for a second stream has to trim; the original value is
        // restored in finally.
        AppConstants.maxStreamViewerRecords = 1;
        try {
            ChatDatabase.insertStreamViewerAndTrim("s1", "o", "1", "", "", "", "d", "on", "+1", "0", "0", "live");
            ChatDatabase.insertStreamViewerAndTrim("s2", "o", "1", "", "", "", "d", "on", "+1", "0", "0", "live");
            Cursor c = ChatDatabase.queryStreamViewers();
            // The limit applies across streams: s1 and s2 together leave one row.
            assertEquals(1, c.getCount());
            c.close();
        } finally {
            AppConstants.maxStreamViewerRecords = limit;
        }
    }

    @Test
    public void eventsPromotionsStatsFeaturesUrlsCamerasEditsAndReset() {
        // A second class for the same action replaces the first, so the lookup returns the latest,
        // a.C.
        ChatDatabase.insertOrUpdateEvent("chat.SMS_RECEIVED", "a.B");
        ChatDatabase.insertOrUpdateEvent("chat.SMS_RECEIVED", "a.C");
        assertEquals("a.C", ChatDatabase.getEventClass("chat.SMS_RECEIVED"));

        ChatDatabase.insertPromotionalMessage("p1", "api", "text", "sale", "user");
        assertEquals(1, count(ChatDatabase.queryPromotionalMessages()));

        ChatDatabase.insertStats("c1", 1000, "1", 0);
        // Nothing reads the stats row back; marking it failed only has to succeed.
        ChatDatabase.markStatsFailed("c1");
        int featureLimit = AppConstants.maxFeatureRecords;
        AppConstants.maxFeatureRecords = 2;
        try {
            // Five inserts share uniqueid2 u2 under the lowered limit, and each row is told apart
            // by uniqueid1, f-1 to f-5.
            for (int i = 1; i <= 5; i++) ChatDatabase.insertFeatureRecord("feature", "f-" + i, "u2", "u3", 0);
            // one row per insert, the oldest first: f-3, f-4 and f-5 stay
            assertEquals(3, count(ChatDatabase.queryByColumn("uniqueid2", "u2")));
            assertEquals(0, count(ChatDatabase.queryByColumn("uniqueid1", "f-1")));
            assertEquals(0, count(ChatDatabase.queryByColumn("uniqueid1", "f-2")));
        } finally {
            AppConstants.maxFeatureRecords = featureLimit;
        }

        // Entries are saved by brand and name; deleteUrlByBrand removes every entry for the brand.
        ChatDatabase.saveUrlEntry("brand", "home", "http://localhost/");
        assertEquals("http://localhost/", first(ChatDatabase.queryUrl("brand", "home"), "urlurl"));
        ChatDatabase.deleteUrlByBrand("brand");
        assertEquals(0, count(ChatDatabase.queryUrl("brand", "home")));

        ChatDatabase.insertCamera("cam1", 640, 480);
        // The preview lookup matches on the camera id and both dimensions.
        assertEquals(1, count(ChatDatabase.queryCameraPreview("cam1", 640, 480)));

        ChatDatabase.insertEditHistory("c1", "old text");
        // The same chat id and text inserted twice leave one edit history row.
        ChatDatabase.insertEditHistory("c1", "old text");
        assertEquals(1, count(ChatDatabase.queryByTwoFields("chatedithistorychatid", "c1", "chatedithistorymessage", "old text")));

        // Fills settings, a self user, a chat and a subscriber so the reset has rows to clear in
        // several tables.
        settings("+100", "127.0.0.1", "7000");
        ChatDatabase.insertUserRecord("Me", "hi", "pic", "u0");
        ChatDatabase.updateSelfUser("Me2", "hi", "pic", "u0");
        message("c9", "a message that the reset removes", 1000, 1, 1, 0, "+111", "", 1);
        ChatDatabase.insertSubscriber("ch1", "News", "u2", "Bob", "hey", "p2");
        // resetDatabase returns true and empties chats and subscribers, and the signed-up flag
        // reads 0 afterwards.
        assertTrue(ChatDatabase.resetDatabase());
        assertEquals(0, count(ChatDatabase.queryChatsByField("chat_id", "c9")));
        assertFalse(ChatDatabase.isSubscriber("u2"));
        assertEquals(0, ChatDatabase.getSettingInt("setings_isalreadysignedup"));
    }
}
