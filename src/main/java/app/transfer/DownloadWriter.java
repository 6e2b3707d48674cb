/*
 * Streams a download's body into a file in 8 KB chunks, creating the parent folders first, and
 * tells an optional listener each time the whole-number percentage changes. It returns whether the
 * bytes written match the expected length; a partial file is left for the caller to remove.
 */
package app.transfer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;

import okhttp3.ResponseBody;

/** Writes a download's body to a file, reporting progress in percent of the expected length. */
public class DownloadWriter {
    public interface DownloadProgressListener {
        void onProgress(int percentCompleted);
    }

    private final DownloadProgressListener listener;

    public DownloadWriter(DownloadProgressListener listener) {
        this.listener = listener;
    }

    /** @return true when the whole expected length was written to filePath */
    public boolean writeBody(ResponseBody body, String filePath, long expectedLength) throws IOException {
        long written = 0;
        // Starting at -1 makes the first chunk always report, even when it is still at 0 percent.
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        new File(filePath).getParentFile().mkdirs();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(new File(filePath))) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                // An expected length of 0 or less counts as 100 percent. Otherwise 4096 of 8192
                // bytes gives 50; the multiply is done in long, so large files do not overflow.
                int percent = expectedLength <= 0 ? 100 : (int) (written * 100 / expectedLength);
                if (listener != null && percent != lastPercent) {
                    lastPercent = percent;
                    listener.onProgress(percent);
                }
            }
        } finally {
            // The body is closed even when the copy throws.
            body.close();
        }
        return written == expectedLength;
    }
}
