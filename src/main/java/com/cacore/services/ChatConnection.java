/*
 * Daemon thread that drains ProfileRequestSender.pending, a blocking deque of already encoded
 * requests, writing each one whole to the socket. When connecting or writing fails, the request
 * goes back to the front, the socket is closed and the thread waits RETRY_MS before trying that
 * same request again, so order is kept. Interrupting the thread ends it, leaving any unsent
 * request in the deque.
 */
package com.cacore.services;

import app.db.ChatDatabase;
import config.AppConstants;
import profileimage.ProfileRequestSender;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The connection to the chat server of the settings row (setings_server, setings_serverport). It
 * sends the queued requests in order, connecting when one is waiting; a request that could not be
 * written is sent again after a reconnect.
 */
class ChatConnection extends Thread {
    /**
     * Pause between failed attempts, in milliseconds; attempts continue without limit.
     */
    static final long RETRY_MS = 500;

    private Socket socket;
    private String address = "";

    ChatConnection() {
        super("chat-connection");
        // As a daemon, this thread does not keep the process alive.
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            byte[] request;
            try {
                request = ProfileRequestSender.pending.takeFirst();
            } catch (InterruptedException e) {
                return;
            }
            try {
                output().write(request);
                // Both calls may open a new socket when the settings have changed, since output()
                // rereads host and port each time.
                output().flush();
            } catch (IOException | RuntimeException e) {
                AppConstants.logger.info("chat connection: " + e);
                ProfileRequestSender.pending.addFirst(request);
                disconnect();
                try {
                    Thread.sleep(RETRY_MS);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    // Reconnects when the settings row names another server than the one connected to.
    private OutputStream output() throws IOException {
        String host = ChatDatabase.getSettingValue("setings_server");
        // A missing or non-numeric port throws NumberFormatException, which run catches as a
        // RuntimeException, so the request waits and is tried again.
        int port = Integer.parseInt(ChatDatabase.getSettingValue("setings_serverport"));
        if (socket == null || !address.equals(host + ":" + port)) {
            disconnect();
            socket = new Socket(host, port);
            address = host + ":" + port;
        }
        return socket.getOutputStream();
    }

    private void disconnect() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        socket = null;
    }
}
