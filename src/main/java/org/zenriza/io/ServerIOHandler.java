package org.zenriza.io;

import java.io.IOException;
import java.net.ServerSocket;

import org.zenriza.ListenerThread;

/**
 * Makes the IOHandler of each connection that a server's listener thread accepts.
 */
public interface ServerIOHandler {

    public void init();

    /**
     * Waits for the next connection; the socket's accept timeout comes out as
     * InterruptedIOException.
     */
    public IOHandler accept(ServerSocket serverSocket, ListenerThread listenerThread)
        throws IOException;
}
