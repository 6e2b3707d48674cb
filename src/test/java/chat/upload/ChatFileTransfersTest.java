/*
 * Drives ChatMessageSender's file sends and downloads end to end against the S3 store and the
 * on-premise file server that TransferTestBase provides. A send returns at once. The test then
 * waits for the chat request the sender emits, reads the chat row the send created, and waits for
 * the completion or failure broadcasts captured by listen. onPremise switches the mode so that
 * transfers go to fileServer instead of S3. A download starts from a message row inserted as
 * received, followed by retryDownload on its chat id.
 */
package chat.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import actions.ChatActions;
import app.db.ChatDatabase;
import fenvitia.ChatMessageSender;

import com.cacore.googleproto.IamliveCommonClientServerMessage.Request;
import com.cacore.services.CACommonService;

import config.AppConstants;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class ChatFileTransfersTest extends TransferTestBase {
    private final ChatMessageSender sender = new ChatMessageSender();

    /**
     * Waits for the first sent request whose chat message goes to this destination with this
     * message type, so each file's message can be found among several.
     */
    private Request fileMessage(String destination, int type) throws InterruptedException {
        return request(r -> r.getChatMessage().getDestination().equals(destination) && r.getChatMessage().getMessageType() == type);
    }

    @Test
    public void filesOfEveryTypeGoThroughS3AndTheirMessagesFollow() throws Exception {
        List<Intent> completed = listen(ChatActions.FILE_UPLOAD_COMPLETED);
        // Each send returns true once the file is queued. The uploads and their messages finish
        // later, so each one is found by type below rather than by order.
        assertTrue(sender.sendImageFile("+201", picture("a.png").getPath(), false, "Ann", "", "", false));
        assertTrue(sender.sendVideoFile("+201", file("b.mp4", 1000).getPath(), false, "Ann", "", "", false));
        assertTrue(sender.sendAudioFile("+201", file("c.mp3", 1000).getPath(), false, "Ann", "", "", false));
        assertTrue(sender.sendDocumentFile("+201", file("d.pdf", 1000).getPath(), false, "Ann", "", "", false));
        assertTrue(sender.sendFile("+202", file("e.txt", 10).getPath(), false, false, false, false));
        // There is one message type per send above; 4 is the image message, as the thumbnail check
        // below uses.
        for (int type : new int[]{4, 5, 7, 8}) {
            Request message = fileMessage("+201", type);
            assertNotNull("type " + type, message);
            String chatId = message.getChatMessage().getChatId();
            // The chat row's message column holds the uploaded file key, the same key that went in
            // the request.
            assertEquals(message.getChatMessage().getFileKey(), chat("chat_id", chatId, "message"));
            // The captured completions are polled until this chat's completion arrives.
            waitFor(() -> has(completed, "chatid", chatId));
        }
        // The plain sendFile to +202 goes out as type 8, like the document.
        assertNotNull(fileMessage("+202", 8));
        // the image also got a thumbnail, whose key went with its message
        Request image = fileMessage("+201", 4);
        assertTrue(image.getChatMessage().getThumbnailUrl().startsWith("thumbainal"));
        waitFor(() -> !chat("chat_id", image.getChatMessage().getChatId(), "thumbfilepath").isEmpty());
        // the uploaded objects are deleted from S3 once their messages are sent
        waitFor(() -> !s3Object("chatfiles", image.getChatMessage().getFileKey()).exists());
        // A path that does not exist makes the send return false at once.
        assertFalse(sender.sendImageFile("+201", "/no/such/file.png", false, "", "", "", false));
    }

    @Test
    public void filesGoToTheOnPremiseServer() throws Exception {
        onPremise();
        List<Intent> completed = listen(ChatActions.FILE_UPLOAD_COMPLETED);
        File document = file("d.pdf", 70000);
        assertTrue(sender.sendDocumentFile("+203", document.getPath(), false, "Ann", "", "", false));
        String chatId = fileMessage("+203", 8).getChatMessage().getChatId();
        waitFor(() -> has(completed, "chatid", chatId));
        // The server keeps the file under the key stored in the chat's message column, and its
        // bytes must equal the source's.
        assertArrayEquals(Files.readAllBytes(document.toPath()), fileServer.file(chat("chat_id", chatId, "message")));
        // A finished upload leaves its progress at 100.
        assertEquals("100", chat("chat_id", chatId, "transfer_percentage"));
    }

    @Test
    public void aRefusedUploadIsReportedAsFailed() throws Exception {
        onPremise();
        // A wrong API secret makes the file server refuse the upload.
        AppConstants.apiSecret = "wrong";
        List<Intent> failed = listen(ChatActions.FILE_UPLOAD_FAILED);
        assertTrue(sender.sendDocumentFile("+204", file("d.pdf", 100).getPath(), false, "Ann", "", "", false));
        String chatId = chat("destination_number", "+204", "chat_id");
        waitFor(() -> has(failed, "chatid", chatId));
        // After the failure, the transfer id column is back at "0".
        assertEquals("0", chat("chat_id", chatId, "chatfiletransferid"));
    }

    /**
     * Inserts a chat row as a message received from +205, whose message column is the file key,
     * with the given file name and type. It returns the chat id for retryDownload.
     */
    private String received(String chatId, String key, String fileName, int type) {
        ChatDatabase.insertMessage(chatId, key, AppConstants.clock.now(), 3, 0, 0, "+205", "", type, "", "", "image/png", fileName, 10, false, "", "", "", false);
        return chatId;
    }

    @Test
    public void receivedAttachmentsDownloadIntoTheirFolderOnly() throws Exception {
        byte[] content = {1, 2, 3, 4, 5};
        // Bytes 1 to 5 are all below 128, so the ISO-8859-1 string stores exactly these five
        // bytes.
        AppUtils.s3Client("access", "secret").putObject("chatfiles", "key-s3", new String(content, "ISO-8859-1"));
        sender.retryDownload(received("r1", "key-s3", "pic.png", 4));
        waitFor(() -> !chat("chat_id", "r1", "download_file_path").isEmpty());
        File downloaded = new File(chat("chat_id", "r1", "download_file_path"));
        // An image download lands in AppConstants.imageFolder under the external files directory
        // and keeps the sender's file name.
        assertEquals(new File(CACommonService.appContext.getExternalFilesDir(null), AppConstants.imageFolder + "/pic.png"), downloaded);
        assertArrayEquals(content, Files.readAllBytes(downloaded.toPath()));

        onPremise();
        fileServer.put("key-op", content);
        sender.retryDownload(received("r2", "key-op", "pic.png", 4));
        waitFor(() -> !chat("chat_id", "r2", "download_file_path").isEmpty());
        // the name was taken, so the new file gets a time prefix
        assertNotEquals(downloaded.getPath(), chat("chat_id", "r2", "download_file_path"));
        assertArrayEquals(content, Files.readAllBytes(new File(chat("chat_id", "r2", "download_file_path")).toPath()));

        // A name with parent steps must not be written anywhere: no download path is set and no
        // file appears outside the folder.
        sender.retryDownload(received("r3", "key-op", "../../evil.png", 4));
        // There is no event to wait for when nothing should happen, so the check runs after a
        // fixed pause.
        Thread.sleep(300);
        assertEquals("", chat("chat_id", "r3", "download_file_path"));
        assertFalse(new File(CACommonService.appContext.getExternalFilesDir(null), "../evil.png").exists());

        // the first audio goes into a folder not made yet; refused for a wrong secret, it resumes once mended
        AppConstants.apiSecret = "wrong";
        sender.retryDownload(received("r4", "key-op", "voice note.mp3", 7));
        // The refused download is over once its client has left transferClients. The secret is
        // restored only after that, so the first attempt still fails.
        waitFor(() -> !AppConstants.transferClients.containsKey("r4"));
        AppConstants.apiSecret = "secret1";
        assertTrue(sender.resumeTransfer("r4"));
        waitFor(() -> !chat("chat_id", "r4", "download_file_path").isEmpty());
        assertArrayEquals(content, Files.readAllBytes(new File(chat("chat_id", "r4", "download_file_path")).toPath()));
    }
}
