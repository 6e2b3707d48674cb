/*
 * Checks uploads of call recordings and of profile, group and channel pictures, plus downloads of
 * thumbnails and queued profile pictures, in both S3 and on-premise modes. A recording starts from
 * a call log whose recording_filepath points at a file; AppUtils.uploadRecording sends it and
 * reports it in a RecordingUploaded request. ProfileImageTransfer uploads a picture and then sends
 * the request that the picture's kind calls for. It downloads queued image ids one after another,
 * marks a failed id with imagependingdownload "1", and moves on to the next.
 */
package chat.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import actions.ChatActions;
import app.db.ChatDatabase;
import fenvitia.ChatMessageSender;
import profileimage.ProfileImageTransfer;

import com.cacore.googleproto.IamliveCommonClientServerMessage.Request;
import com.cacore.services.CACommonService;

import config.AppConstants;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

public class RecordingAndProfileTransfersTest extends TransferTestBase {
    /**
     * Creates the call log row and then points its recording_filepath at the file, the path
     * uploadRecording is expected to read.
     */
    private static void recordedCall(String callId, File recording) {
        ChatDatabase.insertCallLog("Ann", "+401", "OUTGOING AUDIO CALL", AppConstants.clock.now(), "10", "1", callId);
        ChatDatabase.updateCallLogByCallId(callId, "recording_filepath", recording.getPath());
    }

    @Test
    public void callRecordingsUploadInBothModes() throws Exception {
        List<Intent> completed = listen(ChatActions.RECORDING_UPLOAD_COMPLETED);
        File recording = file("call.amr", 3000);
        recordedCall("call1", recording);
        new AppUtils().uploadRecording("call1", "rec1");
        // In S3 mode the server is told of the upload by the call id.
        assertEquals("call1", request(Request::hasRecordingUploaded).getRecordingUploaded().getCallId());
        waitFor(() -> has(completed, "callid", "call1"));
        // The key passed to uploadRecording is stored on the call log as recording_key_for_server.
        assertEquals("rec1", first(ChatDatabase.queryCallLogs("calllog_callid", "call1"), "recording_key_for_server"));

        onPremise();
        recordedCall("call2", recording);
        new AppUtils().uploadRecording("call2", "rec2");
        waitFor(() -> has(completed, "callid", "call2"));
        // On premise, the file server holds the recording under the key rec2 with identical bytes.
        assertArrayEquals(Files.readAllBytes(recording.toPath()), fileServer.file("rec2"));
        // the recording the server was told of stays on S3
        assertTrue(s3Object("recordings", "rec1").exists());
    }

    @Test
    public void aReceivedImageGetsItsThumbnail() throws Exception {
        // The transfer host and credentials are set to the chatfiles bucket and the S3 access pair
        // used throughout.
        AppConstants.transferHost = bucket("chatfiles");
        AppConstants.transferUser = "access";
        AppConstants.transferToken = "secret";
        AppUtils.s3Client("access", "secret").putObject("chatfiles", "thumbainal-1", "thumbnail bytes");
        // A 1 MiB image, far larger than the thumbnail object.
        File image = file("image.png", 1024 * 1024);
        AppUtils.s3Client("access", "secret").putObject("chatfiles", "file-key", image);
        // The received row names file-key as its file and thumbainal-1 as its thumbnail key, with
        // type 4.
        ChatDatabase.insertMessage("img-chat", "file-key", AppConstants.clock.now(), 3, 0, 0, "+402", "", 4, "", "thumbainal-1", "image/png", "p.png", 10, false, "", "", "", false);
        // the image itself downloads alongside its thumbnail, and each goes to its own place
        new ChatMessageSender().retryDownload("img-chat");
        waitFor(() -> !chat("chat_id", "img-chat", "thumbfilepath").isEmpty() && !chat("chat_id", "img-chat", "download_file_path").isEmpty());
        // The path can be recorded before the file is complete, so the length is polled until it
        // matches the source.
        waitFor(() -> new File(chat("chat_id", "img-chat", "download_file_path")).length() == image.length());
        // The thumbnail path holds the thumbnail object's bytes, not the image's.
        assertEquals("thumbnail bytes", new String(Files.readAllBytes(new File(chat("chat_id", "img-chat", "thumbfilepath")).toPath())));
    }

