/*
 * Sends a file as an OkHttp request body in 8 KB segments, flushing each segment to the sink. An
 * optional listener gets the whole-number percentage whenever it changes. Without a file the body
 * is empty, with no content type and a length of 0.
 */
package app.transfer;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/** A file as a request body, reporting how much of it has been written, in percent. */
public class FileRequestBody extends RequestBody {
    public interface ProgressListener {
        void onProgress(int percent);
    }

    private static final int SEGMENT_SIZE = 8192;

    private final File file;
    private final String contentType;
    private final ProgressListener listener;

    /** An empty body. */
    public FileRequestBody() {
        this(null, null, null);
    }

    public FileRequestBody(File file, String contentType, ProgressListener listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return contentType == null ? null : MediaType.parse(contentType);
    }

    @Override
    public long contentLength() {
        return file == null ? 0 : file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (file == null) return;
        long total = file.length();
        long written = 0;
        int lastPercent = -1;
        try (Source source = Okio.source(file)) {
            long read;
            // Reading straight into the sink's buffer and flushing after each segment keeps at
            // most about one segment buffered, so progress follows the bytes handed to the
            // network.
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                written += read;
                sink.flush();
                // An empty file reports 100 at once; otherwise 16384 of 65536 bytes gives 25.
                int percent = total == 0 ? 100 : (int) (written * 100 / total);
                if (listener != null && percent != lastPercent) {
                    lastPercent = percent;
                    listener.onProgress(percent);
                }
            }
        }
    }
}
