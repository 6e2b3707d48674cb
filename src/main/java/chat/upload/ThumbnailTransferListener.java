/*
 * Handles the S3 transfer for a ThumbnailUploadTask, given its file and client. On failure it
 * deletes the local file. On completion it passes the file key, the local path and the chat id to
 * AppUtils.onFileDownloaded, then deletes the object under that key. Progress is ignored.
 */
package chat.upload;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.services.s3.AmazonS3;

import config.AppConstants;

import java.io.File;

class ThumbnailTransferListener implements TransferListener{
        final ThumbnailUploadTask task;
        final TransferObserver observer;
        final File file;
        final AmazonS3 s3Client;
        ThumbnailTransferListener(ThumbnailUploadTask task,
                                  TransferObserver observer,
                                  File file, AmazonS3 s3Client) {
            this.task = task;
            this.observer = observer;
            this.file = file;
            this.s3Client = s3Client;
        }


        @Override
        public void onError(int id, Exception ex) {
            AppConstants.logger.info("Status upload completed with error id:"+task.fileKey);
            observer.cleanTransferListener();
            if(file.exists())file.delete();
        }
        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

        }

        @Override
        public void onStateChanged(int id, TransferState state) {
            if (TransferState.COMPLETED == state) {
                AppConstants.logger.info("Status thumbainal upload completed with id:" + task.fileKey);
                observer.cleanTransferListener();

                // The bucket for the delete comes from the task, not this listener. The object is
                // removed only after the local callback returns.
                task.appUtils.onFileDownloaded(task.fileKey, file.getAbsolutePath(), task.chatId);
                AppUtils.deleteS3Object(s3Client,task.bucket, task.fileKey);
            }
        }
    }
