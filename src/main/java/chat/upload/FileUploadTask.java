/*
 * Uploads one chat attachment and reports the result through the chat database and local
 * broadcasts. The "setings_ft_server" setting picks the path. A value of 0 sends the file to S3,
 * where FileTransferListener handles progress and completion asynchronously. A value of 1 posts it
 * as multipart form data to the server with OkHttp and blocks until the response, with
 * OnPremiseProgressListener reporting progress. Any other value does nothing. On failure, both
 * paths reset "chatfiletransferid" to 0 and broadcast FILE_UPLOAD_FAILED.
 */
package chat.upload;

import android.content.Intent;

import actions.ChatActions;
import app.db.ChatDatabase;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.cacore.services.CACommonService;

import config.AppConstants;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.transfer.FileRequestBody;

import java.io.File;

import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The fields are set once in the constructor and read later by the listeners that hold this task.
 */
class FileUploadTask implements Runnable{
    final AppUtils appUtils;
    final String filePath;
    /**
     * A nonzero value is a TransferUtility id to try resuming; 0 starts a new upload.
     */
    final int resumeId;
    final String fileKey;
    final String chatId;
    final String chatType;
    final String senderId;
    final int fileType;
    final String caption;
    final String contentType;
    final String fileName;
    final String thumbnailUrl;
    final String extraData1;
    final String extraData2;
    final boolean isForwarded;
    FileUploadTask(AppUtils appUtils,
                   String filePath, int resumeId, String fileKey,
                   String chatId, String chatType, String senderId, int fileType, String caption,
                   String contentType, String fileName, String thumbnailUrl, String extraData1,
                   String extraData2,boolean isForwarded) {
        this.appUtils = appUtils;
        this.filePath = filePath;
        this.resumeId = resumeId;
        this.fileKey = fileKey;
        this.chatId = chatId;
        this.chatType = chatType;
        this.senderId = senderId;
        this.fileType = fileType;
        this.caption = caption;
        this.contentType = contentType;
        this.fileName = fileName;
        this.thumbnailUrl = thumbnailUrl;
        this.extraData1 = extraData1;
        this.extraData2 = extraData2;
        this.isForwarded = isForwarded;
    }

