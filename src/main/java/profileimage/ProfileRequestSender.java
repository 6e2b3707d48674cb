/*
 * Serialises each request to bytes and appends it to one static, unbounded deque shared by every
 * instance. Any sender instance feeds the same queue, and clear empties it for all of them.
 */
package profileimage;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

/** Queues requests for the chat connection, which sends them in order. */
public class ProfileRequestSender {
    public static final BlockingDeque<byte[]> pending = new LinkedBlockingDeque<>();

    public void send(ByteArrayOutputStream request) {
        // toByteArray copies the stream's bytes now, so later writes to the stream do not change
        // the queued request.
        pending.add(request.toByteArray());
    }

    /** Drops the requests not sent yet. */
    public void clear() {
        pending.clear();
    }
}