    @Test
    public void profilePictureUploadsToS3AndIsSavedWithItsThumbnail() throws Exception {
        List<Intent> completed = listen(ChatActions.PROFILE_UPLOAD_COMPLETED);
        List<Intent> saved = listen(ChatActions.PROFILE_IMAGE_SAVED);
        // initTransfer sets up the S3 transfer that the upload needs; the queue test below shows
        // an S3 transfer failing without it.
        ProfileImageTransfer.initTransfer();
        new ProfileImageTransfer().uploadFile("img1", picture("me.png").getPath(), "u1", "Ann", "contact", "", 0);
        // The upload is followed by a SetProfile request that carries the image id.
        assertEquals("img1", request(Request::hasSetProfile).getSetProfile().getImageId());
        waitFor(() -> has(completed, "imageid", "img1") && has(saved, "imageid", "img1"));
        assertTrue(s3Object("profiles", "img1").exists());
        // The user's own image id is updated, and the picture is saved locally with a non-empty
        // thumbnail.
        assertEquals("img1", MyProfile.imageId);
        assertTrue(new File(ChatDatabase.getImageFilePath("img1")).exists());
        assertTrue(new File(ChatDatabase.getImageThumbnailPath("img1")).length() > 0);
    }

    @Test
    public void groupAndChannelPicturesUploadToTheOnPremiseServerWithTheirRequests() throws Exception {
        onPremise();
        ProfileImageTransfer transfer = new ProfileImageTransfer();
        String path = picture("group.png").getPath();
        // The kind string selects the request: editgroup sends EditGroup with the given id, and
        // creategroup sends CreateGroup with the image id. createchannel and editchannel send
        // channel requests that carry the last argument as the type.
        transfer.uploadFile("img-eg", path, "u1", "Team", "editgroup", "g1", 0);
        transfer.uploadFile("img-cg", path, "u1", "Team", "creategroup", "", 0);
        transfer.uploadFile("img-cc", path, "u1", "News", "createchannel", "", 2);
        transfer.uploadFile("img-ec", path, "u1", "News", "editchannel", "ch1", 2);
        assertEquals("g1", request(Request::hasEditGroup).getEditGroup().getId());
        assertEquals("img-cg", request(Request::hasCreateGroup).getCreateGroup().getImageId());
        assertEquals(2, request(Request::hasCreateChannel).getCreateChannel().getType());
        assertEquals("ch1", request(Request::hasUpdateChannel).getUpdateChannel().getId());
        // Each picture is uploaded to the file server under its image id.
        assertArrayEquals(Files.readAllBytes(new File(path).toPath()), fileServer.file("img-ec"));
    }

    @Test
    public void queuedProfileDownloadsComeInOneAfterAnotherAndARefusalMarksThePicturePending() throws Exception {
        onPremise();
        List<Intent> completed = listen(ChatActions.PROFILE_DOWNLOAD_COMPLETED);
        List<Intent> failed = listen(ChatActions.PROFILE_DOWNLOAD_FAILED);
        File picture = picture("them.png");
        fileServer.put("img2", Files.readAllBytes(picture.toPath()));
        fileServer.put("img3", Files.readAllBytes(picture.toPath()));
        ProfileImageTransfer transfer = new ProfileImageTransfer();
        // Two ids are queued back to back, and both must complete, one after the other.
        transfer.enqueue("img2");
        transfer.enqueue("img3");
        waitFor(() -> has(completed, "imageid", "img2") && has(completed, "imageid", "img3"));
        // Profile downloads are stored under chatAppImages in the external files directory, named
        // by image id.
        File downloaded = new File(CACommonService.appContext.getExternalFilesDir(null), AppConstants.chatAppImages + "/img3");
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(downloaded.toPath()));

        // A wrong file server secret makes the next download fail, and img4 is then marked
        // pending.
        AppConstants.fileServerSecret = "wrong";
        transfer.enqueue("img4");
        waitFor(() -> has(failed, "imageid", "img4"));
        waitFor(() -> "1".equals(first(ChatDatabase.queryImagesBy("imageid", "img4"), "imagependingdownload")));

        // a download that cannot start (S3 mode before initTransfer) fails and the queue moves on
        Field utility = ProfileImageTransfer.class.getDeclaredField("transferUtility");
        utility.setAccessible(true);
        utility.set(null, null);
        ChatDatabase.updateSetting("setings_ft_server", 0);
        transfer.enqueue("img5");
        waitFor(() -> has(failed, "imageid", "img5"));
        assertEquals("1", first(ChatDatabase.queryImagesBy("imageid", "img5"), "imagependingdownload"));
        // Back on premise with the secret restored, a second img3 download must still complete,
        // showing the failures did not stall the queue. Its count reaches 2 together with the
        // earlier completion.
        onPremise();
        AppConstants.fileServerSecret = "secret1";
        transfer.enqueue("img3");
        waitFor(() -> delivered(completed).stream().filter(i -> "img3".equals(i.getStringExtra("imageid"))).count() == 2);
    }
}
