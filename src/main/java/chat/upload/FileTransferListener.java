/*
 * Tracks an S3 chat-file upload started by FileUploadTask. It turns its callbacks into chat
 * database updates and local broadcasts keyed by chat id, file key and file path. Progress is
 * written as a percentage to the chat row and broadcast. Failure clears the stored transfer id and
 * broadcasts FILE_UPLOAD_FAILED. On completion it tells the server about the file unless the app
 * is on-premise, broadcasts FILE_UPLOAD_COMPLETED, and then deletes the uploaded object from the
 * bucket.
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

class FileTransferListener implements TransferListener {
        final FileUploadTask task;
        final TransferObserver observer ;
        final AmazonS3 s3Client ;
        final String bucket;

        FileTransferListener(FileUploadTask task,
                             TransferObserver observer,
                             AmazonS3 s3Client,
                             String bucket) {
            this.task = task;
            this.observer = observer;
            this.s3Client = s3Client;
            this.bucket = bucket;
        }

        @Override
        public void onError(int id, Exception ex) {
            AppConstants.logger.info("Status upload file completed with error id:"+task.fileKey);
            ex.printStackTrace();
            observer.cleanTransferListener();

            // Zero clears the transfer id that FileUploadTask stored on this chat when the upload
            // began.
            ChatDatabase.updateChatInt(task.chatId, "chatfiletransferid", 0);

            Intent intent = new Intent(ChatActions.FILE_UPLOAD_FAILED);
            intent.putExtra("chatid", task.chatId);
            intent.putExtra("filekey", task.fileKey);
            intent.putExtra("filepath",  task.filePath);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
        }
        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            // The ratio is computed in float and truncated: 512 of 2048 bytes gives 0.25 * 100 =
            // 25. If both counts are 0, the division yields NaN, which casts to 0.
            int uploadp = (int) ((float) bytesCurrent / bytesTotal * 100);
            // A failed database write is swallowed, so the progress broadcast below still goes
            // out.
            try {
                ChatDatabase.updateChatInt(task.chatId, "transfer_percentage", uploadp);
            }catch(Exception e){}
            AppConstants.logger.info("Upload file Progress:" + uploadp);
            Intent intent = new Intent(ChatActions.FILE_UPLOAD_PROGRESS);
            intent.putExtra("chatid", task.chatId);
            intent.putExtra("filekey", task.fileKey);
            intent.putExtra("filepath",  task.filePath);
            intent.putExtra("transferpercentage",  uploadp);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
        }

        @Override
        public void onStateChanged(int id, TransferState state) {
            if (TransferState.COMPLETED == state) {
                AppConstants.logger.info("Status upload completed with id:" + task.fileKey);
                observer.cleanTransferListener();

                // With isOnPremise set, the server is not notified and only the stored transfer id
                // is reset. Otherwise chatType picks the call, and a value other than "Contact" or
                // "Group" sends nothing. chatType must not be null here.
                if(!AppConstants.isOnPremise) {
                    if (task.chatType.equals("Contact")) {
                        task.appUtils.sendApi.sendContactFile(task.chatId, task.senderId,
                                task.fileKey, task.fileType, task.filePath, task.caption, task.contentType, task.fileName,
                                task.thumbnailUrl, "", task.extraData1, task.extraData2, task.isForwarded);

                    } else if (task.chatType.equals("Group")) {
                        task.appUtils.sendApi.sendGroupFile(task.chatId, task.senderId,
                                task.fileKey, task.fileType, task.filePath, task.caption, task.contentType, task.fileName,
                                task.thumbnailUrl, "", task.extraData1, task.extraData2, task.isForwarded);
                    }
                }
                else {
                    ChatDatabase.updateChatInt(task.chatId, "chatfiletransferid", 0);
                }
                Intent intent = new Intent(ChatActions.FILE_UPLOAD_COMPLETED);
                intent.putExtra("chatid", task.chatId);
                intent.putExtra("filekey", task.fileKey);
                intent.putExtra("filepath",  task.filePath);
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);

                // The object is removed only after the server call and the completion broadcast
                // have been made.
                AppUtils.deleteS3Object(s3Client, bucket, task.fileKey);
            }
        }
    }
