/*
 * Handles the result of a DownloadTask transfer. On failure it removes the partly written file. On
 * completion it passes the file name, the local absolute path and the chat id to
 * AppUtils.onFileDownloaded. Progress callbacks are ignored.
 */
package chat.upload;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

import config.AppConstants;

import java.io.File;

class DownloadTransferListener implements TransferListener {
        final DownloadTask task;
        final TransferObserver observer;
        final File file;
        DownloadTransferListener(DownloadTask task, TransferObserver observer, File file) {
            this.task = task;
            this.observer = observer;
            this.file = file;
        }
        @Override
        public void onError(int id, Exception ex) {
            AppConstants.logger.info("Status completed with erorr TEST:"+file.getAbsolutePath());
            observer.cleanTransferListener();
            // The existence check covers a failure that happens before any bytes were written.
            if(file.exists())file.delete();
        }
        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
        }
        @Override
        public void onStateChanged(int id, TransferState state) {
            // Only COMPLETED triggers work, and every other state falls through silently.
            if (TransferState.COMPLETED == state) {
                AppConstants.logger.info("Status completed with id:" + task.fileName);
                observer.cleanTransferListener();
                task.appUtils.onFileDownloaded(task.fileName, file.getAbsolutePath(), task.chatId);
            }
        }
    }
