package profileimage;

import java.io.ByteArrayOutputStream;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/** Queues requests for the chat connection, which sends them in order. */
public class ProfileRequestSender {
    static final Queue<byte[]> pending = new ConcurrentLinkedQueue<>();

    public void send(ByteArrayOutputStream request) {
        pending.add(request.toByteArray());
    }

    /** Drops the requests not sent yet. */
    public void clear() {
        pending.clear();
    }
}
