package fenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.db.ChatDatabase;
import app.db.ChatDbTestBase;
import chatmodel.ContactCard;
import chatmodel.LocationData;
import chatserver.ChatServerStandIn;

import com.cacore.googleproto.Encoder;
import com.cacore.googleproto.IamliveCommonClientServerMessage.Request;
import com.cacore.googleproto.IamliveCommonClientServerMessage.smsStatusType;
import com.cacore.services.CACommonService;

import config.AppConstants;
import profileimage.ProfileRequestSender;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Predicate;

public class ChatMessageSenderTest extends ChatDbTestBase {
    private static ChatServerStandIn server;
    private final ChatMessageSender sender = new ChatMessageSender();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ChatServerStandIn();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Before
    public void pointSettingsAtServer() {
        // Written before every test so each one sends to the shared server's port.
        settings("+100", "127.0.0.1", String.valueOf(server.port()));
    }

    private static Request await(Predicate<Request> match) throws InterruptedException {
        return server.await(match, 5000);
    }

    private static String sentChatId(String column, String value) {
        return first(ChatDatabase.queryChatsByField(column, value), "chat_id");
    }

    @Test
    public void textGoesToAContactAndToAKnownGroupOnly() throws Exception {
        assertTrue(sender.sendTextMessage("+201", "hello there, a message to a contact", false, "Ann", "", "", "", false));
        String chatId = sentChatId("destination_number", "+201");
        // The sent message is stored with isSender set to 1.
        assertEquals("1", first(ChatDatabase.queryChatsByField("chat_id", chatId), "isSender"));
        assertEquals("hello there, a message to a contact", await(r -> r.getChatMessage().getChatId().equals(chatId)).getChatMessage().getMessage());

        // A group only receives messages once it is in the database; nogroup below is never
        // inserted, so that send fails and leaves no row.
        ChatDatabase.insertGroup("g1", "Team", "d", "+100", "", 1, 5);
        assertTrue(sender.sendTextMessage("g1", "hello team, a message to a group", true, "Team", "", "", "", false));
        Request group = await(r -> r.getChatMessage().getDestination().equals("g1"));
        assertTrue(group.getChatMessage().getIsGroup());
        // The sender's name on its own group message is stored as You.
        assertEquals("You", first(ChatDatabase.queryChatsByField("chat_id", group.getChatMessage().getChatId()), "groupchatsendername"));

        assertFalse(sender.sendTextMessage("nogroup", "nobody gets this", true, "", "", "", "", false));
        assertEquals(0, count(ChatDatabase.queryChatsByField("message", "nobody gets this")));
    }

    @Test
    public void longTextIsCutTo16000Characters() throws Exception {
        // 20000 characters reach the server as 16000; null sender details are accepted.
        assertTrue(sender.sendTextMessage("+202", "x".repeat(20000), false, null, null, null, null, false));
        assertEquals(16000, await(r -> r.getChatMessage().getDestination().equals("+202")).getChatMessage().getMessage().length());
    }

    @Test
    public void contactCardIsSentAndReadBack() throws Exception {
        ContactCard card = new ContactCard("Bob", Arrays.asList(" +301 ", "+302"), Arrays.asList("home", "work"));
        assertTrue(sender.sendContactCard("+203", card, false, "Ann", "", "", false));
        String chatId = sentChatId("destination_number", "+203");
        assertEquals(6, await(r -> r.getChatMessage().getChatId().equals(chatId)).getChatMessage().getMessageType());
        ContactCard back = sender.getContactCard(chatId);
        assertEquals("Bob", back.getName());
        // Numbers are trimmed on the way, so " +301 " comes back as +301; an unknown chat id gives
        // null.
        assertEquals(Arrays.asList("+301", "+302"), back.getNumbers());
        assertEquals(Arrays.asList("home", "work"), back.getLabels());
        assertNull(sender.getContactCard("no-such-chat"));
    }

    @Test
    public void locationIsSentAndReadBackButNeedsALatitude() throws Exception {
        assertTrue(sender.sendLocation("+204", new LocationData(52.5, 13.4, "Main St"), false, "Ann", "", "", false));
        Request sent = await(r -> r.getChatMessage().getDestination().equals("+204"));
        assertEquals(52.5, sent.getChatMessage().getLatitude(), 0);
        LocationData back = sender.getLocation(sent.getChatMessage().getChatId());
        assertEquals(13.4, back.getLongitude(), 0);
        assertEquals("Main St", back.getAddress());
        // A null latitude makes the send fail.
        assertFalse(sender.sendLocation("+205", new LocationData(null, 13.4, "x"), false, "", "", "", false));
    }

    @Test
    public void typingStateGoesToAContactOrAGroup() throws Exception {
        sender.sendTypingState("+206", false, true);
        sender.sendTypingState("g9", true, false);
        assertTrue(await(r -> r.getTypingState().getDestinationNumber().equals("+206")).getTypingState().getTyping());
        // A group typing state carries the group id and leaves the destination number empty.
        assertEquals("", await(r -> r.getTypingState().getDestinationGroupId().equals("g9")).getTypingState().getDestinationNumber());
    }

