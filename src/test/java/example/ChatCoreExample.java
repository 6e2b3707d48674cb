package example;

import app.db.ChatDatabase;
import app.db.ChatDbTestBase;
import chatmodel.ContactCard;
import chatserver.ChatServerStandIn;
import fenvitia.ChatMessageSender;

import com.cacore.googleproto.IamliveCommonClientServerMessage.Request;

import config.AppConstants;

import org.junit.Test;

import java.util.Arrays;
import java.util.logging.Level;

/** The README's example: the chat core against the stand-ins. Run by scripts/example.sh. */
public class ChatCoreExample extends ChatDbTestBase {
    @Test
    public void run() throws Exception {
        AppConstants.logger.setLevel(Level.WARNING);
        try (ChatServerStandIn server = new ChatServerStandIn()) {
            settings("+100", "127.0.0.1", String.valueOf(server.port()));
            ChatMessageSender sender = new ChatMessageSender();
            System.out.println("sendTextMessage: " + sender.sendTextMessage("+200", "Hello from the example", false, "Ann", "", "", "", false));
            System.out.println("sendContactCard: " + sender.sendContactCard("+200", new ContactCard("Bob", Arrays.asList("+300"), Arrays.asList("mobile")), false, "Ann", "", "", false));
            server.await(r -> r.getChatMessage().getMessageType() == 6, 5000);
            for (Request request : server.received()) {
                System.out.println("chat server received:\n" + request);
            }
        }
    }
}
