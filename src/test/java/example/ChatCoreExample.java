package example;

import actions.ChatActions;
import app.db.ChatDatabase;
import chat.upload.TransferTestBase;
import chatmodel.ContactCard;
import fenvitia.ChatMessageSender;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.cacore.googleproto.IamliveCommonClientServerMessage.Request;

import config.AppConstants;

import android.content.Intent;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

/** The README's example: the chat core against the stand-ins and S3Proxy. Run by scripts/example.sh. */
public class ChatCoreExample extends TransferTestBase {
    private final ChatMessageSender sender = new ChatMessageSender();

    @Test
    public void run() throws Exception {
        // Raising the logger level keeps the output to the printed lines.
        AppConstants.logger.setLevel(Level.WARNING);
        System.out.println("sendTextMessage: " + sender.sendTextMessage("+200", "Hello from the example", false, "Ann", "", "", "", false));
        System.out.println("sendContactCard: " + sender.sendContactCard("+200", new ContactCard("Bob", Arrays.asList("+300"), Arrays.asList("mobile")), false, "Ann", "", "", false));
        // Type 6 is the contact card's message type, so this waits until both sends have reached
        // the server before the uploads start.
        request(r -> r.getChatMessage().getMessageType() == 6);

        // The broadcast count marks progress: 1 after the S3 upload, 2 after the on-premise one.
        List<Intent> uploaded = listen(ChatActions.FILE_UPLOAD_COMPLETED);
        File document = file("example.pdf", 2048);
        System.out.println("sendDocumentFile over S3: " + sender.sendDocumentFile("+200", document.getPath(), false, "Ann", "", "", false));
        waitFor(() -> uploaded.size() == 1);
        System.out.println("upload completed over S3, message sent with file key " + request(r -> r.getChatMessage().getMessageType() == 8).getChatMessage().getFileKey());
        AmazonS3Client s3 = new AmazonS3Client(new BasicAWSCredentials("access", "secret"));
        s3.setRegion(Region.getRegion(AppConstants.awsRegion));
        // The object is written straight into the file bucket with the credentials startServers
        // set, so the first download has something to fetch.
        s3.putObject(AppConstants.fileBucket, "example-key", "an attachment stored in S3");
        download("s3-chat", "example-key");

        onPremise();
        System.out.println("sendDocumentFile on premise: " + sender.sendDocumentFile("+201", document.getPath(), false, "Ann", "", "", false));
        waitFor(() -> uploaded.size() == 2);
        // Destination +201 separates the second upload's message from the first one's.
        String key = request(r -> r.getChatMessage().getDestination().equals("+201")).getChatMessage().getFileKey();
        System.out.println("upload completed on premise: the file server holds " + fileServer.file(key).length + " bytes under " + key);
        download("op-chat", key);

        for (Request request : chatServer.received()) {
            System.out.println("chat server received:\n" + request);
        }
    }

    private void download(String chatId, String key) throws InterruptedException {
        // Writes a chat row carrying the key and a pdf name under chatId, so retryDownload has a
        // document to fetch for that chat.
        ChatDatabase.insertMessage(chatId, key, AppConstants.clock.now(), 3, 0, 0, "+300", "", 8, "", "", "application/pdf", chatId + ".pdf", 0, false, "", "", "", false);
        sender.retryDownload(chatId);
        // Finishes once the download has written its path into the row, within waitFor's 20-second
        // limit.
        waitFor(() -> !chat("chat_id", chatId, "download_file_path").isEmpty());
        String path = chat("chat_id", chatId, "download_file_path");
        System.out.println("downloaded " + key + " to " + path + " (" + new File(path).length() + " bytes)");
    }
}
