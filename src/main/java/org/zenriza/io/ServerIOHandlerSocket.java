package org.zenriza.io;

import java.io.IOException;
import java.net.ServerSocket;

import org.zenriza.ListenerThread;

/**
 * Hands each accepted socket to an IOHandlerSocket.
 */
public class ServerIOHandlerSocket implements ServerIOHandler {

    /**
     * Plain sockets need no setup.
     */
    public void init() {
    }

    public IOHandler accept(ServerSocket serverSocket, ListenerThread listenerThread)
        throws IOException {
        return new IOHandlerSocket(serverSocket.accept());
    }
}