    @Override
    public void run() {
        // The setting is read once per run, so a change affects only tasks started afterwards.
        int ftServer = ChatDatabase.getSettingInt("setings_ft_server");
        Intent intent;
        if(ftServer== 0 ) {
            try {
                String accessKey;
                String secretKey;
                String bucket;

                accessKey = AppConstants.awsAccessKey;
                secretKey = AppConstants.awsSecretKey;
                bucket = AppConstants.fileBucket;


                File file = new File(filePath);
                AppConstants.logger.info("File size:" + file.length());
                // A missing file ends the task quietly. No transfer starts, nothing is broadcast,
                // and the stored transfer id is left unchanged.
                if (file.exists()) {
                    ClientConfiguration conf = new ClientConfiguration();
                    conf.setSocketTimeout(0);
                    BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
                    AmazonS3 s3 = new AmazonS3Client(credentials, conf);
                    s3.setRegion(Region.getRegion(AppConstants.awsRegion));

                    TransferUtility transferUtility = TransferUtility.builder().context(CACommonService.appContext).s3Client(s3).build();
                    TransferNetworkLossHandler.getInstance(CACommonService.appContext);

                    TransferObserver upload = null;

                    // Resume is tried first. If TransferUtility returns null for the id, the
                    // condition below falls back to a fresh upload under the same bucket and key.
                    // For example, resumeId 7 with no record gives null and then a new upload,
                    // while resumeId 0 goes straight to the new upload.
                    if (resumeId != 0) {
                        upload = transferUtility.resume(resumeId);
                        AppConstants.logger.info("File ctrls test: upload with old attempted");
                    }
                    if (resumeId == 0 || (resumeId != 0 && upload == null)) {
                        upload = transferUtility.upload(bucket, fileKey, file);
                        AppConstants.logger.info("File ctrls test: upload with old attempted but continued as new");
                    }
                    if (upload != null) {
                        // This records the TransferUtility id on the chat row; every failure path
                        // resets it to 0.
                        ChatDatabase.updateChatInt(chatId, "chatfiletransferid", upload.getId());
                        AppConstants.logger.info("File ctrls test: uploadobserver.getId():" + upload.getId());
                        // From here the work is asynchronous: run returns, and the listener
                        // holding this task, the client and the bucket does the rest.
                        AppUtils.report(upload, new FileTransferListener(this, upload, s3, bucket));
                    }
                }
            }catch(Exception er){
                // A setup failure is reported the same way as the listener's onError.
                AppUtils.logException(er);
                ChatDatabase.updateChatInt(chatId, "chatfiletransferid", 0);
                intent = new Intent(ChatActions.FILE_UPLOAD_FAILED);
                intent.putExtra("chatid", chatId);
                intent.putExtra("filekey", fileKey);
                intent.putExtra("filepath",  filePath);
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
            }
        }
        else if(ftServer==1){
            try {
                // built only to obtain a multipart boundary for the content type
                MultipartBody multipartBody = new MultipartBody.Builder()
                        .addFormDataPart("attachment", fileName, new FileRequestBody())
                        .build();
                String boundary = multipartBody.boundary();
                // FileRequestBody wraps the file with a content type carrying that boundary and
                // sends progress to OnPremiseProgressListener.
                FileRequestBody body = new FileRequestBody(new File(filePath), "multipart/form-data; boundary="+boundary, new OnPremiseProgressListener(this));

                // On this path the stored transfer id is the chat id itself, written as a string
                // through updateChat.
                ChatDatabase.updateChat(chatId, "chatfiletransferid", chatId);

                OkHttpClient client = new OkHttpClient().newBuilder().build();

                // The header names the form part "attachment" and quotes fileName as given.
                String cd = "form-data;name=\"attachment\";filename=\""+fileName+"\"";
                String url = AppConstants.serverUrl+"upload"+"?filekey="+fileKey+"&key="+AppConstants.apiKey+"&secrete="+AppConstants.apiSecret;

                multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addPart(
                                Headers.of("Content-Disposition", cd),
                                body).build();
                // The request is tagged with chatId, and the client is registered under the same
                // key in the shared transferClients map. Every outcome below removes that entry
                // again.
                Request request = new Request.Builder()
                        .url(url)
                        .tag(chatId)
                        .method("POST", multipartBody)
                        .build();
                AppConstants.transferClients.put(chatId, client);

                // The call blocks this thread until the server answers or an exception is thrown.
                Response res = client.newCall(request).execute();
                AppConstants.logger.info("OnPremise Status upload file completed with isSuccessful:" + res.isSuccessful());
                // Closing releases the body, but the status code that isSuccessful reads stays
                // available.
                res.close();
                if (!res.isSuccessful()) {
                    AppConstants.logger.info("OnPremise uploadFile onResponse failure");
                    AppConstants.logger.info("Status upload file completed with error id:" + fileKey);

                    ChatDatabase.updateChatInt(chatId, "chatfiletransferid", 0);
                    intent = new Intent(ChatActions.FILE_UPLOAD_FAILED);
                    intent.putExtra("chatid", chatId);
                    intent.putExtra("filekey", fileKey);
                    intent.putExtra("filepath",  filePath);
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
                    AppConstants.transferClients.remove(chatId);
                } else {

                    AppConstants.logger.info("OnPremise uploadFile onResponse success with id:" + fileKey);
                    // The completion rule matches the S3 listener, but no object is deleted
                    // afterwards on this path.
                    if (!AppConstants.isOnPremise) {
                        if (chatType.equals("Contact")) {
                            appUtils.sendApi.sendContactFile(chatId, senderId,
                                    fileKey, fileType, filePath, caption, contentType, fileName,
                                    thumbnailUrl, "", extraData1, extraData2, isForwarded);

                        } else if (chatType.equals("Group")) {
                            appUtils.sendApi.sendGroupFile(chatId, senderId,
                                    fileKey, fileType, filePath, caption, contentType, fileName,
                                    thumbnailUrl, "", extraData1, extraData2, isForwarded);
                        }
                    }
                    else {
                        ChatDatabase.updateChatInt(chatId, "chatfiletransferid", 0);
                    }

                    intent = new Intent(ChatActions.FILE_UPLOAD_COMPLETED);
                    intent.putExtra("chatid", chatId);
                    intent.putExtra("filekey", fileKey);
                    intent.putExtra("filepath",  filePath);
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
                    AppConstants.transferClients.remove(chatId);
                }
            }catch(Exception er){
                AppConstants.logger.info("OnPremise Status upload file completed with error exception:" + fileKey);
                // Unregistering comes before the database write, so the map is cleared even if
                // that write throws.
                AppConstants.transferClients.remove(chatId);
                AppUtils.logException(er);

                ChatDatabase.updateChatInt(chatId, "chatfiletransferid", 0);

                intent = new Intent(ChatActions.FILE_UPLOAD_FAILED);
                intent.putExtra("chatid", chatId);
                intent.putExtra("filekey", fileKey);
                intent.putExtra("filepath",  filePath);
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
            }
        }
    }
}