    @Test
    public void readReceiptOnlyForReceivedMessagesWhenTurnedOn() throws Exception {
        message("in1", "a message this device received", AppConstants.clock.now(), 3, 0, 0, "+207", "", 1);
        // A receipt for a received message goes to its sender, +207, and its status becomes 5.
        assertTrue(sender.sendReadReceipt("in1"));
        assertEquals("+207", await(r -> r.getReadReceipt().getChatId().equals("in1")).getReadReceipt().getDestination());
        assertEquals("5", first(ChatDatabase.queryChatsByField("chat_id", "in1"), "status"));

        message("out1", "a message this device sent out", AppConstants.clock.now(), 1, 1, 0, "+207", "", 1);
        // No receipt is sent for a message this device sent itself.
        assertFalse(sender.sendReadReceipt("out1"));
        message("in2", "another message this device received", AppConstants.clock.now(), 3, 0, 0, "+207", "", 1);
        ChatDatabase.updateSetting("setings_chatprivacy_readrecipts", 0);
        // With read receipts turned off in settings, none is sent and the status stays 3.
        assertFalse(sender.sendReadReceipt("in2"));
        assertEquals("3", first(ChatDatabase.queryChatsByField("chat_id", "in2"), "status"));
    }

    @Test
    public void smsIsSentAndAReceivedSmsGetsDeliveryThenReadReports() throws Exception {
        assertTrue(sender.sendSms("+208", "hash", "an sms sent from this device", "m1"));
        assertEquals("+208", await(r -> r.getSms().getMessageId().equals("m1")).getSms().getDestination());
        assertEquals(1, count(ChatDatabase.querySmsByColumn("sms_messageid", "m1")));

        ChatDatabase.insertSmsMessage("sms9", "an sms this device received", "+209", 1000, 2, 0, 0, "", "+100", "Bob", 0, 0, 0, 0, "m9");
        // A received SMS gets a delivery report first and then a read report; its stored status
        // becomes 5.
        assertTrue(sender.sendSmsReadReceipt("sms9"));
        Request delivery = await(r -> r.getSmsStatus().getSmsId().equals("sms9"));
        assertEquals(smsStatusType.E_SMS_STATUS_TYPE_DELIVERY, delivery.getSmsStatus().getStatus());
        assertNotNull(await(r -> r.getSmsStatus().getSmsId().equals("sms9") && r.getSmsStatus().getStatus() == smsStatusType.E_SMS_STATUS_TYPE_READ));
        assertEquals("5", first(ChatDatabase.querySmsByColumn("sms_id", "sms9"), "sms_status"));
    }

    @Test
    public void deletedMessagesAreReportedAndMarked() throws Exception {
        message("del1", "this message is deleted for everyone", AppConstants.clock.now(), 1, 1, 0, "+210", "", 1);
        // a sent document keeps the path of the user's own file, which stays
        File own = new File(CACommonService.appContext.getFilesDir(), "own.pdf");
        Files.write(own.toPath(), new byte[]{1, 2, 3});
        ChatDatabase.insertMessage("del2", "doc-key", AppConstants.clock.now(), 1, 1, 0, "+210", "", 8, own.getPath(), "", "application/pdf", "own.pdf", 3, false, "", "", "", false);
        // Deleting a sent document leaves the user's own file, checked on the next line.
        assertTrue(sender.deleteMessages(Arrays.asList("del1", "del2")));
        assertTrue(own.exists());
        assertEquals("del1", await(r -> r.getDeleteMessages().getChatIdsCount() > 0).getDeleteMessages().getChatIds(0));
        // The deleted message's text is replaced in its row.
        assertEquals("You deleted this message", first(ChatDatabase.queryChatsByField("chat_id", "del1"), "message"));
        assertTrue(sender.updateChatRecord("del1", "server refused"));
        // updateChatRecord only succeeds for a chat id that exists.
        assertFalse(sender.updateChatRecord("none", "server refused"));
    }

    @Test
    public void oldGroupsThisUserAdministersAreLeft() throws Exception {
        // a new process: the chat core takes the own number from the settings row when it starts
        AppConstants.selfNumber = "";
        // Creating the service makes the chat core read the own number, +100, from settings.
        Robolectric.buildService(CACommonService.class).create();
        ChatDatabase.insertGroup("mine", "Mine", "d1", "+100", "", 2, 100);
        ChatDatabase.insertGroup("theirs", "Theirs", "d2", "+999", "", 2, 100);
        // Both groups were created at 100, before 500: the one created by +100 gets a leave
        // request, while the other is deleted locally without one.
        ChatDatabase.deleteGroupsCreatedBefore(500);
        assertNotNull(await(r -> r.getLeaveGroup().getGroupId().equals("mine")));
        assertEquals(0, count(ChatDatabase.queryGroupByColumn("group_id", "theirs")));
        assertTrue(server.received().stream().noneMatch(r -> r.getLeaveGroup().getGroupId().equals("theirs")));
    }

    @Test
    public void profileRequestsReachTheServer() throws Exception {
        ProfileRequestSender requests = new ProfileRequestSender();
        // ProfileRequestSender sends each encoded request to the same chat server, where each is
        // found by its request type.
        requests.send(new Encoder().setProfileReq("u1", "Ann", "img1"));
        requests.send(new Encoder().sendEditGroupRequest("g1", "u1", "Ann", "img2"));
        requests.send(new Encoder().createUserChannelReq("u1", "News", "img3", 2, ""));
        assertEquals("img1", await(Request::hasSetProfile).getSetProfile().getImageId());
        assertEquals("g1", await(Request::hasEditGroup).getEditGroup().getId());
        assertEquals(2, await(Request::hasCreateChannel).getCreateChannel().getType());
    }
}
