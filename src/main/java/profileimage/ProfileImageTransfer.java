/*
 * Downloads profile images one at a time from a queue and uploads them on separate threads. Each
 * transfer goes through the S3 TransferUtility when the setting "setings_ft_server" is 0, and
 * through an OkHttp file server otherwise. A download flows enqueue → processNext → startDownload
 * → ProfileDownloadTask. Its S3 listener or HTTP callback then either calls saveProfilePicture,
 * which later calls processNext, or marks the image pending and calls processNext itself. The
 * static pendingQueue and isBusy are shared by all instances, and initTransfer must run before any
 * S3 transfer because it fills s3Client, transferUtility and bucketName. Progress and results
 * reach the UI as LocalBroadcastManager intents that carry the image id, the file path, a profile
 * type and a transfer percentage.
 */
package profileimage;

import android.content.Intent;
import android.graphics.Bitmap;

import actions.ChatActions;

import chat.upload.AppUtils;
import chat.upload.MyProfile;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.cacore.googleproto.Encoder;
import com.cacore.services.CACommonService;

import app.db.ChatDatabase;

import config.AppConstants;
import common.FileUtils;

import app.transfer.DownloadWriter;
import app.transfer.FileRequestBody;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ProfileImageTransfer {

    /**
     * Shared by every upload and download and passed to AppUtils.onProfileUploaded after each
     * successful upload; it stays null until initTransfer runs.
     */
    static AmazonS3 s3Client ;
    /**
     * Built in initTransfer around s3Client; the S3 branches of ProfileUploadTask and
     * ProfileDownloadTask call upload and download on it.
     */
    static TransferUtility transferUtility ;
    /**
     * Holds the empty string until initTransfer copies the configured bucket name in, so S3
     * transfers started earlier have no bucket to address.
     */
    static String bucketName = "" ;
    /**
     * FIFO of image ids waiting to download. Its monitor guards the add in enqueue and the
     * check-and-remove in processNext, so both work on one consistent list.
     */
    static LinkedList<String> pendingQueue = new LinkedList<>();
    /**
     * Set by processNext when it hands an id to startDownload, and cleared by the download end
     * paths. Uploads never set it, so they run alongside a download.
     */
    static boolean isBusy=false;

    /**
     * Starts the next download only when the queue has an id, no download is marked busy and
     * AppConstants.isQueuePaused is false; otherwise it leaves the queue as it is for a later
     * call. For example, with queue [a, b] and isBusy false, it removes a, sets isBusy and starts
     * a; a second call while a runs finds isBusy true and does nothing, so b waits until a's end
     * path calls back in.
     */
    final void processNext(){

        synchronized (pendingQueue) {
            // The three checks and the isBusy assignment sit in one synchronized block, so two
            // threads calling at the same moment cannot both see isBusy false and each start a
            // download.
            if (pendingQueue.isEmpty()==false && !isBusy && !AppConstants.isQueuePaused) {
                isBusy = true;
                //get first element and remove
                // The head is removed before it is handed to the worker thread, so a worker that
                // finishes at once cannot find the same id still at the head.
                String imageId = pendingQueue.removeFirst();
                // startDownload only spawns a thread for a non-empty id, so the lock is held just
                // long enough to start it. For an empty id it calls processNext again on this
                // thread, which re-enters the same monitor, as Java monitors allow.
                startDownload(imageId);
            } else {
                // Reached when the queue is empty, a download is in flight or the queue is paused;
                // the message is the same in all three cases.
                AppConstants.logger.info("yes in queee");
            }
        }

    }

    public static void logMessage(String message) {

    }

    /**
     * Single helper the transfer paths use, writing each message at info level to
     * AppConstants.logger.
     */
    private static void log(String message) {
        AppConstants.logger.info(message);
    }

    /**
     * Resolves the folder under the app's external files directory and then name under that
     * folder, both canonically, so "..", "." and symbolic links are followed before comparing. It
     * returns true only when the target lies strictly below the folder. For example, "abc"
     * resolves to base/abc and passes; "../x" resolves beside the folder and fails; an empty name
     * resolves to the folder itself and fails.
     */
    private static boolean isInsideFolder(String folder, String name) {
        try {
            File base = new File(CACommonService.appContext.getExternalFilesDir(null), folder).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            // The appended separator stops a sibling folder whose name merely starts with the same
            // characters, such as base + "2", from passing the prefix test.
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException ex) {
            // A path that cannot be resolved counts as outside, so every caller rejects the id.
            return false;
        }
    }

    /**
     * Must run before any S3 upload or download, because it builds the static client, the transfer
     * utility and the bucket name those paths use. Calling it again replaces the statics for
     * transfers started afterwards.
     */
    public static void initTransfer(){
        BasicAWSCredentials awsCredentials = new BasicAWSCredentials(AppConstants.awsAccessKey, AppConstants.awsSecretKey);
        bucketName = AppConstants.s3BucketName ;

        ClientConfiguration clientConfiguration = new ClientConfiguration();
        // A socket timeout of 0 is treated by the AWS client configuration as no timeout, so a
        // slow S3 transfer is not cut off by the socket.
        clientConfiguration.setSocketTimeout(0);
        s3Client = new AmazonS3Client(awsCredentials,clientConfiguration) ;

        // The region comes from configuration and is set on the client before the TransferUtility
        // is built around it.
        Region region= Region.getRegion(AppConstants.s3Region);
        s3Client.setRegion(region);
        AppConstants.logger.info("region:"+region);

        transferUtility = TransferUtility.builder()
                .context(CACommonService.appContext)
                .s3Client(s3Client)
                .build();

        // Creates the network-loss handler instance that TransferUtility uses to pause and resume
        // transfers when connectivity changes.
        TransferNetworkLossHandler.getInstance(CACommonService.appContext);

    }



    /**
     * Runs on the thread that called processNext, still inside the queue lock, so the real
     * download work is handed to a new thread and this method returns at once.
     */
    private void startDownload(String imageId) {

        if (imageId.equals("")==false) {
            Thread thread = new Thread(new ProfileDownloadTask(imageId));
            thread.start();
        }else{
            // An empty id cannot be downloaded, so it moves straight on to the next queued id.
            processNext();
        }
    }

    /**
     * Each call gets its own thread with no queue or busy flag, so several uploads can run at
     * once. Note that the constructor takes filepath before imageId, the reverse of this method's
     * parameter order.
     */
    public void uploadFile(String imageId, String filepath, String userId, String userName, String profileType, String groupId, int channelType) {

        Thread thread = new Thread(new ProfileUploadTask(filepath, imageId, profileType, userId, userName, groupId, channelType));
        thread.start();
    }

    /**
     * Saves a transferred picture on a new thread. This happens only when the setting
     * "setings_profile_save_in_sdcard" is 1 and the id stays inside both the images and thumbnail
     * folders. For uploads it copies the source into the images folder; then it writes a JPEG
     * thumbnail, records both paths with ChatDatabase.saveImage and broadcasts
     * PROFILE_IMAGE_SAVED. For downloads it then frees the queue and starts the next one.
     */
    public void saveProfilePicture(String imageId, String filepath, boolean isUpload) {

        Thread ProfileSaveThread = new Thread(new Runnable() {

            @Override
            public void run() {

                try {

                    AppConstants.logger.info("filepath here:"+filepath);

                    //we have to store the image file in sd card in chatapp directory
                    //and store the image files with the fileid
                    if (ChatDatabase.getSettingInt("setings_profile_save_in_sdcard")==1) {

                        AppConstants.logger.info("using sdcard to save profile pics");


                        // The main stored location, images/<imageId> under the external files
                        // directory. ProfileDownloadTask writes to the same path, so a downloaded
                        // file is already here.
                        final String filename = String.valueOf(CACommonService.appContext.getExternalFilesDir(null)) + File.separator + AppConstants.chatAppImages + File.separator + imageId;


                        // A null path, or an id that would resolve outside either folder, skips
                        // the copy, the thumbnail, the database record and the broadcast. Both
                        // folders are checked because the same id names a file in each.
                        if (filepath != null && isInsideFolder(AppConstants.chatAppImages, imageId) && isInsideFolder(AppConstants.chatAppImagesThumb, imageId)) {

                            File srcfile = new File(filepath);
                            // A source file that does not exist also skips all saving; control
                            // still falls through to the queue release below.
                            if (srcfile.exists()) {

                                if (isUpload == true) {

                                    // Makes sure the images folder exists before the copy writes
                                    // into it.
                                    AppUtils.createDirectory(AppConstants.chatAppImages);

                                    //file transfer , copy to our app directory
                                    File destfile = new File(filename);
                                    FileUtils.copyFile(srcfile, destfile);


                                }

                                // Mirrors filename in the thumbnail folder under the same id, so
                                // one id locates both the full image and its thumbnail.
                                final String thumbfilename = String.valueOf(CACommonService.appContext.getExternalFilesDir(null)) + File.separator + AppConstants.chatAppImagesThumb + File.separator + imageId;
                                AppUtils.createDirectory(AppConstants.chatAppImagesThumb);

                                try {

                                    // The size of the source is logged before the thumbnail is
                                    // made; together with the thumbnail size logged below it shows
                                    // how much smaller the stored thumbnail is.
                                    AppConstants.logger.info("profile actual size:" + new File(filepath).length());

                                    // The thumbnail is decoded from the source path, not from the
                                    // copy, so uploads and downloads take the same route here.
                                    Bitmap thumb = ChatDatabase.decodeThumbnail(filepath, 96, 96);


                                    // Try-with-resources closes and flushes the stream even if
                                    // compress throws. Quality 100 is the highest JPEG quality
                                    // setting.
                                    try (OutputStream fOut = new BufferedOutputStream(new FileOutputStream(thumbfilename))) {
                                        thumb.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                                    }


                                    AppConstants.logger.info("profile thumb size:" + new File(thumbfilename).length());


                                } catch (Exception ex) {

                                    // A failure while making the thumbnail is only printed. The
                                    // database record and the broadcast below still happen, and
                                    // the thumbnail file may then be empty or absent.
                                    ex.printStackTrace();

                                }


                                // Uploads record the copy in the app images folder as the stored
                                // path. Downloads record the path passed in, which
                                // ProfileDownloadTask sets to that same images/<imageId> location.
                                // Both pass an empty byte array, so the image is kept by path, not
                                // as bytes.
                                if (isUpload == true) {
                                    ChatDatabase.saveImage(imageId, new byte[0], true, filename, thumbfilename);
                                } else {

                                    ChatDatabase.saveImage(imageId, new byte[0], true, filepath, thumbfilename);

                                }

                                //we have to notify the ui also
                                //send broadcast
                                Intent intent = new Intent(ChatActions.PROFILE_IMAGE_SAVED);
                                // Receivers use the "imageid" extra to tell which picture was
                                // saved.
                                intent.putExtra("imageid", imageId);

                                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);


                            }
                        }


                    }else{

                        //we should use db to save profile pics
                        AppConstants.logger.info("Error... should use db to save profile pics");

                    }

                    // Reached after the save attempt whether or not a file was written, so a
                    // missing source file, a rejected id or the setting being off still releases
                    // the queue. Uploads also finish through saveProfilePicture but hold no place
                    // in the queue, so they leave isBusy to the download in flight. An exception
                    // earlier in this block goes to the catch below and skips both lines.
                    if (isUpload == false) {
                        isBusy=false;
                    }
                    processNext();

                }catch (Exception ex){
                    AppUtils.logException(ex);
                }

            }
        });
        // The thread starts and the caller returns at once, so the completion broadcasts the
        // listeners send right after this call can arrive before PROFILE_IMAGE_SAVED.
        ProfileSaveThread.start();


    }

    //add to queue and process next
    public void enqueue(String imageId) {

        // Empty ids are dropped without a broadcast. Ids are not checked for duplicates, so an id
        // enqueued twice is downloaded twice.
        if (imageId.equals("")==false) {
            synchronized (pendingQueue) {
                pendingQueue.add(imageId);
            }
            // Called outside the synchronized block; processNext takes the same lock again to
            // check and remove the head.
            processNext();
        }
    }

    /**
     * Uploads one picture on its own thread and then sends the server request matching profileType
     * through ProfileRequestSender. The types are contact, editgroup, creategroup, createchannel
     * and editchannel. The file goes to S3 through UploadTransferListener or to the file server
     * inside run. On success it saves the picture and broadcasts PROFILE_UPLOAD_COMPLETED. On
     * failure it still sends the same request and broadcasts PROFILE_UPLOAD_FAILED.
     */
    class ProfileUploadTask implements Runnable {

        final String filePath;
        final String imageId;
        final String profileType;
        final String userId;
        final String userName;
        final String groupId;
        final int channelType ;

        /**
         * All fields are final, so the listener classes nested below read a fixed snapshot of the
         * request for the whole transfer.
         */
        ProfileUploadTask(String filepath, String imageid, String profiletype, String userid, String username, String groupid, int channelType) {
            this.filePath = filepath;
            this.imageId = imageid;

            this.profileType = profiletype;
            this.userId = userid;
            this.userName = username;
            this.groupId = groupid;
            this.channelType = channelType ;

        }

        @Override
        public void run() {

            try {

                // An empty path ends the task with no transfer, no server request and no
                // broadcast.
                if (filePath.equals("") == false) {

                    AppConstants.logger.info("file length:" + new File(filePath).length());

                    // The value 0 selects S3; any other value selects the file server.
                    if (ChatDatabase.getSettingInt("setings_ft_server")==0){

                        // The S3 object key is the image id, which is the same key
                        // ProfileDownloadTask later asks for.
                        TransferObserver uploadObserver = transferUtility.upload(bucketName, imageId, new File(filePath));

                        AppConstants.logger.info("uploadobserver:" + uploadObserver);

                        // The listener keeps the observer so it can detach itself once the
                        // transfer completes or fails.
                        uploadObserver.setTransferListener(new UploadTransferListener(uploadObserver));

                    }else {

                        try {
                            // This first multipart body is built only to read a boundary string
                            // for the content type handed to FileRequestBody.
                            MultipartBody requestBody = new MultipartBody.Builder()
                                    .addFormDataPart("attachment", imageId, new FileRequestBody())
                                    .build();
                            String boundary = requestBody.boundary();
                            String contentType = "multipart/form-data; boundary=" + boundary;


                            // FileRequestBody streams the file and reports percentages to
                            // UploadProgressListener, which turns them into
                            // PROFILE_UPLOAD_PROGRESS broadcasts.
                            RequestBody fileBody = new FileRequestBody(new File(filePath), contentType, new UploadProgressListener());

                            OkHttpClient client = new OkHttpClient().newBuilder().build();

                            // The image id is sent as the part's filename, which is how the server
                            // learns the name of the stored file.
                            String fileNamePart = "form-data;name=\"attachment\";filename=\"" + imageId + "\"";

                            // Upload endpoint, with the image id as filekey and the configured
                            // server credentials as query parameters.
                            String tempuploadurl = AppConstants.fileServerUrl + "upload?filekey="+imageId+"&key="+AppConstants.fileServerKey+"&secrete="+AppConstants.fileServerSecret ;

                            MultipartBody multipartBody = new MultipartBody.Builder()
                                    .setType(MultipartBody.FORM)
                                    .addPart(Headers.of("Content-Disposition", fileNamePart), fileBody)
                                    .build();

                            // Tagging the request with the image id lets the call be identified by
                            // that id within OkHttp.
                            Request request = new Request.Builder()
                                    .url(tempuploadurl)
                                    .tag(imageId)
                                    .method("POST", multipartBody)
                                    .build();

                            // execute blocks this worker thread until the server answers; a
                            // network failure throws and is handled by the catch below.
                            Response response = client.newCall(request).execute();
                            log("OnPremise Status upload file completed with isSuccessful:" + response.isSuccessful());

                            boolean isSuccess = response.isSuccessful();
                            // Only the status is needed, so the response is closed at once and its
                            // connection released.
                            response.close();

                            if (isSuccess==true){

                                log("Status upload completed with id:" + imageId);
                                log("setProfile filepath test2");

                                // The upload passes isUpload true, so the save copies the file
                                // into the app folder and leaves isBusy alone.
                                saveProfilePicture(imageId, new File(filePath).getAbsolutePath(), true);

                                // Only the contact branch also updates the static MyProfile fields
                                // before sending setProfileReq.
                                if (profileType.equals("contact")) {
                                    MyProfile.userId=userId;
                                    MyProfile.userName=userName;
                                    MyProfile.imageId=imageId;
                                    ProfileRequestSender s = new ProfileRequestSender();
                                    ByteArrayOutputStream o = new Encoder().setProfileReq(userId, userName, imageId);
                                    s.send(o);
                                }else if (profileType.equals("editgroup")) {

                                    // The edit requests need a target group or channel id; with an
                                    // empty groupId nothing is sent, but the success broadcast
                                    // still goes out.
                                    if (groupId.equals("") == false) {
                                        ProfileRequestSender s = new ProfileRequestSender();
                                        ByteArrayOutputStream o = new Encoder().sendEditGroupRequest(groupId, userId, userName, imageId);
                                        s.send(o);

                                    }
                                }else if (profileType.equals("creategroup")){

                                    ProfileRequestSender s = new ProfileRequestSender();
                                    ByteArrayOutputStream o = new Encoder().createGroupReq(userId, userName,  imageId, 0);
                                    s.send(o);

                                }else if (profileType.equals("createchannel")) {
                                    ProfileRequestSender s = new ProfileRequestSender();
                                    // The integer channel type is converted by
                                    // AppUtils.toChannelType before encoding; the same conversion
                                    // is used on every channel path in this class.
                                    ByteArrayOutputStream o = new Encoder().createUserChannelReq(userId, userName, imageId, AppUtils.toChannelType(channelType), "") ;
                                    s.send(o);

                                }else if (profileType.equals("editchannel")) {

                                    if (groupId.equals("") == false) {
                                        ProfileRequestSender s = new ProfileRequestSender();
                                        ByteArrayOutputStream o = new Encoder().updateChannelInfoReq(groupId, userName, imageId, AppUtils.toChannelType(channelType), "");
                                        s.send(o);
                                    }
                                }

                                log("Upload profile success");

                                // Maps any profileType outside the five known values to "unknown",
                                // so receivers only ever see one of six strings in the
                                // "profiletype" extra. This mapping is repeated in each broadcast
                                // below.
                                String profiletype ="unknown" ;
                                if (profileType.equals("contact")){
                                    profiletype ="contact" ;
                                }else if (profileType.equals("editgroup")){
                                    profiletype ="editgroup" ;
                                }else if (profileType.equals("creategroup")){
                                    profiletype ="creategroup" ;
                                }else if (profileType.equals("createchannel")){
                                    profiletype ="createchannel" ;
                                }else if (profileType.equals("editchannel")){
                                    profiletype ="editchannel" ;
                                }

                                Intent intent = new Intent(ChatActions.PROFILE_UPLOAD_COMPLETED);
                                intent.putExtra("profiletype", profiletype);
                                intent.putExtra("imageid", imageId);
                                intent.putExtra("filepath", filePath);
                                intent.putExtra("transferpercentage", 100);

                                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);

                                // Called on the file-server path too, passing the S3 client and
                                // bucket set up by initTransfer.
                                AppUtils.onProfileUploaded(s3Client, bucketName, imageId);

                            }else{

                                // A non-success status takes this branch. It sends the same
                                // request as the success branch but saves no picture, leaves
                                // MyProfile unchanged and broadcasts failure with 0 percent.
                                log("Status upload completed with error id:" + imageId);
                                if (profileType.equals("contact")){
                                    ProfileRequestSender s = new ProfileRequestSender();
                                    ByteArrayOutputStream o = new Encoder().setProfileReq(userId, userName, imageId);
                                    s.send(o);
                                }else if (profileType.equals("editgroup")){

                                    if (groupId.equals("")==false) {
                                        ProfileRequestSender s = new ProfileRequestSender();
                                        ByteArrayOutputStream o = new Encoder().sendEditGroupRequest(groupId, userId, userName, imageId);
                                        s.send(o);
                                    }
                                }else if (profileType.equals("creategroup")) {

                                    ProfileRequestSender s = new ProfileRequestSender();
                                    ByteArrayOutputStream o = new Encoder().createGroupReq(userId, userName,  imageId, 0);
                                    s.send(o);

                                }else if (profileType.equals("createchannel")) {

                                    ProfileRequestSender s = new ProfileRequestSender();
                                    ByteArrayOutputStream o = new Encoder().createUserChannelReq(userId, userName,  imageId, AppUtils.toChannelType(channelType), "");
                                    s.send(o);

                                }else if (profileType.equals("editchannel")){
                                    if (groupId.equals("")==false) {
                                        ProfileRequestSender s = new ProfileRequestSender();
                                        ByteArrayOutputStream o = new Encoder().updateChannelInfoReq(groupId, userName, imageId, AppUtils.toChannelType(channelType), "");
                                        s.send(o);
                                    }
                                }

                                // Wrapped so that an error while broadcasting cannot escape into
                                // the outer catch.
                                try {

                                    log("Upload profile failed");

                                    String profiletype ="unknown" ;
                                    if (profileType.equals("contact")){
                                        profiletype ="contact" ;
                                    }else if (profileType.equals("editgroup")){
                                        profiletype ="editgroup" ;
                                    }else if (profileType.equals("creategroup")){
                                        profiletype ="creategroup" ;
                                    }else if (profileType.equals("createchannel")){
                                        profiletype ="createchannel" ;
                                    }else if (profileType.equals("editchannel")){
                                        profiletype ="editchannel" ;
                                    }

                                    Intent intent = new Intent(ChatActions.PROFILE_UPLOAD_FAILED);
                                    intent.putExtra("profiletype", profiletype);
                                    intent.putExtra("imageid", imageId);
                                    intent.putExtra("filepath", filePath);
                                    intent.putExtra("transferpercentage", 0);

                                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        }catch (Exception ex){

                            // Any exception while building or executing the request, including a
                            // network error, ends here and produces the same request and failure
                            // broadcast as a non-success status.
                            log("Status upload completed with error id:" + imageId);
                            if (profileType.equals("contact")){
                                ProfileRequestSender s = new ProfileRequestSender();
                                ByteArrayOutputStream o = new Encoder().setProfileReq(userId, userName, imageId);
                                s.send(o);
                            }else if (profileType.equals("editgroup")){

                                if (groupId.equals("")==false) {
                                    ProfileRequestSender s = new ProfileRequestSender();
                                    ByteArrayOutputStream o = new Encoder().sendEditGroupRequest(groupId, userId, userName, imageId);
                                    s.send(o);
                                }
                            }else if (profileType.equals("creategroup")) {

                                ProfileRequestSender s = new ProfileRequestSender();
                                ByteArrayOutputStream o = new Encoder().createGroupReq(userId, userName,  imageId, 0);
                                s.send(o);

                            }else if (profileType.equals("createchannel")) {

                                ProfileRequestSender s = new ProfileRequestSender();
                                ByteArrayOutputStream o = new Encoder().createUserChannelReq(userId, userName,  imageId, AppUtils.toChannelType(channelType), "");
                                s.send(o);

                            }else if (profileType.equals("editchannel")){
                                if (groupId.equals("")==false) {
                                    ProfileRequestSender s = new ProfileRequestSender();
                                    ByteArrayOutputStream o = new Encoder().updateChannelInfoReq(groupId, userName, imageId, AppUtils.toChannelType(channelType), "");
                                    s.send(o);
                                }
                            }

                            try {

                                log("Upload profile failed");

                                String profiletype ="unknown" ;
                                if (profileType.equals("contact")){
                                    profiletype ="contact" ;
                                }else if (profileType.equals("editgroup")){
                                    profiletype ="editgroup" ;
                                }else if (profileType.equals("creategroup")){
                                    profiletype ="creategroup" ;
                                }else if (profileType.equals("createchannel")){
                                    profiletype ="createchannel" ;
                                }else if (profileType.equals("editchannel")){
                                    profiletype ="editchannel" ;
                                }

                                Intent intent = new Intent(ChatActions.PROFILE_UPLOAD_FAILED);
                                intent.putExtra("profiletype", profiletype);
                                intent.putExtra("imageid", imageId);
                                intent.putExtra("filepath", filePath);
                                intent.putExtra("transferpercentage", 0);

                                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
                            }catch (Exception ex1){
                                ex1.printStackTrace();
                            }
                        }
                    }

                }

            } catch (Exception ex) {

                // Catches exceptions from the S3 branch and from inside the failure handlers
                // above; such errors are only logged and send no broadcast.
                AppUtils.logException(ex);

            }

        }

        /**
         * Called by FileRequestBody as the upload is written, with a percentage, and turns each
         * call into a PROFILE_UPLOAD_PROGRESS broadcast carrying this task's fields.
         */
        class UploadProgressListener implements FileRequestBody.ProgressListener{

            @Override
            public void onProgress(int uploadpercent) {

                AppConstants.logger.info("Upload profile Progress:"+uploadpercent);

                try {

                    String profiletype ="unknown" ;
                    if (profileType.equals("contact")){
                        profiletype ="contact" ;
                    }else if (profileType.equals("editgroup")){
                        profiletype ="editgroup" ;
                    }else if (profileType.equals("creategroup")){
                        profiletype ="creategroup" ;
                    }else if (profileType.equals("createchannel")){
                        profiletype ="createchannel" ;
                    }else if (profileType.equals("editchannel")){
                        profiletype ="editchannel" ;
                    }

                    Intent intent = new Intent(ChatActions.PROFILE_UPLOAD_PROGRESS);
                    intent.putExtra("profiletype", profiletype);
                    intent.putExtra("imageid", imageId);
                    intent.putExtra("filepath", filePath);
                    intent.putExtra("transferpercentage", uploadpercent);

                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);

                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        }

        /**
         * Receives the S3 TransferUtility callbacks for one upload. The work of the file-server
         * path is split here: onError handles failure, onProgressChanged reports progress, and
         * onStateChanged handles completion.
         */
        class UploadTransferListener implements TransferListener {

            TransferObserver uploadObserver;

            UploadTransferListener(TransferObserver uploadobserver){
                uploadObserver = uploadobserver;
            }

            @Override
            public void onError(int id, Exception e) {

                // The failure handling matches the file-server path: the request for the profile
                // type is still sent, and then PROFILE_UPLOAD_FAILED is broadcast.
                log("Status upload completed with error id:" + imageId) ;
                if (profileType.equals("contact")){
                    ProfileRequestSender s = new ProfileRequestSender() ;
                    ByteArrayOutputStream o = new Encoder().setProfileReq(userId,userName,imageId) ;
                    s.send(o);
                }else if (profileType.equals("editgroup")){
                    if (groupId.equals("")==false) {
                        ProfileRequestSender s = new ProfileRequestSender();
                        ByteArrayOutputStream o = new Encoder().sendEditGroupRequest(groupId, userId, userName, imageId);
                        s.send(o);
                    }
                }else if (profileType.equals("creategroup")) {

                    ProfileRequestSender s = new ProfileRequestSender();
                    ByteArrayOutputStream o = new Encoder().createGroupReq(userId, userName,  imageId, 0);
                    s.send(o);

                }else if (profileType.equals("createchannel")) {

                    ProfileRequestSender s = new ProfileRequestSender();
                    ByteArrayOutputStream o = new Encoder().createUserChannelReq(userId, userName,  imageId, AppUtils.toChannelType(channelType), "");
                    s.send(o);

                }else if (profileType.equals("editchannel")) {
                    if (groupId.equals("")==false) {
                        ProfileRequestSender s = new ProfileRequestSender();
                        ByteArrayOutputStream o = new Encoder().updateChannelInfoReq(groupId, userName, imageId, AppUtils.toChannelType(channelType), "");
                        s.send(o);
                    }
                }
                // Detaches this listener before broadcasting, so the observer delivers no more
                // callbacks for this transfer to it.
                uploadObserver.cleanTransferListener();

                try {

                    log("Upload profile failed");

                    String profiletype ="unknown" ;
                    if (profileType.equals("contact")){
                        profiletype ="contact" ;
                    }else if (profileType.equals("editgroup")){
                        profiletype ="editgroup" ;
                    }else if (profileType.equals("creategroup")){
                        profiletype ="creategroup" ;
                    }else if (profileType.equals("createchannel")){
                        profiletype ="createchannel" ;
                    }else if (profileType.equals("editchannel")){
                        profiletype ="editchannel" ;
                    }

                    Intent intent = new Intent(ChatActions.PROFILE_UPLOAD_FAILED);
                    intent.putExtra("profiletype", profiletype);
                    intent.putExtra("imageid", imageId);
                    intent.putExtra("filepath", filePath);
                    intent.putExtra("transferpercentage", 0);

                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {


                // The float division keeps the fraction before scaling. For example, 512 of 2048
                // bytes gives 0.25 × 100 = 25. The cast truncates, so 2047 of 2048 gives 99. With
                // bytesTotal 0, Java float division gives NaN or Infinity, which the cast turns
                // into 0 or Integer.MAX_VALUE.
                int uploadpercent = (int)((float)bytesCurrent/bytesTotal*100) ;

                AppConstants.logger.info("Upload profile Progress:"+uploadpercent);

                try {

                    String profiletype ="unknown" ;
                    if (profileType.equals("contact")){
                        profiletype ="contact" ;
                    }else if (profileType.equals("editgroup")){
                        profiletype ="editgroup" ;
                    }else if (profileType.equals("creategroup")){
                        profiletype ="creategroup" ;
                    }else if (profileType.equals("createchannel")){
                        profiletype ="createchannel" ;
                    }else if (profileType.equals("editchannel")){
                        profiletype ="editchannel" ;
                    }
                    Intent intent = new Intent(ChatActions.PROFILE_UPLOAD_PROGRESS);
                    intent.putExtra("profiletype", profiletype);
                    intent.putExtra("imageid", imageId);
                    intent.putExtra("filepath", filePath);
                    intent.putExtra("transferpercentage", uploadpercent);

                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onStateChanged(int id, TransferState state) {

                // Only COMPLETED is acted on; other states are ignored here, and failures arrive
                // through onError.
                if (state == TransferState.COMPLETED) {

                    log("Status upload completed with id:" + imageId);
                    log("setProfile filepath test2");

                    // The picture is saved before the server request is sent; since the save runs
                    // on its own thread, the request can go out before the thumbnail exists.
                    saveProfilePicture(imageId, new File(filePath).getAbsolutePath(), true);

                    if (profileType.equals("contact")) {
                        MyProfile.userId=userId;
                        MyProfile.userName=userName;
                        MyProfile.imageId=imageId;
                        ProfileRequestSender s = new ProfileRequestSender();
                        ByteArrayOutputStream o = new Encoder().setProfileReq(userId, userName, imageId);
                        s.send(o);
                    }else if (profileType.equals("editgroup")) {

                        if (groupId.equals("") == false) {
                            ProfileRequestSender s = new ProfileRequestSender();
                            ByteArrayOutputStream o = new Encoder().sendEditGroupRequest(groupId, userId, userName, imageId);
                            s.send(o);

                        }
                    }else if (profileType.equals("creategroup")){

                        ProfileRequestSender s = new ProfileRequestSender();
                        ByteArrayOutputStream o = new Encoder().createGroupReq(userId, userName,  imageId, 0);
                        s.send(o);

                    }else if (profileType.equals("createchannel")) {
                        ProfileRequestSender s = new ProfileRequestSender();
                        ByteArrayOutputStream o = new Encoder().createUserChannelReq(userId, userName, imageId, AppUtils.toChannelType(channelType), "") ;
                        s.send(o);

                    }else if (profileType.equals("editchannel")) {

                        if (groupId.equals("") == false) {
                            ProfileRequestSender s = new ProfileRequestSender();
                            ByteArrayOutputStream o = new Encoder().updateChannelInfoReq(groupId, userName, imageId, AppUtils.toChannelType(channelType), "");
                            s.send(o);
                        }
                    }

                    // Detaching after completion stops further callbacks for this transfer from
                    // reaching this listener.
                    uploadObserver.cleanTransferListener();

                    log("Upload profile success");

                    String profiletype ="unknown" ;
                    if (profileType.equals("contact")){
                        profiletype ="contact" ;
                    }else if (profileType.equals("editgroup")){
                        profiletype ="editgroup" ;
                    }else if (profileType.equals("creategroup")){
                        profiletype ="creategroup" ;
                    }else if (profileType.equals("createchannel")){
                        profiletype ="createchannel" ;
                    }else if (profileType.equals("editchannel")){
                        profiletype ="editchannel" ;
                    }

                    Intent intent = new Intent(ChatActions.PROFILE_UPLOAD_COMPLETED);
                    intent.putExtra("profiletype", profiletype);
                    intent.putExtra("imageid", imageId);
                    intent.putExtra("filepath", filePath);
                    intent.putExtra("transferpercentage", 100);

                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);

                    // Receives the same S3 client, bucket and image id as the file-server success
                    // path.
                    AppUtils.onProfileUploaded(s3Client, bucketName, imageId);

                }

            }
        }

    }


    /**
     * Downloads one queued image on the thread started by startDownload. S3 results go through
     * DownloadTransferListener and file-server results through HttpDownloadCallback. Success hands
     * over to saveProfilePicture, which frees the queue later. Failure deletes the partial file
     * and records the image with empty paths and imagependingdownload "1". It then frees the queue
     * and broadcasts "imagesdbnotupdated" and PROFILE_DOWNLOAD_FAILED. The constructor parameter
     * is named filepath but holds the image id.
     */
    class ProfileDownloadTask implements Runnable{

        final String imageId;
        ProfileDownloadTask(String filepath){
            this.imageId = filepath;
        }

        @Override
        public void run() {

            try {
                // The images folder is created before the id check and the write, so the download
                // target's parent exists.
                AppUtils.createDirectory(AppConstants.chatAppImages);
                // An id that would resolve outside either folder is rejected before any file is
                // touched. No listener will ever run for it, so this path frees the queue itself.
                if (!isInsideFolder(AppConstants.chatAppImages, imageId) || !isInsideFolder(AppConstants.chatAppImagesThumb, imageId)) {
                    log("invalid profile image id:" + imageId);
                    isBusy=false;
                    processNext();
                    return;
                }
                // Same location as filename in saveProfilePicture, so the downloaded file already
                // sits at the path later recorded in the database.
                File file = new File(CACommonService.appContext.getExternalFilesDir(null).getAbsolutePath() + "/" + AppConstants.chatAppImages + File.separator + imageId);

                if (ChatDatabase.getSettingInt("setings_ft_server")==0){


                    // The S3 key is the image id, which is the key ProfileUploadTask uploads
                    // under, and the object is written straight to file.
                    TransferObserver downloadObserver = transferUtility.download(bucketName, imageId, file);
                    downloadObserver.setTransferListener(new DownloadTransferListener(file, downloadObserver));

                }else{
                    try {
                        // The callback writes the response body to file and reports progress
                        // through DownloadProgressListener as it writes.
                        HttpDownloadCallback httpDownloadCallback = new HttpDownloadCallback(new DownloadProgressListener(file), file);

                        // Download endpoint, with the image id as filekey and the configured
                        // server credentials as query parameters.
                        String tempdownloadurl = AppConstants.fileServerUrl + "download?filekey=" + imageId + "&key=" + AppConstants.fileServerKey + "&secrete=" + AppConstants.fileServerSecret;

                        OkHttpClient client = new OkHttpClient().newBuilder().build();
                        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                        RequestBody body = RequestBody.create(mediaType, "");

                        // No method is set on the builder, so OkHttp sends a GET.
                        Request request = new Request.Builder()
                                .url(tempdownloadurl)
                                .tag(imageId)
                                .addHeader("Accept", "*/*")
                                .build();

                        // enqueue is asynchronous: this thread finishes here, and
                        // HttpDownloadCallback frees the queue from OkHttp's thread when the call
                        // ends.
                        client.newCall(request).enqueue(httpDownloadCallback);

                    }catch (Exception ex){

                        //failure
                        isBusy=false;
                        // Removing the partial file keeps the disk consistent with the empty paths
                        // recorded next.
                        if (file.exists()){
                            file.delete();
                        }

                        //set as not downloaded so that manyally we can download
                        ChatDatabase.saveImage(imageId, new byte[0], true, "", "");
                        ChatDatabase.updateImageRecord(imageId, "imagependingdownload", "1");

                        //this is an error.. so set as 1
                        //and allow user to download manually

                        //and start next download
                        processNext();

                        //we have to notify the ui also
                        //send broadcast
                        Intent intent = new Intent("imagesdbnotupdated");
                        // This bare action string, with no extras, is broadcast on every download
                        // failure path alongside PROFILE_DOWNLOAD_FAILED.
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);

                        try {


                            Intent intent1 = new Intent(ChatActions.PROFILE_DOWNLOAD_FAILED);
                            intent1.putExtra("profiletype", "unknown");
                            intent1.putExtra("imageid", imageId);
                            intent1.putExtra("filepath", file.getAbsolutePath());
                            intent1.putExtra("transferpercentage", 0);

                            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent1);

                        }catch (Exception ex1){
                            ex1.printStackTrace();
                        }

                    }


                }

            }catch (Exception ex){

                // Catches failures anywhere in run, including the folder creation and the id
                // check, so the queue is still freed when no listener was attached.
                AppUtils.logException(ex);

                //failure: mark the image pending, release the queue and notify, as the other paths do
                isBusy=false;
                ChatDatabase.saveImage(imageId, new byte[0], true, "", "");
                ChatDatabase.updateImageRecord(imageId, "imagependingdownload", "1");
                processNext();
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(new Intent("imagesdbnotupdated"));
                // Unlike the other failure broadcasts this one has no "filepath" extra, because
                // file is declared inside the try and is out of scope here.
                Intent intent1 = new Intent(ChatActions.PROFILE_DOWNLOAD_FAILED);
                intent1.putExtra("profiletype", "unknown");
                intent1.putExtra("imageid", imageId);
                intent1.putExtra("transferpercentage", 0);
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent1);

            }

        }

        /**
         * Called by DownloadWriter with a percentage while it writes the body, and turns each call
         * into a PROFILE_DOWNLOAD_PROGRESS broadcast for this image.
         */
        class DownloadProgressListener implements DownloadWriter.DownloadProgressListener{

            final File file;

            DownloadProgressListener(File file){
                this.file = file;
            }

            @Override
            public void onProgress(int percentCompleted) {

                try {

                    Intent intent = new Intent(ChatActions.PROFILE_DOWNLOAD_PROGRESS);
                    intent.putExtra("profiletype", "unknown");
                    intent.putExtra("imageid", imageId);
                    intent.putExtra("filepath", file.getAbsolutePath());
                    intent.putExtra("transferpercentage", percentCompleted);

                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);

                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        }

        /**
         * OkHttp calls either onFailure or onResponse for the enqueued call, on its own thread,
         * and each branch ends by saving the picture or by freeing the queue.
         */
        class HttpDownloadCallback implements Callback{

            final DownloadWriter.DownloadProgressListener progressListener ;
            final File file ;

            HttpDownloadCallback(DownloadWriter.DownloadProgressListener progressListener, File file){
                this.progressListener = progressListener ;
                this.file = file ;
            }

            /**
             * Called when the request could not complete, for example on a connection error; it
             * runs the same cleanup as the other download failures.
             */
            @Override
            public void onFailure(Call call, IOException e) {

                //failure
                isBusy=false;
                if (file.exists()){
                    file.delete();
                }

                //set as not downloaded so that manyally we can download
                ChatDatabase.saveImage(imageId, new byte[0], true, "", "");
                ChatDatabase.updateImageRecord(imageId, "imagependingdownload", "1");

                //this is an error.. so set as 1
                //and allow user to download manually

                //and start next download
                processNext();

                //we have to notify the ui also
                //send broadcast
                Intent intent = new Intent("imagesdbnotupdated");
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);

                try {

                    Intent intent1 = new Intent(ChatActions.PROFILE_DOWNLOAD_FAILED);
                    intent1.putExtra("profiletype", "unknown");
                    intent1.putExtra("imageid", imageId);
                    intent1.putExtra("filepath", file.getAbsolutePath());
                    intent1.putExtra("transferpercentage", 0);

                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent1);

                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if(response.isSuccessful()){
                    log("Status download completed with id:"+imageId) ;
                    // The "x-decompressed-content-length" header supplies the expected file length
                    // that is passed to writeBody below.
                    log("Status download completed file length:"+response.header("x-decompressed-content-length")) ;
                    DownloadWriter d = new DownloadWriter(progressListener);
                    // writeBody streams the body to the target path, reports progress, and returns
                    // false when the write does not succeed.
                    boolean writeOk = d.writeBody(response.body(),file.getAbsolutePath(),Long.parseLong(response.header("x-decompressed-content-length"))) ;
                    //success
                    if (writeOk) {

                        log("download Status completed with id:" + imageId);
                        log("file.getAbsolutePath():" + file.getAbsolutePath());
                        log("setProfile filepath test3");
                        // Passing isUpload false makes the save thread clear isBusy and call
                        // processNext when it finishes, so the next download waits until the
                        // thumbnail step is done.
                        saveProfilePicture(imageId, file.getAbsolutePath(), false);

                        log("download profile success");

                        try {

                            Intent intent = new Intent(ChatActions.PROFILE_DOWNLOAD_COMPLETED);
                            intent.putExtra("profiletype", "unknown");
                            intent.putExtra("imageid", imageId);
                            intent.putExtra("filepath", file.getAbsolutePath());
                            intent.putExtra("transferpercentage", 100);

                            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);

                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                    } else {
                        //failure
                        isBusy=false;
                        if (file.exists()){
                            file.delete();
                        }

                        //set as not downloaded so that manyally we can download
                        ChatDatabase.saveImage(imageId, new byte[0], true, "", "");
                        ChatDatabase.updateImageRecord(imageId, "imagependingdownload", "1");

                        //this is an error.. so set as 1
                        //and allow user to download manually

                        //and start next download
                        processNext();

                        //we have to notify the ui also
                        //send broadcast
                        Intent intent1 = new Intent("imagesdbnotupdated");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent1);

                        try {


                            Intent intent2 = new Intent(ChatActions.PROFILE_DOWNLOAD_FAILED);
                            intent2.putExtra("profiletype", "unknown");
                            intent2.putExtra("imageid", imageId);
                            intent2.putExtra("filepath", file.getAbsolutePath());
                            intent2.putExtra("transferpercentage", 0);

                            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent2);

                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                    }

                } else {
                    // The body of an unsuccessful response is never read, so closing it here
                    // releases the connection.
                    response.close();
                    //failure
                    isBusy=false;
                    if (file.exists()){
                        file.delete();
                    }

                    //set as not downloaded so that manyally we can download
                    ChatDatabase.saveImage(imageId, new byte[0], true, "", "");
                    ChatDatabase.updateImageRecord(imageId, "imagependingdownload", "1");

                    //this is an error.. so set as 1
                    //and allow user to download manually

                    //and start next download
                    processNext();

                    //we have to notify the ui also
                    //send broadcast
                    Intent intent1 = new Intent("imagesdbnotupdated");
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent1);

                    try {


                        Intent intent2 = new Intent(ChatActions.PROFILE_DOWNLOAD_FAILED);
                        intent2.putExtra("profiletype", "unknown");
                        intent2.putExtra("imageid", imageId);
                        intent2.putExtra("filepath", file.getAbsolutePath());
                        intent2.putExtra("transferpercentage", 0);

                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent2);

                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                }

            }
        }

        /**
         * Receives the S3 TransferUtility callbacks for one download and keeps the observer so it
         * can detach itself on completion or error.
         */
        class DownloadTransferListener implements TransferListener{

            final File file ;
            final TransferObserver downloadObserver;

            DownloadTransferListener(File file, TransferObserver downloadObserver){
                this.file = file ;
                this.downloadObserver = downloadObserver ;
            }

            @Override
            public void onError(int id, Exception e) {
                //failure
                isBusy=false;
                if (file.exists()){
                    file.delete();
                }

                //set as not downloaded so that manyally we can download
                ChatDatabase.saveImage(imageId, new byte[0], true, "", "");
                ChatDatabase.updateImageRecord(imageId, "imagependingdownload", "1");

                //this is an error.. so set as 1
                //and allow user to download manually

                //and start next download
                processNext();

                //we have to notify the ui also
                //send broadcast
                Intent intent1 = new Intent("imagesdbnotupdated");
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent1);

                // Detaches this listener so no further callbacks for this transfer reach it once
                // failure has been handled.
                downloadObserver.cleanTransferListener();

                try {

                    Intent intent2 = new Intent(ChatActions.PROFILE_DOWNLOAD_FAILED);
                    intent2.putExtra("profiletype", "unknown");
                    intent2.putExtra("imageid", imageId);
                    intent2.putExtra("filepath", file.getAbsolutePath());
                    intent2.putExtra("transferpercentage", 0);

                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent2);

                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                // Uses the same arithmetic as the upload listener: 300 of 1200 bytes gives 25, and
                // the cast truncates fractions down.
                int downloadpercent = (int)((float)bytesCurrent/bytesTotal*100) ;

                try {

                    Intent intent = new Intent(ChatActions.PROFILE_DOWNLOAD_PROGRESS);
                    intent.putExtra("profiletype", "unknown");
                    intent.putExtra("imageid", imageId);
                    intent.putExtra("filepath", file.getAbsolutePath());
                    intent.putExtra("transferpercentage", downloadpercent);

                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);

                }catch (Exception ex){
                    ex.printStackTrace();
                }


            }

            @Override
            public void onStateChanged(int id, TransferState state) {

                // Only COMPLETED is acted on; other states are ignored, and failures arrive
                // through onError.
                if (state == TransferState.COMPLETED) {

                    log("download Status completed with id:" + imageId);
                    log("file.getAbsolutePath():" + file.getAbsolutePath());
                    log("setProfile filepath test3");
                    // isBusy is not cleared here; saveProfilePicture, called with isUpload false,
                    // clears it and starts the next download when its thread finishes.
                    saveProfilePicture(imageId, file.getAbsolutePath(), false);

                    // Detached after the save is started, so a repeated COMPLETED callback for
                    // this transfer does not save the picture twice.
                    downloadObserver.cleanTransferListener();
                    log("download profile success");

                    try {

                        Intent intent = new Intent(ChatActions.PROFILE_DOWNLOAD_COMPLETED);
                        intent.putExtra("profiletype", "unknown");
                        intent.putExtra("imageid", imageId);
                        intent.putExtra("filepath", file.getAbsolutePath());
                        intent.putExtra("transferpercentage", 100);

                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);

                    }catch (Exception ex){
                        ex.printStackTrace();
                    }


                }


            }
        }

    }

}
