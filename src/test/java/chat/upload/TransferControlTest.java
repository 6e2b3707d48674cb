/*
 * Pauses, resumes and cancels uploads and downloads through ChatMessageSender, both on premise and
 * against S3. Outcomes are read from ACTION_TRANSFER_STATE broadcasts, whose state extra is a
 * TransferState2 ordinal and whose RESULT or RESULTCODE extras report the result. The shared maps
 * AppConstants.transferClients and stoppedTransfers are checked as well. On premise,
 * fileServer.holdUploads keeps a request open so there is a running call to stop. On S3, the SDK's
 * own stored state of a transfer is read back through a TransferUtility.
 */
package chat.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import actions.ChatActions;
import app.db.ChatDatabase;
import chatstate.TransferState2;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.cacore.services.CACommonService;
import fenvitia.ChatMessageSender;

import config.AppConstants;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class TransferControlTest extends TransferTestBase {
    private final ChatMessageSender sender = new ChatMessageSender();

    /**
     * Waits for a state broadcast for this chat whose state extra equals the ordinal, then returns
     * the first such intent. The default of -1 never matches an ordinal.
     */
    private static Intent state(List<Intent> states, String chatId, TransferState2 state) throws InterruptedException {
        waitFor(() -> states.stream().anyMatch(i -> chatId.equals(i.getStringExtra("chatid")) && i.getIntExtra("state", -1) == state.ordinal()));
        return states.stream().filter(i -> chatId.equals(i.getStringExtra("chatid")) && i.getIntExtra("state", -1) == state.ordinal()).findFirst().get();
    }

    /** The state of the S3 download of the key, as the SDK keeps it. */
    private static TransferState downloadState(String key) {
        // Built on the app context, it lists every download the SDK has on record, not only its
        // own; the result is null when no download has the key.
        TransferUtility transfers = TransferUtility.builder().context(CACommonService.appContext).s3Client(AppUtils.s3Client("access", "secret")).build();
        return transfers.getTransfersWithType(TransferType.DOWNLOAD).stream().filter(t -> t.getKey().equals(key)).map(TransferObserver::getState).findFirst().orElse(null);
    }

    private String startUpload(String destination, File file) throws InterruptedException {
        assertTrue(sender.sendDocumentFile(destination, file.getPath(), false, "Ann", "", "", false));
        String chatId = chat("destination_number", destination, "chat_id");
        // chatfiletransferid leaves "0" once the transfer is registered, so pause and cancel have
        // something to act on.
        waitFor(() -> !"0".equals(chat("chat_id", chatId, "chatfiletransferid")));
        return chatId;
    }

    @Test
    public void onPremiseUploadIsPausedResumedAndCancelled() throws Exception {
        onPremise();
        List<Intent> states = listen(ChatActions.ACTION_TRANSFER_STATE);
        List<Intent> completed = listen(ChatActions.FILE_UPLOAD_COMPLETED);
        File document = file("big.pdf", 50000);
        // Held uploads stay open on the server, so the transfer is still mid-call when it is
        // paused.
        fileServer.holdUploads();
        String chatId = startUpload("+301", document);
        // transferClients holds the OkHttp client for each chat, and its dispatcher shows whether
        // the call is actually running.
        waitFor(() -> AppConstants.transferClients.containsKey(chatId) && AppConstants.transferClients.get(chatId).dispatcher().runningCallsCount() > 0);
        assertTrue(sender.pauseTransfer(chatId));
        // Pausing a running on-premise upload reports RESULTCODE 1 and records the chat in
        // stoppedTransfers.
        assertEquals(1, state(states, chatId, TransferState2.PAUSE).getIntExtra("RESULTCODE", 0));
        assertTrue(AppConstants.stoppedTransfers.containsKey(chatId));

        // Released before resuming so that the resumed upload can complete.
        fileServer.releaseUploads();
        assertTrue(sender.resumeTransfer(chatId));
        waitFor(() -> has(completed, "chatid", chatId));
        // A completed resume removes the chat from stoppedTransfers.
        assertFalse(AppConstants.stoppedTransfers.containsKey(chatId));
        assertArrayEquals(Files.readAllBytes(document.toPath()), fileServer.file(chat("chat_id", chatId, "message")));

        fileServer.holdUploads();
        String second = startUpload("+302", document);
        waitFor(() -> AppConstants.transferClients.containsKey(second) && AppConstants.transferClients.get(second).dispatcher().runningCallsCount() > 0);
        assertTrue(sender.cancelTransfer(second));
        // Cancelling reports RESULT "success".
        assertEquals("success", state(states, second, TransferState2.CANCEL).getStringExtra("RESULT"));
        fileServer.releaseUploads();
        // the cancelled call has ended; pausing while it ends races pauseTransfer's client lookup
        waitFor(() -> !AppConstants.transferClients.containsKey(second));
        // nothing is running any more for a stopped chat, so pausing it fails
        assertFalse(sender.pauseTransfer(second));
        // The failed pause reports RESULTCODE 4.
        assertEquals(4, state(states, second, TransferState2.PAUSE).getIntExtra("RESULTCODE", 0));
    }

    @Test
    public void s3UploadIsPausedResumedAndCancelled() throws Exception {
        List<Intent> states = listen(ChatActions.ACTION_TRANSFER_STATE);
        List<Intent> completed = listen(ChatActions.FILE_UPLOAD_COMPLETED);
        // At 12 MiB, the S3 upload is still running when the pause arrives.
        File document = file("big.bin", 12 * 1024 * 1024);
        String chatId = startUpload("+303", document);
        assertTrue(sender.pauseTransfer(chatId));
        assertEquals("success", state(states, chatId, TransferState2.PAUSE).getStringExtra("RESULT"));
        // A part that the pause interrupted is retried by the SDK within 3 s (2 s backoff plus up
        // to 1 s jitter); resuming after that keeps the resumed parts from racing it, which
        // S3Proxy's file store, unlike S3, answers with a failed multipart completion.
        long pausedUntil = System.currentTimeMillis() + 5000;
        waitFor(() -> System.currentTimeMillis() > pausedUntil);
        assertTrue(sender.resumeTransfer(chatId));
        // Resuming reports RESULTCODE 1.
        assertEquals(1, state(states, chatId, TransferState2.RESUME).getIntExtra("RESULTCODE", 0));
        // Waits for the chat message that the finished upload sends.
        request(r -> r.getChatMessage().getChatId().equals(chatId));
        // the resumed upload reports its completion once
        assertEquals(1, delivered(completed).stream().filter(i -> chatId.equals(i.getStringExtra("chatid"))).count());

        // a received file, paused and resumed, completes once: no second completion takes it for a thumbnail.
        // It is large enough that the pause lands while S3Proxy is still sending it.
        File received = file("bigger.bin", 48 * 1024 * 1024);
        AppUtils.s3Client("access", "secret").putObject("chatfiles", "big-in", received);
        // A row for an incoming type 8 file whose key is big-in, with its real size.
        ChatDatabase.insertMessage("in1", "big-in", AppConstants.clock.now(), 3, 0, 0, "+305", "", 8, "", "", "application/pdf", "big.pdf", received.length(), false, "", "", "", false);
        sender.retryDownload("in1");
        // The pause is issued only while the SDK has the download IN_PROGRESS, and the resume only
        // once it is PAUSED, so each call meets the state it acts on.
        waitFor(() -> downloadState("big-in") == TransferState.IN_PROGRESS);
        assertTrue(sender.pauseTransfer("in1"));
        waitFor(() -> downloadState("big-in") == TransferState.PAUSED);
        assertTrue(sender.resumeTransfer("in1"));
        waitFor(() -> !chat("chat_id", "in1", "download_file_path").isEmpty());
        // The finished file has the full length of the source.
        assertEquals(received.length(), new File(chat("chat_id", "in1", "download_file_path")).length());
        assertEquals("", chat("chat_id", "in1", "thumbfilepath"));

        String second = startUpload("+304", document);
        assertTrue(sender.cancelTransfer(second));
        // An S3 cancel reports RESULTCODE 1 and resets chatfiletransferid to "0".
        assertEquals(1, state(states, second, TransferState2.CANCEL).getIntExtra("RESULTCODE", 0));
        assertEquals("0", chat("chat_id", second, "chatfiletransferid"));
        // An unknown chat id has no transfer, so pausing it returns false.
        assertFalse(sender.pauseTransfer("no-such-chat"));
    }
}
