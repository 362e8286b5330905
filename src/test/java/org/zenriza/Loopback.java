package org.zenriza;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Test helper: servers and clients on 127.0.0.1.
 */
final class Loopback {

    static int freePort() throws IOException {
        ServerSocket probe = new ServerSocket(0);
        try {
            return probe.getLocalPort();
        } finally {
            probe.close();
        }
    }

    /** An inactive server bound to a free loopback port. */
    static TCPServer server() throws IOException {
        TCPServer server = new TCPServer();
        server.addBinding(new TCPServerBinding("127.0.0.1", freePort()));
        return server;
    }

    static TCPServerExecuteListener echo() {
        return (source, connection) -> connection.writeLine(connection.readLine());
    }

    static TCPClient client(TCPServer server) throws IndyException {
        return client(server.getBinding(0).getPort());
    }

    /** A connected client whose reads give up after five seconds. */
    static TCPClient client(int port) throws IndyException {
        TCPClient client = new TCPClient();
        client.setHost("127.0.0.1");
        client.setPort(port);
        client.connect();
        client.setReadTimeOut(5000);
        return client;
    }

    /** Waits up to five seconds for a condition that another thread makes true. */
    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
            Thread.sleep(10);
        if (!condition.getAsBoolean())
            throw new AssertionError("timed out");
    }

    private Loopback() {
    }
}
