/*
 * Uploads one file to an S3 bucket under the given key on whatever thread runs this task, and
 * leaves completion to a ThumbnailTransferListener, which receives the task itself, the transfer
 * observer, the file and the S3 client. Any exception while setting up the upload is logged rather
 * than thrown, so the caller never sees a failure from run.
 */
package chat.upload;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3;
import com.cacore.services.CACommonService;

import config.AppConstants;

import java.io.File;

/** Uploads a chat thumbnail to S3; ThumbnailTransferListener completes it. */
class ThumbnailUploadTask implements Runnable {
    final AppUtils appUtils;
    final String filePath;
    final String fileKey;
    final String chatId;
    final String bucket;

    ThumbnailUploadTask(AppUtils appUtils, String filePath, String fileKey, String chatId, String bucket) {
        this.appUtils = appUtils;
        this.filePath = filePath;
        this.fileKey = fileKey;
        this.chatId = chatId;
        this.bucket = bucket;
    }

    @Override
    public void run() {
        try {
            AmazonS3 s3 = AppUtils.s3Client(AppConstants.awsAccessKey, AppConstants.awsSecretKey);
            TransferUtility transferUtility = TransferUtility.builder().context(CACommonService.appContext).s3Client(s3).build();
            // Reads CACommonService.appContext, which is set only in that service's onCreate, so
            // the service must have started before this task runs.
            TransferNetworkLossHandler.getInstance(CACommonService.appContext);
            File file = new File(filePath);
            // The upload is only started here; its progress and end are reported to the listener
            // set on the next line.
            TransferObserver upload = transferUtility.upload(bucket, fileKey, file);
            upload.setTransferListener(new ThumbnailTransferListener(this, upload, file, s3));
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
