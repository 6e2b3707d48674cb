package profileimage;

import java.io.ByteArrayOutputStream;

/** Queues requests for the chat connection. */
public class ProfileRequestSender {
    public void send(ByteArrayOutputStream request) {
        throw new UnsupportedOperationException("[C] chat core");
    }

    public void clear() {
        throw new UnsupportedOperationException("[C] chat core");
    }
}
