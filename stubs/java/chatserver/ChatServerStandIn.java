// Stand-in for the chat server, which is not rebuilt here: it accepts chat
// connections on 127.0.0.1, decodes each length-delimited request and keeps it for the caller.
package chatserver;

import com.cacore.googleproto.IamliveCommonClientServerMessage.Request;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ChatServerStandIn implements AutoCloseable {
    private final ServerSocket server;
    private final List<Request> received = new ArrayList<>();

    public ChatServerStandIn() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "chat-server-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread reader = new Thread(() -> read(socket), "chat-server-stand-in-reader");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Socket socket) {
        try (InputStream in = socket.getInputStream()) {
            Request request;
            while ((request = Request.parseDelimitedFrom(in)) != null) {
                synchronized (received) {
                    received.add(request);
                    received.notifyAll();
                }
            }
        } catch (IOException ignored) {
        }
    }

    /** Waits up to timeoutMs for a request that matches, and returns it (null if none came). */
    public Request await(Predicate<Request> match, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (received) {
            while (true) {
                for (Request request : received) {
                    if (match.test(request)) return request;
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) return null;
                received.wait(left);
            }
        }
    }

    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
