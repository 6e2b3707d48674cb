/*
 * Downloads one S3 object into the app's private files directory on a background thread. run
 * builds a fresh S3 client and TransferUtility from the stored keys and resolves the target file.
 * It then starts the transfer and hands the observer to AppUtils.report with a
 * DownloadTransferListener, which finishes the work when the transfer completes or fails. Any
 * exception during setup is logged, and the task ends without a retry.
 */
package chat.upload;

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

import java.io.File;

class DownloadTask implements Runnable{
    final String accessKey;
    final String secretKey;
    final String bucketName;
    final String fileName;
    final String chatId;
    final AppUtils appUtils;
    /**
     * The file name comes before the bucket name in the arguments, unlike the field order.
     */
    DownloadTask(AppUtils utils, String ak, String sk, String fn, String bn, String cid) {
        appUtils = utils;
        accessKey = ak;
        secretKey = sk;
        fileName = fn;
        bucketName = bn;
        chatId = cid;
    }
    @Override
    public void run() {
        try {
            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            ClientConfiguration conf = new ClientConfiguration();
            // Zero disables the client's socket read timeout, so a slow transfer is not cut off by
            // the client itself.
            conf.setSocketTimeout(0);
            AmazonS3 s3 = new AmazonS3Client(credentials, conf);
            s3.setRegion(Region.getRegion(AppConstants.awsRegion));
            TransferUtility transferUtility = TransferUtility.builder().context(CACommonService.appContext).s3Client(s3).build();
            TransferNetworkLossHandler.getInstance(CACommonService.appContext);
            File baseDir = CACommonService.appContext.getFilesDir();
            File file = new File(baseDir.getPath()+"/"+ fileName);
            // Both paths are canonicalized before comparing, so a name such as "../x" that
            // resolves outside the files directory is rejected. The exception lands in the catch
            // below and no download starts. The trailing separator keeps a sibling directory such
            // as "files2" from matching "files".
            if (!file.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
                throw new IllegalArgumentException("Download path outside files directory: " + fileName);
            }
            TransferObserver download = transferUtility.download(bucketName, fileName, file );
            AppUtils.report(download, new DownloadTransferListener(this, download, file));
        }catch(Exception e){
            AppUtils.logException(e);
        }
    }
}
