/*
 * Forwards upload percentages from FileRequestBody during an on-premise chat upload. Each value is
 * stored in the chat's "transfer_percentage" column and broadcast as FILE_UPLOAD_PROGRESS with the
 * task's chat id, file key and path.
 */
package chat.upload;

import android.content.Intent;

import actions.ChatActions;
import app.db.ChatDatabase;

import com.cacore.services.CACommonService;

import config.AppConstants;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.transfer.FileRequestBody;

class OnPremiseProgressListener implements FileRequestBody.ProgressListener{
    final FileUploadTask task;
    OnPremiseProgressListener(FileUploadTask task){
        this.task = task;
    }
    @Override
    public void onProgress(int uploadp) {
        AppConstants.logger.info("OnPremise Upload file Progress:" + uploadp);
        // Unlike the S3 listener, a failing database write is not caught here, so it propagates
        // into the caller inside FileRequestBody.
        ChatDatabase.updateChatInt(task.chatId, "transfer_percentage", uploadp);
        Intent intent = new Intent(ChatActions.FILE_UPLOAD_PROGRESS);
        intent.putExtra("chatid", task.chatId);
        intent.putExtra("filekey", task.fileKey);
        intent.putExtra("filepath",  task.filePath);
        intent.putExtra("transferpercentage",  uploadp);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
    }
}
