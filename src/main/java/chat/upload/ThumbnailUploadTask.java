package chat.upload;

/** Uploads a chat thumbnail to S3. */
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
        throw new UnsupportedOperationException("[D] transfers");
    }
}
