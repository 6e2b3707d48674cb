/*
 * Runs one recording upload and reports it through the call log and RECORDING_UPLOAD_* broadcasts
 * keyed by call id. For S3 it resumes or starts a TransferUtility upload into the recording bucket
 * and stores the transfer id on the call log row. It then leaves progress and completion to
 * RecordingTransferListener. The on-premise path instead blocks on AppUtils.uploadOnPremise and
 * broadcasts the result itself. One try block covers both paths, including the settings read.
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

import java.io.File;

import okhttp3.Response;

/**
 * Uploads a call recording either to S3 through TransferUtility or to the on-premise server, as
 * chosen by the "setings_ft_server" setting. An exception is logged and broadcast as a failed
 * upload.
 */
class RecordingUploadTask implements Runnable{
    /**
     * The fields are set once here and read later by RecordingTransferListener through its task
     * reference.
     */
    final AppUtils appUtils;
    final String filePath;
    final String callId;
    /**
     * A nonzero value is a TransferUtility id to try resuming; 0 starts a new upload.
     */
    final int resumeId;
    final String fileKey;
    RecordingUploadTask(AppUtils appUtils,
                   String filePath,
                   String callId,
                   int resumeId,
                   String fileKey) {
        this.appUtils = appUtils;
        this.filePath = filePath;
        this.callId = callId;
        this.resumeId = resumeId;
        this.fileKey = fileKey;
    }

    @Override
    public void run() {
        try {
            // Unlike FileUploadTask, any nonzero value takes the on-premise branch, not only 1.
            int ftServer = ChatDatabase.getSettingInt("setings_ft_server");
            if(ftServer== 0 ) {
                String accessKey;
                String secretKey;
                String bucket;

                accessKey = AppConstants.awsAccessKey;
                secretKey = AppConstants.awsSecretKey;
                bucket = AppConstants.recordingBucket;

                BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);

                ClientConfiguration conf = new ClientConfiguration();
                conf.setSocketTimeout(0);
                AmazonS3 s3 = new AmazonS3Client(credentials, conf);
                s3.setRegion(Region.getRegion(AppConstants.awsRegion));

                TransferUtility transferUtility = TransferUtility.builder().context(CACommonService.appContext).s3Client(s3).build();
                TransferNetworkLossHandler.getInstance(CACommonService.appContext);
                // There is no existence check here, and File.length logs 0 for a missing file.
                File file = new File(filePath);
                AppConstants.logger.info("Recording upload path:"+filePath);
                AppConstants.logger.info("Recording upload size:"+file.length());
                AppConstants.logger.info("Recording callid:"+callId);

                TransferObserver upload = null;

                // Resume is tried first. A null observer for an unknown id falls through to a new
                // upload under the same key, while resumeId 0 goes straight to the new upload.
                if (resumeId != 0) {
                    upload = transferUtility.resume(resumeId);
                    AppConstants.logger.info("File ctrls test: upload with old attempted");
                }
                if (resumeId == 0 || (resumeId != 0 && upload == null)) {
                    upload = transferUtility.upload(bucket, fileKey, file);
                    AppConstants.logger.info("File ctrls test: upload with old attempted but continued as new");
                }

                if(upload != null) {
                    ChatDatabase.updateCallLogInt(callId, "recordingfiletransferid", upload.getId());
                    // The listener is attached directly on the observer, not through
                    // AppUtils.report as on the chat-file path.
                    upload.setTransferListener(new RecordingTransferListener(this, upload, s3, bucket));
                }
            }
            else {
                // The file key is passed as both of the first two arguments.
                Response res = AppUtils.uploadOnPremise(fileKey, fileKey, filePath);
                // The status is read before closing, and only a 2xx code counts as success. This
                // path sends no server notification, only the broadcast.
                boolean success = res.isSuccessful();
                res.close();
                if(success) {
                    Intent intent = new Intent(ChatActions.RECORDING_UPLOAD_COMPLETED);
                    intent.putExtra("callid", callId);
                    intent.putExtra("filekey", fileKey);
                    intent.putExtra("filepath",  filePath);
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
                }
                else {
                    Intent intent = new Intent(ChatActions.RECORDING_UPLOAD_FAILED);
                    intent.putExtra("callid", callId);
                    intent.putExtra("filekey", fileKey);
                    intent.putExtra("filepath",  filePath);
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
                }
            }

        }
        catch(Exception er){
            // Setup and on-premise exceptions, including a failed settings read, end here; nothing
            // in the call log is reset.
            AppUtils.logException(er);
            Intent intent = new Intent(ChatActions.RECORDING_UPLOAD_FAILED);
            intent.putExtra("callid", callId);
            intent.putExtra("filekey", fileKey);
            intent.putExtra("filepath",  filePath);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
        }
    }

}
