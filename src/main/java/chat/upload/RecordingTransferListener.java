/*
 * Tracks an S3 upload of a call recording started by RecordingUploadTask, using the call id as the
 * key in the call log and in every broadcast. Progress is stored as a percentage in the call log
 * and broadcast. Failure only broadcasts RECORDING_UPLOAD_FAILED and leaves the stored transfer id
 * untouched. Completion marks the recording as uploaded on the server, then broadcasts
 * RECORDING_UPLOAD_COMPLETED.
 */
package chat.upload;

import android.content.Intent;

import actions.ChatActions;
import app.db.ChatDatabase;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.services.s3.AmazonS3;
import com.cacore.services.CACommonService;

import config.AppConstants;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

class RecordingTransferListener implements TransferListener {
        final RecordingUploadTask task;
        final TransferObserver observer;
        final AmazonS3 s3Client;
        final String bucket;
        RecordingTransferListener(RecordingUploadTask task, TransferObserver observer, AmazonS3 s3Client, String bucket) {
            this.task = task;
            this.observer = observer;
            this.s3Client = s3Client;
            this.bucket = bucket;
        }
        @Override
        public void onError(int id, Exception ex) {
            AppConstants.logger.info("Status recording completed with error id:"+task.fileKey);
            ex.printStackTrace();
            observer.cleanTransferListener();
            Intent intent = new Intent(ChatActions.RECORDING_UPLOAD_FAILED);
            // These broadcasts carry "callid" where the chat-file ones carry "chatid", so
            // receivers must key on the call id.
            intent.putExtra("callid", task.callId);
            intent.putExtra("filekey", task.fileKey);
            intent.putExtra("filepath",  task.filePath);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
        }
        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            // This uses the same truncating float formula as for chat files: 300 of 1200 bytes
            // gives 25.
            int uploadp = (int) ((float) bytesCurrent / bytesTotal * 100);
            // Write failures are ignored, so the progress broadcast still goes out.
            try {
                ChatDatabase.updateCallLogInt(task.callId, "callog_transfer_percentage", uploadp);
            }catch(Exception e){}
            AppConstants.logger.info("Upload recording file Progress:" + uploadp);
            Intent intent = new Intent(ChatActions.RECORDING_UPLOAD_PROGRESS);
            intent.putExtra("callid", task.callId);
            intent.putExtra("filekey", task.fileKey);
            intent.putExtra("filepath",  task.filePath);
            intent.putExtra("transferpercentage",  uploadp);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
        }
        @Override
        public void onStateChanged(int id, TransferState state) {
            // Only COMPLETED is handled here; every other state, including FAILED, does nothing.
            if (TransferState.COMPLETED == state) {
                AppConstants.logger.info("Status recording upload completed with id:"+task.fileKey);
                observer.cleanTransferListener();

                // Order on completion: the server is told first, then local listeners are
                // notified. The S3 object stays, since the server now points at it.
                task.appUtils.sendApi.markRecordingUploaded(task.callId, task.fileKey);
                Intent intent = new Intent(ChatActions.RECORDING_UPLOAD_COMPLETED);
                intent.putExtra("callid", task.callId);
                intent.putExtra("filekey", task.fileKey);
                intent.putExtra("filepath",  task.filePath);
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
            }
        }
    }
